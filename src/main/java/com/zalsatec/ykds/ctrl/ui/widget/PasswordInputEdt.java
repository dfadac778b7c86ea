/*
 * Watches its own text. When the length reaches the maximum set by its first LengthFilter, it
 * hands the whole text to the listener. getMText returns the current text at any time.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code entry field: reports the code once it reaches the length of its LengthFilter.
 */
public class PasswordInputEdt extends EditText {

	private onInputOverListener mListener;

	public PasswordInputEdt(Context context) {
		// Delegating to the two-argument constructor means both constructors install the watcher.
		this(context, null);
	}

	public PasswordInputEdt(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without a LengthFilter the maximum is -1, so the listener never fires. The
				// length check keeps an empty field from firing when the maximum is 0. Deleting a
				// character and typing it again fires the listener a second time.
				if (mListener != null && s.length() > 0 && s.length() == getMaxLength()) {
					mListener.onInputOver(s.toString());
				}
			}
		});
	}

	private int getMaxLength() {
		// The first LengthFilter found decides the length. Other filters are ignored.
		for (InputFilter f : getFilters()) {
			if (f instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) f).getMax();
			}
		}
		return -1;
	}

	public String getMText() {
		return getText().toString();
	}

	public void setOnInputOverListener(onInputOverListener listener) {
		this.mListener = listener;
	}

	public interface onInputOverListener {
		void onInputOver(String text);
	}
}
