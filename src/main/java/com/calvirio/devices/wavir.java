package com.calvirio.devices;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 音频红外：耳机口接一对反向并联的红外管。
 * The decoded code "r,freq,d1,d2,…" (durations in carrier cycles, marks first) becomes 16-bit
 * stereo PCM: during a mark the left channel carries a sine at freq/2 and the right channel its
 * inverse, so the two LEDs light on alternate half-waves and together flash at freq; a space is
 * silence. The leading r is not part of the waveform.
 */
public class wavir {
	private static final String TAG = "wavir";
	public static final int SAMPLE_RATE = 44100;

	public static void transmit(String code, Context ctx) {
		if (code == null) {
			return;
		}
		int[] values = values(code);
		if (values.length < 3 || values[1] <= 0) {
			return;
		}
		int freq = values[1];
		int total = 0;
		int[] samples = new int[values.length - 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (int) ((long) values[i + 2] * SAMPLE_RATE / freq);
			total += samples[i];
		}
		byte[] pcm = new byte[total * 4];
		double step = Math.PI * freq / SAMPLE_RATE;
		int pos = 0;
		for (int i = 0; i < samples.length; i++) {
			for (int n = 0; n < samples[i]; n++) {
				short v = 0;
				if (i % 2 == 0) {
					v = (short) (Math.sin(step * n) * Short.MAX_VALUE);
				}
				short r = (short) -v;
				pcm[pos++] = (byte) v;
				pcm[pos++] = (byte) (v >> 8);
				pcm[pos++] = (byte) r;
				pcm[pos++] = (byte) (r >> 8);
			}
		}
		play(pcm);
	}

	private static void play(byte[] pcm) {
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
		try {
			track.play();
			track.write(pcm, 0, pcm.length);
			Thread.sleep(pcm.length / 4 * 1000L / SAMPLE_RATE);
			track.stop();
		} catch (Exception e) {
			Log.e(TAG, "play:" + e.getMessage());
		} finally {
			track.release();
		}
	}

	private static int[] values(String code) {
		String[] items = code.split(",");
		int[] v = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			v[i] = parse(items[i]);
		}
		return v;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
