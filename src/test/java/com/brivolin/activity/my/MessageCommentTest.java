/*
 * Covers the message and comment screens of the My section: system messages newest first, both in
 * MyMessageActivity1 and on the first page of MyMessageActivity's pager; the empty text when there
 * are no messages; and comment rows opening the product or news they were written on. text and
 * laidOut are helpers that CollectionTest and DemandTest also call.
 */
package com.brivolin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.brivolin.activity.business.ProductInfoActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCommentTest extends ServerTestCase {

	/**
	 * Returns the text of the TextView with that id inside one row view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Measures with a zero spec, then lays the list out 480 by 4000 pixels so that its rows exist
	 * as child views for getChildAt.
	 */
	static ListView laidOut(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	@Test
	public void messagesShowSystemMessagesNewestFirst() throws Exception {
		logIn();
		MyMessageActivity1 screen = Robolectric.setupActivity(MyMessageActivity1.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
		// Row 0 holds the newest message, so its content is the one checked.
		assertEquals("Topic Square is open: share your news with other members.", text(laidOut(list).getChildAt(0), R.id.tv_content));

		MyMessageActivity tabs = Robolectric.setupActivity(MyMessageActivity.class);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewPage);
		// The pager's first child is the message list, and it gets the same three messages.
		waitFor(() -> ((ListView) pager.getChildAt(0)).getAdapter().getCount() == 3);
		assertEquals("2015-06-10 08:00", text(laidOut((ListView) pager.getChildAt(0)).getChildAt(0), R.id.tv_time));
	}

	@Test
	public void noMessagesShowsEmptyText() throws Exception {
		// The seed's messages are replaced with an empty array, so the reply lists none.
		restartServer(seed -> seed.add("messages", new JsonArray()));
		logIn();
		MyMessageActivity1 screen = Robolectric.setupActivity(MyMessageActivity1.class);
		// an empty reply changes nothing visible: wait for its request to end, then let the reply settle
		waitForReplies();
		// The main looper is idled every 10 ms for about 300 ms, which lets the reply's handler
		// run before the empty view is checked.
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		TextView empty = (TextView) screen.findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No messages yet", empty.getText().toString());
	}

	@Test
	public void myCommentsOpenTheirEntities() throws Exception {
		logIn();
		MyCommentActivity screen = Robolectric.setupActivity(MyCommentActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.list_comment);
		waitFor(() -> list.getAdapter().getCount() == 2);
		laidOut(list);
		// Row 0 is a comment on product 1 and row 1 a comment on news 1, so both open with id 1.
		Class<?>[] opened = {ProductInfoActivity.class, MarketNewsInfoActivity.class};
		String[] titles = {"Bench lathe", "Steel prices rise for the third week"};
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], text(list.getChildAt(i), R.id.tv_comment_title));
			// The tap goes to the title view, and the next started activity must be that row's
			// entity.
			list.getChildAt(i).findViewById(R.id.tv_comment_title).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("id", -1));
		}
		// Row 0's content is the comment text itself.
		assertEquals("Good lathe for the price.", text(list.getChildAt(0), R.id.tv_comment_content));
	}
}
