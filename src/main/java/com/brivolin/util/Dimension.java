package com.brivolin.util;

import android.util.TypedValue;

public class Dimension {

	/** dp to pixels on this screen. */
	public static float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				ContextUtil.getContext().getResources().getDisplayMetrics());
	}
}
