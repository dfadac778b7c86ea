package com.norvelor.live.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;

/** A button carrying the key it sends (keyTag); the TV-guide name of CustomButton. */
public class MyButton extends CustomButton {

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
