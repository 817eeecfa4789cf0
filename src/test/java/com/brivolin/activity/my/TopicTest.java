/*
 * Drives the topic square and the topic publishing screen under Robolectric against the test
 * server. openSquare builds the square and waits until the list adapter holds the expected topics
 * plus the header row. It then measures and lays out the list so that row can read real child
 * views, and started reads the class of the last launched activity. The logged-out test checks
 * that the avatar and the publish area both lead to login. The logged-in test follows the publish
 * flow into PublishTopic, hands its result back to the square and expects the new topic first,
 * with its picture.
 */
package com.brivolin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.other.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class TopicTest extends ServerTestCase {

	/** Opens the square and waits for its topics (the header is row 0). */
	static TopicSquareActivity openSquare(int topics) throws Exception {
		TopicSquareActivity square = Robolectric.setupActivity(TopicSquareActivity.class);
		ListView list = (ListView) square.findViewById(R.id.list);
		// The +1 counts the header at row 0, so openSquare(3) waits for an adapter count of 4.
		waitFor(() -> list.getAdapter().getCount() == topics + 1);
		// Without a measure and layout pass the ListView creates no child views and getChildAt
		// returns null; the 4000-pixel height leaves room for every row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return square;
	}

	static View row(Activity a, int position) {
		return ((ListView) a.findViewById(R.id.list)).getChildAt(position);
	}

	static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so two calls to started check two
		// separate launches, as the first test does.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutSquareListsTopicsAndAsksForLogin() throws Exception {
		TopicSquareActivity square = openSquare(3);
		assertEquals("Not logged in", ProfileTest.text(square, R.id.userName));
		assertEquals("Looking for a reliable steel sheet supplier for July.",
				((TextView) row(square, 1).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("Demo Trader", ((TextView) row(square, 1).findViewById(R.id.userName)).getText().toString());
		// While nobody is logged in, both the avatar and the publish area lead to the login
		// screen.
		square.findViewById(R.id.avatar).performClick();
		assertEquals(LoginActivity.class.getName(), started(square));
		square.findViewById(R.id.rlLayout).performClick();
		assertEquals(LoginActivity.class.getName(), started(square));
	}

	@Test
	public void publishedTopicWithPictureShowsFirst() throws Exception {
		logIn();
		TopicSquareActivity square = openSquare(3);
		assertEquals("Demo Trader", ProfileTest.text(square, R.id.userName));
		square.findViewById(R.id.avatar).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(square));
		square.findViewById(R.id.rlLayout).performClick();
		// The square starts PublishTopic for a result, and this request is kept so the result can
		// be delivered back to the square later.
		IntentForResult toPublish = shadowOf(square).getNextStartedActivityForResult();
		PublishTopic publish = Robolectric.buildActivity(PublishTopic.class, toPublish.intent).setup().get();

		publish.findViewById(R.id.commit).performClick();
		assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());
		EditText content = (EditText) publish.findViewById(R.id.edit_content);
		// 150 characters still show 140/140 on the counter.
		content.setText(new String(new char[150]).replace('\0', 'x'));
		assertEquals("140/140", ProfileTest.text(publish, R.id.tv_text_num));
		// "Hello square" is 12 characters, so the counter reads 12/140.
		content.setText("Hello square");
		assertEquals("12/140", ProfileTest.text(publish, R.id.tv_text_num));
		publish.findViewById(R.id.pick_image).performClick();
		ProfileTest.pickPicture(publish);
		// The commit waits until the picked picture has been set on the screen, since the last
		// assertion expects the new row's image to be visible.
		waitFor(() -> publish.image != null);
		publish.findViewById(R.id.commit).performClick();
		waitFor(publish::isFinishing);
		assertEquals("Topic published", ShadowToast.getTextOfLatestToast());

		// Robolectric does not pass results between activities by itself, so the publisher's
		// result code and intent are handed to the square here.
		shadowOf(square).receiveResult(toPublish.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		ListView list = (ListView) square.findViewById(R.id.list);
		list.layout(0, 0, 480, 3000); // laid out again before page 0 comes
		// 5 rows are the header plus four topics: the three seeded ones and the one just
		// published.
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Laid out again at full height so the refreshed rows exist as child views.
		list.layout(0, 0, 480, 4000);
		// Row 1, right below the header, holds the newest topic.
		assertEquals("Hello square", ((TextView) row(square, 1).findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, row(square, 1).findViewById(R.id.image).getVisibility());
	}
}
