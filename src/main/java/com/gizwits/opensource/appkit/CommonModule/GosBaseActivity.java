package com.gizwits.opensource.appkit.CommonModule;

import android.content.Context;
import android.os.Bundle;

import com.common.RotationActivity;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Base of the Wi-Fi hub screens: keeps the activity as mContext and turns SDK error codes into
 * text.
 */
public class GosBaseActivity extends RotationActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * The string resource named after the error code, or the code's name when there is none.
	 */
	public static String toastError(Context ctx, GizWifiErrorCode errorCode) {
		if (errorCode == null) {
			return "";
		}
		int id = ctx.getResources().getIdentifier(errorCode.name(), "string", ctx.getPackageName());
		return id != 0 ? ctx.getString(id) : errorCode.name();
	}
}
