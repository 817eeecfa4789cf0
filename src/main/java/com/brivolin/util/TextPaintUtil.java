package com.brivolin.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextPaintUtil {

	/** Strikes the text through, e.g. for an old price. */
	public static void addDeleteLine(TextView tv) {
		tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
