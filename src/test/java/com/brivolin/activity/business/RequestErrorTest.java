/*
 * Checks how the screens handle failed requests. A failure reply's message is toasted and the
 * PDialog wait dialog closes. Detail screens whose load failed take taps on all their buttons
 * without throwing. A stopped server gives the network error toast.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brivolin.R;
import com.brivolin.widget.PDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class RequestErrorTest extends SectionTestCase {

	@Test
	public void failureCodeToastsServerMessageAndClosesWaitDialog() throws Exception {
		// There is no item 99, so the server replies with a failure, and the toast must show that
		// reply's message.
		open(ProductInfoActivity.class, 99);
		// The wait dialog is checked straight after open, before the reply, when it must be the
		// latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PDialog);
		waitForToast("No such item: products 99");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDetailThatFailedLeavesItsButtonsIdle() throws Exception {
		int[] buttons = {R.id.title_collect, R.id.title_share, R.id.btn_write_comment, R.id.enterprise_intro,
				R.id.product_manage, R.id.business_opp, R.id.enterprise_employ, R.id.company_info};
		for (Class<? extends Activity> screen : Arrays.asList(BusinessInfo.class, EmployInfoActivity.class,
				EnterpriseInfo.class, ExhibitionInfo.class, MarketNewsInfoActivity.class, ProductInfoActivity.class)) {
			Activity activity = open(screen, 99);
			// All replies are awaited first, so the taps act on a screen whose load has already
			// failed.
			waitForReplies();
			for (int id : buttons) {
				View button = activity.findViewById(id);
				// Each screen has only some of these buttons; an id it lacks gives null and is
				// skipped.
				if (button != null) button.performClick();
			}
		}
	}

	@Test
	public void noServerToastsNetworkErrorAndClosesWaitDialog() throws Exception {
		// Stopping the server makes the request fail with no reply at all, rather than with a
		// failure reply.
		server.stop();
		open(YellowPageActivity.class, -1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PDialog);
		waitForToast("Network error, please try again");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
