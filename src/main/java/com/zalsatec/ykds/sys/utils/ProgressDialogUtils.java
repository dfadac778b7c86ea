/*
 * Shows and hides one loading dialog for an activity by posting integer codes to a Handler, so
 * callers on any thread only enqueue requests while the Handler's thread creates, shows and
 * dismisses the dialog. Code 1 shows it with outside touches ignored, code 2 shows it
 * non-cancelable and -1 dismisses and drops it. The dialog text comes from the constructor or
 * setMessage and is read only when a new dialog is built. Cancelling the dialog is forwarded to an
 * optional DialogCancelListener.
 */
package com.zalsatec.ykds.sys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.common.Utility;
import com.suncamgle.live.R;

public class ProgressDialogUtils implements DialogInterface.OnCancelListener
{
    private Activity ctx; 
    private Dialog dialog;
    private String message =  "";
    private DialogCancelListener cancelListener;
    
    /**
     * Defaults the text to R.string.loading, falling back to an empty string when ctx is null or
     * the lookup throws.
     */
    public ProgressDialogUtils(Activity ctx) 
    {
    	this.ctx = ctx;
    	if(ctx != null)
    	{
    		try 
    		{	
				if(ctx.getResources() != null)
				{
					message = ctx.getResources().getString(R.string.loading);
				}
			} 
    		catch (Exception e) 
			{
    			message = "";
			}
    	}
    }
    public ProgressDialogUtils(Activity ctx,String message) 
    {
        this.ctx = ctx;
        this.message = message;
    }
    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so
     * construct it on the UI thread; every dialog call below then runs there.
     */
    private Handler handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
        	// Builds a dialog lazily for any code, so the first message, whatever its code,
        	// creates one.
        	if(dialog == null)
        	{
        		newDialog();
        	}
        	if(dialog != null)
        	{
	            switch (msg.what)
	             {
	                // Nulling the field after dismiss makes the next show message build a fresh
	                // dialog with the current message.
	                case -1:
	                    if (!(Utility.isEmpty(dialog)) && dialog.isShowing()) 
	                    {
	                    	try 
	                    	{
	                            dialog.dismiss();
                                dialog = null;
							}
	                    	catch (Exception exp)
							{
								Logger.e("ProgressDialogUtils", "error:" + exp.getMessage());
							}
	                    }
	                    break;
	                // A hidden dialog is rebuilt first so a message changed by setMessage takes
	                // effect; each show is wrapped because showing on a finishing activity can
	                // throw.
	                case 1:
	                	if (!dialog.isShowing())
	                	{
	                		newDialog();
	                	}
	                	dialog.setCanceledOnTouchOutside(false);
	                	if (!dialog.isShowing()) 
	                	{
	                		try 
	                		{
								dialog.show();
							} 
	                		catch (Exception exp) 
							{
								Logger.e("ProgressDialogUtils", "error:" + exp.getMessage());
								
							}
	                	}
	                    break;
	                // Same as code 1, but setCancelable(false) also blocks the back key, so
	                // onCancel is not reached from it.
	                case 2:
	                	if (!dialog.isShowing())
	                	{
	                		newDialog();
	                	}
	                	dialog.setCancelable(false);
	                	if (!dialog.isShowing()) 
	                	{
		                	try 
		                	{
								dialog.show();
							} 
		                	catch (Exception exp) 
							{
								Logger.e("ProgressDialogUtils", "error:" + exp.getMessage());
								
							}
	                	}
	                    break;
	                }
            	}
        }
    };

    public void sendMessage(int key) 
    {
    	handler.sendEmptyMessage(key);
    }
    
    public void showDlg(){
    	sendMessage(1);
    }
    
    public void dismissDlg(){
    	sendMessage(-1);
    }
   

    /**
     * Lets a show or dismiss run after delayMills milliseconds, for example sendMessageDelayed(-1,
     * 500) to hide half a second later.
     */
    public void sendMessageDelayed(int key, int delayMills) 
    {
    	handler.sendEmptyMessageDelayed(key, delayMills);
    }

    protected void newDialog()
    {
        dialog = UiUtility.createLoadingDialog(ctx,message);
        if(dialog != null)
        {
        	dialog.setOnCancelListener(this);
        }
    }

    /**
     * Affects only dialogs built afterwards; a dialog already showing keeps its text.
     */
    public void setMessage(int resId)
    {
        message = ctx.getResources().getString(resId);
    }
    public void setCancelListener(DialogCancelListener cancelListener)
    {
    	this.cancelListener = cancelListener;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
    	if(cancelListener != null)
    	{
    		cancelListener.onCancel(dialogInterface);
    	}
    }
    public interface DialogCancelListener
    {
    	void onCancel(DialogInterface dialogInterface);
    }
}
