package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivolin.widget.PDialog;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RequestErrorTest extends SectionTestCase {

	@Test
	public void failureCodeToastsServerMessageAndClosesWaitDialog() throws Exception {
		open(ProductInfoActivity.class, 99);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PDialog);
		waitForToast("No such item: products 99");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutCategoriesTabbedSectionsHaveNoTabs() throws Exception {
		restartServer(seed -> seed.add("categories", new JsonArray()));
		ExhibitionActivity exhibitions = open(ExhibitionActivity.class, -1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, exhibitions.views.size());
		ProductManageActivity products = open(ProductManageActivity.class, -1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, products.views.size());
	}

	@Test
	public void noServerToastsNetworkErrorAndClosesWaitDialog() throws Exception {
		server.stop();
		open(YellowPageActivity.class, -1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PDialog);
		waitForToast("Network error, please try again");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
