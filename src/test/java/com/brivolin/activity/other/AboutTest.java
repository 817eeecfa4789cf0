/*
 * Checks the about screen, which fills its text fields and logo from the test server's about
 * details. The first test waits for the name, then asserts the address, phone, email and web
 * address, and waits separately for the logo drawable. The second restarts the server with the
 * about entry removed and expects the name to stay empty.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends ServerTestCase {

	private static String text(AboutActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCompanyDetailsAndLogo() throws Exception {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		ImageView logo = (ImageView) activity.findViewById(R.id.logo);
		waitFor(() -> text(activity, R.id.about_name).equals("Business Directory"));
		assertEquals("12 Harbour Road, Springfield", text(activity, R.id.about_address));
		assertEquals("+1 555 0100", text(activity, R.id.about_tel));
		assertEquals("info@example.com", text(activity, R.id.about_email));
		assertEquals("www.example.com", text(activity, R.id.about_url));
		waitFor(() -> logo.getDrawable() != null);
	}

	@Test
	public void withoutDetailsTheScreenStaysBlank() throws Exception {
		// The seed handed to restartServer loses its about entry, so the screen's request gets no
		// details.
		restartServer(seed -> seed.remove("about"));
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		// The request is allowed to finish before the still-empty name is asserted.
		waitForReplies();
		assertEquals("", text(activity, R.id.about_name));
	}
}
