/*
 * Checks the suggestion screen: filled-in text is sent, and the server's thank-you toast is shown
 * as the screen closes, while empty text is never sent. The empty case is judged by the absence of
 * any dialog, since a request would show the HTTP client's wait dialog, and of any toast.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brivolin.R;
import com.brivolin.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SuggestionTest extends ServerTestCase {

	@Test
	public void sendsTextAndToastsReply() throws Exception {
		SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
		((EditText) activity.findViewById(R.id.edit_content)).setText("Please add a price filter");
		activity.findViewById(R.id.commit).performClick();
		waitForToast("Thank you for your suggestion");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyTextSendsNothing() throws Exception {
		SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
		activity.findViewById(R.id.commit).performClick();
		// Idling the looper lets any queued work run before the absence checks.
		shadowOf(activity.getMainLooper()).idle();
		// MHttpClient shows its wait dialog for every request.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}
}
