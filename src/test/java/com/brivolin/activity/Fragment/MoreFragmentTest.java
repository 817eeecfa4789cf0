/*
 * Checks that the more tab of NewMainActivity opens the right screen for each menu entry, and that
 * its share entry offers a chooser holding the share text. It switches to the tab, then taps each
 * entry and reads the intent each tap started from the activity's shadow.
 */
package com.brivolin.activity.Fragment;

import static com.brivolin.Screen.target;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.CenterActivity;
import com.brivolin.activity.NewMainActivity;
import com.brivolin.activity.other.AboutActivity;
import com.brivolin.activity.other.SettingActivity;
import com.brivolin.activity.other.SuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The more tab of NewMainActivity: a menu of screens and sharing. */
public class MoreFragmentTest extends ServerTestCase {

	@Test
	public void entriesOpenTheirScreensAndShareOffersTheShareText() throws Exception {
		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		activity.findViewById(R.id.moreRadio).performClick();
		// Runs the fragment switch the click committed, so the container holds the more fragment
		// before its view is read.
		activity.getFragmentManager().executePendingTransactions();
		View more = activity.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
		// Entries and screens pair by index, so a new entry needs its screen at the same position.
		int[] entries = {R.id.action_settings, R.id.suggestion, R.id.center, R.id.about};
		Class<?>[] screens = {SettingActivity.class, SuggestionActivity.class, CenterActivity.class, AboutActivity.class};
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each check sees only this
			// tap's intent.
			assertEquals(screens[i].getName(), target(shadowOf(activity).getNextStartedActivity()));
		}

		more.findViewById(R.id.share_soft).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
