/*
 * Covers the profile screens: UserInfoActivity showing the account, uploading a new avatar and
 * saving, and ChangePasswordActivity changing the password or rejecting bad input. fill and text
 * are helpers that DemandTest also calls, and pickPicture walks a picture pick through
 * PhotoAlbumActivity the way taps would. Every test logs in first. The saved profile is read back
 * both from the company file and from Company.getInstance.
 */
package com.brivolin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.other.PhotoAlbumActivity;
import com.brivolin.activity.other.login.LoginActivity;
import com.brivolin.support.Company;
import com.brivolin.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ProfileTest extends ServerTestCase {

	/**
	 * Sets an EditText's text directly, without sending key events.
	 */
	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a picture as a user does: the caller's request goes through PhotoAlbumActivity's album; the upload follows. */
	static void pickPicture(Activity caller) throws Exception {
		// The caller must already have started the album for a result, as the avatar tap does.
		IntentForResult toAlbum = shadowOf(caller).getNextStartedActivityForResult();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, toAlbum.intent).setup().get();
		album.findViewById(R.id.btn_album).performClick();
		// btn_album starts a gallery pick for a result, which the test answers itself.
		IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		File png = File.createTempFile("picked", ".png");
		// A real 200 by 150 PNG is written so that the picked file can be read as an image.
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", png);
		// The pick result hands the album a file Uri, and the album must then be finishing with
		// its own result.
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(album.isFinishing());
		// The album's result code and intent are passed on to the caller, as Android does when a
		// screen started for a result finishes.
		shadowOf(caller).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	@Test
	public void userInfoShowsAccountUploadsAvatarAndSaves() throws Exception {
		logIn();
		// The mobile and avatar are set on the shared Company instance before the screen starts,
		// so the screen shows them.
		Company.getInstance().setMobile("555 0101");
		Company.getInstance().setAvatar("http://127.0.0.1:8080/images/avatar1.png");
		UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("Demo Trader", text(info, R.id.edit_nick_name));
		assertEquals("demo@example.com", text(info, R.id.edit_email));
		assertEquals("555 0101", text(info, R.id.edit_phone));
		ImageView avatar = (ImageView) info.findViewById(R.id.avatar);
		waitFor(() -> avatar.getDrawable() != null);
		// The avatar drawable came from the URL and not from the default_avatar resource.
		assertNotEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		avatar.performClick();
		pickPicture(info);
		// avatar_url turns into an /upload/ path once the picked file has been uploaded.
		waitFor(() -> info.avatar_url.contains("/upload/"));
		fill(info, R.id.edit_nick_name, "New Name");
		fill(info, R.id.edit_phone, "555 9999");
		info.findViewById(R.id.title_btn).performClick();
		waitForToast("Saved");
		// The profile is read back from the file named company, so the check covers what was
		// stored and not only the screen.
		Company saved = (Company) FileUtil.readFile(info, "company");
		assertEquals("New Name", saved.getUserName());
		assertEquals("555 9999", saved.getMobile());
		assertTrue(saved.getAvatar(), saved.getAvatar().startsWith("http://127.0.0.1:8080/upload/"));
		// The in-memory Company holds the same avatar as the file.
		assertEquals(saved.getAvatar(), Company.getInstance().getAvatar());

		info.findViewById(R.id.title_back).performClick();
		assertTrue(info.isFinishing());
		// Leaving through title_back finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	/**
	 * Fills the three password fields and taps commit; the caller checks the outcome.
	 */
	void changePassword(ChangePasswordActivity screen, String old, String nw, String repeat) {
		fill(screen, R.id.edit_old_password, old);
		fill(screen, R.id.edit_new_password, nw);
		fill(screen, R.id.repeat_new_password, repeat);
		screen.findViewById(R.id.commit).performClick();
	}

	@Test
	public void changePasswordChangesItAndTheNewOneLogsIn() throws Exception {
		logIn();
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		// 123456 serves as the current password here, and 111111 below as a wrong one.
		changePassword(screen, "123456", "abcdef", "abcdef");
		waitForToast("Your password has been changed");
		assertTrue(screen.isFinishing());

		// Logging in with the new password closes the login screen, which shows the server stored
		// the change.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		fill(login, R.id.edit_email, "demo@example.com");
		fill(login, R.id.edit_password, "abcdef");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void changePasswordChecksFieldsAndOldPassword() throws Exception {
		logIn();
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		// Each case leaves one field empty or makes the two new passwords differ, and gives the
		// toast that case must show.
		String[][] cases = {{"", "abcdef", "abcdef", "Please enter the password"}, {"123456", "", "abcdef", "Please enter the new password"},
				{"123456", "abcdef", "", "Please repeat the new password"}, {"123456", "abcdef", "abcdeg", "The two new passwords differ"}};
		for (String[] c : cases) {
			changePassword(screen, c[0], c[1], c[2]);
			// Asserted without waiting, since these checks are made on the screen itself.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No dialog has been shown, so none of the four cases reached the step that shows the wait
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());

		changePassword(screen, "111111", "abcdef", "abcdef");
		waitForToast("The old password is wrong");
		// With a wrong old password the screen stays open.
		assertFalse(screen.isFinishing());
	}
}
