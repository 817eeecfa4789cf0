/*
 * Checks the personal center screen in two states. With a saved company, each entry button starts
 * its own screen and no toast appears. Without one, each entry shows a login toast and starts
 * LoginActivity. In both states the home button finishes the screen. ENTRIES and SCREENS are
 * parallel arrays: the entry at index i must start the screen at index i.
 */
package com.brivolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.my.ChangePasswordActivity;
import com.brivolin.activity.my.MyCollectionActivity;
import com.brivolin.activity.my.MyCommentActivity;
import com.brivolin.activity.my.MyDemandActivity;
import com.brivolin.activity.my.MyMessageActivity1;
import com.brivolin.activity.my.UserInfoActivity;
import com.brivolin.activity.other.DEBUGActivity;
import com.brivolin.activity.other.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CenterActivityTest extends ServerTestCase {
	/**
	 * Kept index for index with SCREENS, so an entry added here needs its screen at the same
	 * position there.
	 */
	static final int[] ENTRIES = {R.id.my_message, R.id.my_comment, R.id.my_collection, R.id.my_demand, R.id.my_data,
			R.id.my_password, R.id.log};
	static final Class<?>[] SCREENS = {MyMessageActivity1.class, MyCommentActivity.class, MyCollectionActivity.class,
			MyDemandActivity.class, UserInfoActivity.class, ChangePasswordActivity.class, DEBUGActivity.class};

	@Test
	public void loggedInEntriesOpenTheirScreens() {
		// Logs in before the screen is built, so every click below happens with a loaded company.
		logIn();
		CenterActivity center = Robolectric.setupActivity(CenterActivity.class);
		for (int i = 0; i < ENTRIES.length; i++) {
			center.findViewById(ENTRIES[i]).performClick();
			// getNextStartedActivity takes each started intent off the queue, so every click is
			// checked against the one intent it started.
			assertEquals(SCREENS[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(ShadowToast.getLatestToast());
		center.findViewById(R.id.home).performClick();
		assertTrue(center.isFinishing());
	}

	@Test
	public void loggedOutEntriesAskForLogin() {
		CenterActivity center = Robolectric.setupActivity(CenterActivity.class);
		for (int entry : ENTRIES) {
			// Cleared for each entry so the toast checked is the one this click showed, not one
			// left by the previous entry.
			ShadowToast.reset();
			center.findViewById(entry).performClick();
			assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
		center.findViewById(R.id.home).performClick();
		assertTrue(center.isFinishing());
	}
}
