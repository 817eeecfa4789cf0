package com.brivolin.activity.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivolin.ServerTestCase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps for the section screens: open a screen, wait for its reply, tap, read. */
abstract class SectionTestCase extends ServerTestCase {
	static final String HOST = "http://127.0.0.1:8080/";

	/** Starts the screen with the "id" extra (none if id < 0). */
	static <T extends Activity> T open(Class<T> cls, int id) {
		Intent intent = new Intent();
		if (id >= 0) intent.putExtra("id", id);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Waits until the wait dialog of the latest request has closed. */
	static void waitForReply() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	/** Taps the row and returns the intent it started. */
	static Intent clickRow(Activity activity, ListView list, int position) {
		layout(list);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String url(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The drawable resource the title_collect icon shows. */
	static int collectIcon(Activity activity) {
		ImageView iv = (ImageView) activity.findViewById(com.brivolin.R.id.title_collect);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
