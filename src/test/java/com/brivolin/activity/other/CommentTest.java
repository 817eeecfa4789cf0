/*
 * Tests the comment screen on its own and as opened from the business detail screens. comments
 * builds CommentActivity directly from an entity id and type extra, and send opens the write
 * window, types text and taps send. The tests check that each detail screen passes its item's id
 * and entity type, that a sent comment reloads the list with it at the front, that the list loads
 * a further page once it is laid out, and that back closes the write window before it finishes the
 * screen.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.activity.business.EmployInfoActivity;
import com.brivolin.activity.business.EnterpriseInfo;
import com.brivolin.activity.business.ExhibitionInfo;
import com.brivolin.activity.business.MarketNewsInfoActivity;
import com.brivolin.activity.business.ProductInfoActivity;
import com.brivolin.activity.business.SectionTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentTest extends SectionTestCase {

	@Test
	public void productCommentsOpenFromItsScreen() throws Exception {
		ProductInfoActivity product = open(ProductInfoActivity.class, 1);
		waitForDetail(product);
		product.findViewById(R.id.btn_write_comment).performClick();
		// The comment screen is built from the very intent the product screen started, so the
		// extras that screen sets are what the list loads.
		CommentActivity comments = open(shadowOf(product).getNextStartedActivity());
		waitFor(() -> comments.data.size() == 1);
		// data holds the loaded comments, and product 1 has exactly one.
		assertEquals("Good lathe for the price.", comments.data.get(0).content);
		assertEquals("Bench lathe", ((android.widget.TextView) comments.findViewById(R.id.comment_title)).getText().toString());
	}

	/**
	 * The unchecked cast of screen[0] to Class<Activity> in the loop needs this suppression.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void eachDetailScreenOpensCommentsOfItsItem() throws Exception {
		// Each row pairs a detail screen with the entity type it must send; every screen is opened
		// on item 3, so the id extra is expected to be 3 each time.
		Object[][] screens = {{MarketNewsInfoActivity.class, 1}, {EnterpriseInfo.class, 2}, {ProductInfoActivity.class, 4},
				{EmployInfoActivity.class, 6}, {ExhibitionInfo.class, 7}}; // with the item's entity type
		for (Object[] screen : screens) {
			Activity activity = open((Class<Activity>) screen[0], 3);
			waitForDetail(activity);
			activity.findViewById(R.id.btn_write_comment).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(3, intent.getIntExtra(CommentActivity.EXTRA_ENTITY_ID, -1));
			// The screen class in the message tells which screen sent the wrong type.
			assertEquals(screen[0] + " type", screen[1], intent.getIntExtra(CommentActivity.EXTRA_ENTITY_TYPE, -1));
		}
	}

	@Test
	public void sentCommentReloadsListWithIt() throws Exception {
		logIn();
		CommentActivity activity = comments(4, 1);
		waitFor(() -> activity.data.size() == 1);
		send(activity, "Runs quietly.");
		waitFor(() -> activity.data.size() == 2);
		// The newest comment sits at the front of data after the reload.
		assertEquals("Runs quietly.", activity.data.getFirst().content);
		// Sending also hides the write window.
		assertTrue(activity.window.isHidden());
	}

	/** News 1 has 2 comments; 9 more make 11, 10 on the first page. */
	@Test
	public void commentsComePageByPage() throws Exception {
		logIn();
		CommentActivity activity = comments(1, 1);
		for (int i = 1; i <= 9; i++) {
			// Expected rows are the 2 existing comments plus i sent, capped at 10 per page: i = 3
			// gives 5, i = 9 gives min(11, 10) = 10.
			int rows = Math.min(2 + i, 10);
			String text = "Comment " + i;
			send(activity, text);
			// Waiting for this text at the front makes sure the reload after each send has
			// finished before the next send.
			waitFor(() -> activity.data.size() >= rows && activity.data.getFirst().content.equals(text));
		}
		// Laying out the list lets it fetch the next page, which brings the total from 10 to 11.
		layout((ListView) activity.findViewById(R.id.listView));
		waitFor(() -> activity.data.size() == 11);
		// The oldest seeded comment ends up last.
		assertEquals("Prices will keep rising until autumn.", activity.data.getLast().content);
	}

	@Test
	public void backClosesCommentWindowFirst() throws Exception {
		CommentActivity activity = comments(4, 1);
		waitFor(() -> activity.data.size() == 1);
		// Opens the write window so the first back press has something to close.
		activity.findViewById(R.id.btn_write_comment).performClick();
		assertFalse(activity.window.isHidden());
		// The first back press only hides the window and leaves the activity running; only the
		// second press finishes it.
		activity.onBackPressed();
		assertTrue(activity.window.isHidden());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Builds the comment screen straight from type and id extras without any detail screen;
	 * comments(4, 1) is product 1, matching the type 4 paired with ProductInfoActivity above.
	 */
	private static CommentActivity comments(int type, int id) {
		Intent intent = new Intent().putExtra(CommentActivity.EXTRA_ENTITY_ID, id)
				.putExtra(CommentActivity.EXTRA_ENTITY_TYPE, type);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	/**
	 * Tapping write comment first opens the window whose text field and send button are then used.
	 */
	private static void send(CommentActivity activity, String text) {
		activity.findViewById(R.id.btn_write_comment).performClick();
		((EditText) activity.findViewById(R.id.widget_comment_content)).setText(text);
		activity.findViewById(R.id.widget_comment_send).performClick();
	}
}
