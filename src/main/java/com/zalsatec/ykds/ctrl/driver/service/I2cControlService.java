/*
 * A lazily created singleton that starts a background thread to poll Contants.mTg for a learned
 * code and reports the result to the Handler set with setmHandler. setmHandler must be called
 * before startLister, stop or close, since each of them and the thread use mHandler. The thread
 * posts ANGDA_GETED_MESSAGE with the raw buffer on the first read that returns more than one. It
 * posts ANGDA_TIME_OUT after about 15 seconds, or on any exception.
 */
package com.zalsatec.ykds.ctrl.driver.service;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.common.Contants;
import com.common.Utility;
import com.zalsatec.ykds.sys.utils.Logger;

public class I2cControlService
{
	private static final String TAG = "I2cControlService";

	private Handler mHandler;

	private KeyLearnThread mKeyLearnThread;

	private I2cControlService()
	{
	}

	private static I2cControlService i2cControlService;

	private class KeyLearnThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				sleep(1);
				long l = SystemClock.elapsedRealtime();
				// poll for learned data for up to 15 seconds
				do
				{
					byte[] arrayOfByte = new byte[110];
					// A read returning 0 or 1 counts as no data, and the loop retries at once
					// without sleeping.
					int i = Contants.mTg.read(arrayOfByte, arrayOfByte.length);
					if (i > 1)
					{
						Message localMessage1 = new Message();
						localMessage1.what = ControlHandler.ANGDA_GETED_MESSAGE;
						// The whole 110-byte buffer is sent, not only the i bytes read, so unread
						// positions stay zero.
						localMessage1.obj = arrayOfByte;
						mHandler.sendMessage(localMessage1);
						return;
					}
				} while (SystemClock.elapsedRealtime() - l < 15000L);
				Message localMessage2 = mHandler.obtainMessage();
				localMessage2.what = ControlHandler.ANGDA_TIME_OUT;
				mHandler.sendMessage(localMessage2);

				Logger.i(TAG, "I2cControlService start");
				return;
			}
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
				Message localMessage2 = mHandler.obtainMessage();
				localMessage2.what = ControlHandler.ANGDA_TIME_OUT;
				mHandler.sendMessage(localMessage2);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage());
				Message localMessage3 = mHandler.obtainMessage();
				localMessage3.what = ControlHandler.ANGDA_TIME_OUT;
				mHandler.sendMessage(localMessage3);
			}

		}
	}

	public static I2cControlService getInstance()
	{
		if (i2cControlService == null)
		{
			synchronized (I2cControlService.class)
			{
				i2cControlService = new I2cControlService();
			}
		}
		return i2cControlService;
	}

	public void startLister()
	{
		// removeCallbacks only drops Runnables posted to the handler; the thread here is started
		// directly with start().
		mHandler.removeCallbacks(mKeyLearnThread);
		mKeyLearnThread = new KeyLearnThread();
		mKeyLearnThread.start();
	}

	public Handler getmHandler()
	{
		return mHandler;
	}

	public void setmHandler(Handler mHandler)
	{
		this.mHandler = mHandler;
	}

	public synchronized void stop()
	{
		if(!Utility.isEmpty(mKeyLearnThread)) {
			mHandler.removeCallbacks(mKeyLearnThread);	
		}
	}
	
	/**
	 * Like stop, but also drops the thread reference, so a later stop or close skips
	 * removeCallbacks.
	 */
	public synchronized void close()
	{
		if(!Utility.isEmpty(mKeyLearnThread)) {
			mHandler.removeCallbacks(mKeyLearnThread);
			mKeyLearnThread = null;
		}
	}
	
}
