/*
 * Covers the My Collections screen: rows opening the collected news or company, the right-hand
 * drawer of categories filtering the list, paging once the last row is laid out, and edit mode
 * cancelling the ticked rows in one batch. open logs in, starts MyCollectionActivity and waits for
 * the given row count. pickCategory opens the drawer, taps a category, then waits for the drawer
 * to close and the list to reach its new count. Rows are read only after
 * MessageCommentTest.laidOut has given the list its child views.
 */
package com.brivolin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.business.EnterpriseInfo;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionTest extends ServerTestCase {
	/**
	 * The screen and list from the latest open call; title and pickCategory read them, so open
	 * must run first.
	 */
	MyCollectionActivity screen;
	ListView list;

	void open(int rows) throws Exception {
		logIn();
		screen = Robolectric.setupActivity(MyCollectionActivity.class);
		list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == rows);
		MessageCommentTest.laidOut(list);
	}

	String title(int row) {
		return MessageCommentTest.text(list.getChildAt(row), R.id.collect_title);
	}

	/** Runs the drawer's animation until it is open or closed. */
	static void settle(DrawerLayout drawer, boolean open) throws Exception {
		// Each of up to 100 rounds advances the drawer's scroll, runs pending main-looper work and
		// sleeps 5 ms, stopping as soon as the drawer is in the wanted state.
		for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.RIGHT) != open; i++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// Fails if 100 rounds were not enough for the drawer to settle.
		assertEquals(open, drawer.isDrawerOpen(Gravity.RIGHT));
	}

	void pickCategory(int position, int rows) throws Exception {
		DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer);
		screen.findViewById(R.id.title_list).performClick();
		settle(drawer, true);
		ListView categories = MessageCommentTest.laidOut((ListView) screen.findViewById(R.id.category_list));
		// The row view is passed along with the position, so the item listener gets a real child
		// view.
		categories.performItemClick(categories.getChildAt(position), position, position);
		settle(drawer, false);
		waitFor(() -> list.getAdapter().getCount() == rows);
		MessageCommentTest.laidOut(list);
	}

	@Test
	public void collectionsOpenTheirEntitiesAndFilterByCategory() throws Exception {
		open(2);
		assertEquals("Northern Steel Works", title(0));
		// Row 1 is a collected news item, and its intent carries id 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MarketNewsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("id", -1));

		// Category 2 leaves only the company collection.
		pickCategory(2, 1);
		assertEquals("Northern Steel Works", title(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(EnterpriseInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Category 4 has no collections, so the empty text names the Products category.
		pickCategory(4, 0);
		TextView empty = (TextView) screen.findViewById(R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No collections of Products yet", empty.getText().toString());
	}

	@Test
	public void scrollingToTheEndAddsTheNextPage() throws Exception {
		restartServer(seed -> { // ten more collections of the seed account
			JsonArray collections = seed.getAsJsonArray("collections");
			for (int id = 101; id <= 110; id++) {
				// Ten copies of the first collection with ids 101 to 110 make twelve in all, two
				// more than the first ten rows.
				JsonObject collection = collections.get(0).getAsJsonObject().deepCopy();
				collection.addProperty("id", id);
				collections.add(collection);
			}
		});
		open(10); // laid out with the last row in sight: page 1 comes
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void editModeCancelsTickedRowsInOneBatch() throws Exception {
		open(2);
		// The first tap on title_btn enters edit mode, and the second tap below commits the ticked
		// rows.
		screen.findViewById(R.id.title_btn).performClick();
		// The list is laid out again so its rows are rebuilt with their tick boxes showing.
		MessageCommentTest.laidOut(list);
		CheckBox tick = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_edit_state);
		assertEquals(View.VISIBLE, tick.getVisibility());
		tick.performClick();
		screen.findViewById(R.id.title_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		MessageCommentTest.laidOut(list);
		assertEquals("Northern Steel Works", title(0));
		// After the batch the screen leaves edit mode, so the tick box is hidden again.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cb_edit_state).getVisibility());

		// Opening the screen anew reloads from the server, which shows the cancel was stored there
		// and not just removed from the list.
		open(1);
		assertEquals("Northern Steel Works", title(0));
	}
}
