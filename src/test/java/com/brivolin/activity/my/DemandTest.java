/*
 * Covers the My Demands screens: listing demands and adding one through EditPublish, modifying one
 * and seeing DemandInfo reload it, and an unknown id leaving DemandInfo empty. openInfo starts
 * DemandInfo from an intent and waits for the given title. fillDemand types the title, quantity
 * and content and taps btn_yes. Results are passed between screens by hand: the edit screen's
 * result is handed to the info screen's shadow with receiveResult.
 */
package com.brivolin.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DemandTest extends ServerTestCase {

	static DemandInfo openInfo(Intent intent, String title) throws Exception {
		DemandInfo info = Robolectric.buildActivity(DemandInfo.class, intent).setup().get();
		// Waiting for this exact title, rather than for any text, tells this item's reply apart
		// from other content.
		waitFor(() -> title.equals(ProfileTest.text(info, R.id.tv_title)));
		return info;
	}

	static void fillDemand(Activity edit, String title, String num, String content) {
		ProfileTest.fill(edit, R.id.edit_title, title);
		ProfileTest.fill(edit, R.id.edit_num, num);
		ProfileTest.fill(edit, R.id.edit_content, content);
		edit.findViewById(R.id.btn_yes).performClick();
	}

	@Test
	public void myDemandsListAndAddOne() throws Exception {
		logIn();
		MyDemandActivity demands = Robolectric.setupActivity(MyDemandActivity.class);
		ListView list = (ListView) demands.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		MessageCommentTest.laidOut(list);
		assertEquals("Wanted: 200 tons of steel sheet", MessageCommentTest.text(list.getChildAt(0), R.id.title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toInfo = shadowOf(demands).getNextStartedActivity();
		assertEquals(DemandInfo.class.getName(), toInfo.getComponent().getClassName());
		assertEquals(1, toInfo.getIntExtra("id", -1));

		// rlLayout is the add entry; EditPublish is built here from the intent its tap started.
		demands.findViewById(R.id.rlLayout).performClick();
		EditPublish add = Robolectric.buildActivity(EditPublish.class, shadowOf(demands).getNextStartedActivity()).setup().get();
		fillDemand(add, "Wanted: copper wire", "5 tons", "Any gauge.");
		// EditPublish finishing is the sign the save went through, and it then starts DemandInfo
		// for the new item.
		waitFor(add::isFinishing);
		DemandInfo info = openInfo(shadowOf(add).getNextStartedActivity(), "Wanted: copper wire");
		// The screen shows the entered quantity after the prefix Quantity:.
		assertEquals("Quantity: 5 tons", ProfileTest.text(info, R.id.tv_num));
	}

	@Test
	public void modifyDemandUpdatesIt() throws Exception {
		logIn();
		Intent intent = new Intent().putExtra("id", 1);
		// The component is set so the intent names DemandInfo explicitly, as a tapped row's intent
		// does.
		intent.setClassName("com.brivolin", DemandInfo.class.getName());
		DemandInfo info = openInfo(intent, "Wanted: 200 tons of steel sheet");
		info.findViewById(R.id.title_btn).performClick();
		// The edit screen is started for a result, so its outcome comes back through receiveResult
		// below.
		IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
		EditPublish edit = Robolectric.buildActivity(EditPublish.class, toEdit.intent).setup().get();
		// An edit screen opened from an existing demand is titled Modify and starts filled with
		// that demand's fields.
		assertEquals("Modify", ProfileTest.text(edit, R.id.title_text));
		assertEquals("200 tons", ProfileTest.text(edit, R.id.edit_num));
		assertEquals("We buy cold rolled sheet, 1 mm, delivery in July.", ProfileTest.text(edit, R.id.edit_content));
		fillDemand(edit, "Wanted: 300 tons of steel sheet", "300 tons", "Cold rolled sheet.");
		waitFor(edit::isFinishing);
		// The two screens were built separately, so the edit's result code and intent are handed
		// to info's shadow to reach its result handler, which reloads the demand.
		shadowOf(info).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> "Wanted: 300 tons of steel sheet".equals(ProfileTest.text(info, R.id.tv_title)));
		assertEquals("Quantity: 300 tons", ProfileTest.text(info, R.id.tv_num));
	}

	@Test
	public void unknownDemandShowsNoData() throws Exception {
		logIn();
		Intent intent = new Intent().putExtra("id", 99);
		intent.setClassName("com.brivolin", DemandInfo.class.getName());
		DemandInfo info = Robolectric.buildActivity(DemandInfo.class, intent).setup().get();
		// The failure toast names the id, and the title bar then reads None.
		waitForToast("You have no demand with the id 99");
		assertEquals("None", ProfileTest.text(info, R.id.title_text));
		// findViewById returns null for tv_title, so the detail layout was never shown.
		assertNull(info.findViewById(R.id.tv_title));
	}
}
