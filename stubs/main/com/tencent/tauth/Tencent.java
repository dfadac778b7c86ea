// Stand-in for QQ's Tencent (com.tencent.tauth, not served by any registry): QQ sign-in and chat
// are not rebuilt. startWPAConversation keeps the QQ number asked for (lastConversation) and
// answers with the result a test or run set (setConversationResult, 0 by default).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	private static volatile String lastConversation;
	private static volatile int conversationResult;
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int startWPAConversation(Activity activity, String uin, String sigt) {
		lastConversation = uin;
		return conversationResult;
	}

	public static String getLastConversation() {
		return lastConversation;
	}

	public static void setConversationResult(int result) {
		conversationResult = result;
	}
}
