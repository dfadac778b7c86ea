/*
 * A subclass of the ykds NoScrollGridView that adds nothing of its own: its three constructors
 * pass their arguments straight to the matching superclass constructors.
 */
package com.norvelor.live.weiget;

import android.content.Context;
import android.util.AttributeSet;

/** The TV-guide name of com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView (a grid showing all rows). */
public class NoScrollGridView extends com.zalsatec.ykds.ctrl.ui.widget.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
