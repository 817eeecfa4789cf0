package com.brivolin.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Sharing through the system chooser.
 */
public class ShareManager {

	/**
	 * Offers the text to any app that takes plain text, through the system chooser titled title.
	 */
	public static void share(Context context, CharSequence title, String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		// Only an activity can start another one without a new task.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
