package com.zalsatec.ykds.ctrl.driver.fsk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalsatec.ykds.sys.utils.Logger;

/**
 * 声波传输（二）：把 DriverAudioTwo 生成的数组用 FSK 调制成声音发给音频口设备。
 * Each value goes out as two bytes, high byte first; each byte as a UART frame (start bit 0,
 * eight data bits LSB first, stop bit 1) at 1225 baud on 44100 Hz mono 16-bit PCM: a 0 bit is
 * four cycles of 4900 Hz and a 1 bit six cycles of 7350 Hz (36 samples either way). A 40 ms mark
 * tone leads the data so the receiver can lock on, and 10 ms of silence ends it.
 */
public class FSKPlayer {
	private static final String TAG = FSKPlayer.class.getSimpleName();
	public static final int SAMPLE_RATE = 44100;
	public static final int SAMPLES_PER_BIT = 36;
	public static final int FREQ_LOW = 4900;
	public static final int FREQ_HIGH = 7350;
	private static final int LEAD_BITS = 49;
	private static final int TAIL_SAMPLES = 441;
	private volatile AudioTrack track;

	public void transmit(int[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		int bits = LEAD_BITS + data.length * 2 * 10;
		short[] pcm = new short[bits * SAMPLES_PER_BIT + TAIL_SAMPLES];
		int pos = 0;
		for (int i = 0; i < LEAD_BITS; i++) {
			pos = putBit(pcm, pos, 1);
		}
		for (int value : data) {
			pos = putByte(pcm, pos, (value >> 8) & 0xff);
			pos = putByte(pcm, pos, value & 0xff);
		}
		byte[] bytes = new byte[pcm.length * 2];
		for (int i = 0; i < pcm.length; i++) {
			bytes[i * 2] = (byte) pcm[i];
			bytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
		}
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
		stop();
		track = t;
		try {
			t.play();
			t.write(bytes, 0, bytes.length);
			Thread.sleep(pcm.length * 1000L / SAMPLE_RATE);
		} catch (Exception e) {
			Logger.e(TAG, "transmit:" + e.getMessage());
		}
		stop();
	}

	public void stop() {
		AudioTrack t = track;
		track = null;
		if (t != null) {
			try {
				t.stop();
			} catch (IllegalStateException e) {
				Logger.e(TAG, "stop:" + e.getMessage());
			}
			t.release();
		}
	}

	private int putByte(short[] pcm, int pos, int b) {
		pos = putBit(pcm, pos, 0);
		for (int i = 0; i < 8; i++) {
			pos = putBit(pcm, pos, (b >> i) & 1);
		}
		return putBit(pcm, pos, 1);
	}

	private int putBit(short[] pcm, int pos, int bit) {
		double step = 2 * Math.PI * (bit == 1 ? FREQ_HIGH : FREQ_LOW) / SAMPLE_RATE;
		for (int n = 0; n < SAMPLES_PER_BIT; n++) {
			pcm[pos++] = (short) (Math.sin(step * n) * Short.MAX_VALUE);
		}
		return pos;
	}
}
