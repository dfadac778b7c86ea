/*
 * Holds an activity and a VoiceListener for speech input. The lifecycle and listening methods have
 * empty bodies, so nothing is recognised, and the listener is only stored and returned.
 */
package com.norvelor.live;

import android.app.Activity;

public class VoiceManager {
	private Activity act;
	private VoiceListener voiceListener;
	public String SPEECH_BEGIN = "onBeginOfSpeech";
	public String SPEECH_END = "onEndOfSpeech";
	public String SPEECH_ERROR = "onError";

	public VoiceManager(Activity act) {
		this.act = act;
		onCreate();
	}

	public void onCreate() {	
	}

	public void startListening() {	
	}

	public void stopListening() {
	}

	public void onDestroy() {
	}

	public VoiceListener getVoiceListener() {
		return voiceListener;
	}

	public void setVoiceListener(VoiceListener voiceListener) {
		this.voiceListener = voiceListener;
	}

	public interface VoiceListener {

		void onVolumeChanged(int v);

		void onResult(String text);

		void onEvent(String type, Object text);
	}

}
