/*
 * Tests login, sign-up, the terms page and password recovery against the test server. A fresh
 * LoginActivity is built before each test, tryLogin fills its email and password and taps login,
 * and fill sets the text of any screen's EditText. The login tests cover a successful login that
 * survives a simulated app restart, local input checks that send no request, and a server error
 * message. Sign-up runs in SignUpActivity2, which login starts for a result. openSignUp passes the
 * start request back through a one-element array, so a test can later deliver the sign-up result
 * to login. The recovery screen is checked with an empty field, an unknown address and a known
 * one.
 */
package com.brivolin.activity.other.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivolin.MyApp;
import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.my.UserInfoActivity;
import com.brivolin.support.Company;
import com.brivolin.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestCase {
	/**
	 * Rebuilt by openLogin before every test, so started intents and field text do not carry over
	 * between tests.
	 */
	LoginActivity login;

	@Before
	public void openLogin() {
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	void tryLogin(String email, String password) {
		fill(login, R.id.edit_email, email);
		fill(login, R.id.edit_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginSavesCompanyAndReturnsOk() throws Exception {
		tryLogin("demo@example.com", "123456");
		waitFor(login::isFinishing);
		// A successful login finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// a restart of the app loads the saved company
		Company.loadInstance(null);
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(MyApp.isLogin());
		assertEquals("Demo Trader", Company.getInstance().getUserName());
	}

	@Test
	public void badInputToastsAndSendsNothing() {
		// Each case is email, password and expected toast: empty email, empty password, and an
		// address with no @.
		String[][] cases = {{"", "123456", "Please enter your email"}, {"demo@example.com", "", "Please enter the password"},
				{"demo.example.com", "123456", "Please enter a valid email address"}};
		for (String[] c : cases) {
			tryLogin(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No wait dialog means none of the three bad inputs started a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordToastsServerMessage() throws Exception {
		tryLogin("demo@example.com", "654321");
		waitForToast("Wrong password");
		// A rejected password keeps the screen open and leaves the user logged out.
		assertFalse(login.isFinishing());
		assertFalse(MyApp.isLogin());
	}

	/**
	 * The array works as an out parameter: started[0] receives the start request so the test can
	 * deliver the sign-up result to login later.
	 */
	SignUpActivity2 openSignUp(IntentForResult[] started) {
		login.findViewById(R.id.tv_sign_up).performClick();
		started[0] = shadowOf(login).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SignUpActivity2.class, started[0].intent).setup().get();
	}

	@Test
	public void signUpSavesCompanyOpensUserInfoAndClosesLogin() throws Exception {
		IntentForResult[] started = new IntentForResult[1];
		SignUpActivity2 signUp = openSignUp(started);
		fill(signUp, R.id.edit_account, "new@example.com");
		fill(signUp, R.id.edit_password, "secret");
		((CheckBox) signUp.findViewById(R.id.cb_service_item)).setChecked(true);
		signUp.findViewById(R.id.btn_done).performClick();
		waitFor(signUp::isFinishing);
		// A successful sign-up opens the user info screen.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
		Company saved = (Company) FileUtil.readFile(signUp, "company");
		assertEquals("new@example.com", saved.getEmail());
		// The saved company carries the id the server assigned, 7.
		assertEquals(Integer.valueOf(7), saved.getCompany_id());
		// Delivering the sign-up result to login by hand makes login finish as well.
		shadowOf(login).receiveResult(started[0].intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signUpNeedsTermsTogglesPasswordAndShowsProtocol() throws Exception {
		SignUpActivity2 signUp = openSignUp(new IntentForResult[1]);
		fill(signUp, R.id.edit_account, "new@example.com");
		fill(signUp, R.id.edit_password, "secret");
		signUp.findViewById(R.id.btn_done).performClick();
		// Without the terms box ticked, sign-up only toasts and sends no request.
		assertEquals("Please agree to the terms of service first", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		EditText password = (EditText) signUp.findViewById(R.id.edit_password);
		CheckBox show = (CheckBox) signUp.findViewById(R.id.show_password);
		show.setChecked(true);
		// Masking with TYPE_MASK_VARIATION compares only the variation bits and ignores the text
		// class bits, which stay set either way.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
		show.setChecked(false);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

		signUp.findViewById(R.id.tv_service_item).performClick();
		// The protocol screen is not started within the click, so the test waits until it is the
		// next started activity; peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> ProtocolActivity.class.getName().equals(shadowOf(signUp).peekNextStartedActivity().getComponent().getClassName()));
		Intent next = shadowOf(signUp).getNextStartedActivity();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
		WebView web = (WebView) protocol.findViewById(R.id.webView);
		// The terms page is loaded from the test server's protocol page.
		assertEquals("http://127.0.0.1:8080/page/protocol", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void findPasswordChecksEmail() throws Exception {
		login.findViewById(R.id.tv_forget_password).performClick();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// An empty field is rejected locally and sends no request.
		find.findViewById(R.id.btn_next).performClick();
		assertEquals("Please enter your email address", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// The email address goes into the field named edit_phone.
		fill(find, R.id.edit_phone, "nobody@example.com");
		find.findViewById(R.id.btn_next).performClick();
		waitForToast("No account with the email nobody@example.com");
		// An unknown address gets only a toast, with no alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		fill(find, R.id.edit_phone, "demo@example.com");
		find.findViewById(R.id.btn_next).performClick();
		// A known address gets an alert dialog with the reset notice.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("A mail to reset your password has been sent to your address",
				shadowOf(notice).getMessage().toString());
	}
}
