package com.brivolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field for an email address, used in layouts.
 */
public class AutoEmailEditText extends EditText {

	public AutoEmailEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
