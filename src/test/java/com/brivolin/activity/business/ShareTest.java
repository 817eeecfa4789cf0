/*
 * Checks the share button of each detail screen: after the item loads, the tap must start a
 * chooser that wraps an ACTION_SEND intent with the expected text. Four screens share just their
 * page URL, the company puts its name before the URL, and the product shares its name, prices and
 * description instead.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivolin.R;

import org.junit.Test;

public class ShareTest extends SectionTestCase {

	@Test
	public void eachDetailScreenSharesItsText() throws Exception {
		assertShares(MarketNewsInfoActivity.class, 1, HOST + "page/news/1");
		assertShares(EnterpriseInfo.class, 3, "Clearwater Plastics " + HOST + "page/companies/3");
		assertShares(BusinessInfo.class, 1, HOST + "page/opportunities/1");
		assertShares(ProductInfoActivity.class, 1, "Bench lathe\nPrice: 1200.0,Old price: 1500.0\nA small lathe for workshops.");
		assertShares(EmployInfoActivity.class, 1, HOST + "page/jobs/1");
		assertShares(ExhibitionInfo.class, 1, HOST + "page/shows/1");
	}

	private static void assertShares(Class<? extends Activity> cls, int id, String text) throws Exception {
		Activity activity = open(cls, id);
		waitForDetail(activity);
		activity.findViewById(R.id.title_share).performClick();
		// The chooser is the next started activity, and the SEND intent sits inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The simple class name labels a failure with the screen it came from.
		assertEquals(cls.getSimpleName(), text, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
