/*
 * Checks the exhibition screen: one tab per category, more conferences loaded once the last row is
 * laid out, and a row opening ExhibitionInfo with its cover, texts and page URL.
 */
package com.brivolin.activity.business;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivolin.R;

import org.junit.Test;

public class ExhibitionTest extends SectionTestCase {

	@Test
	public void tabPerCategoryAndRowOpensDetails() throws Exception {
		ExhibitionActivity activity = open(ExhibitionActivity.class, -1);
		waitFor(() -> activity.views.size() == 2 && activity.views.get(0).getAdapter().getCount() == 3);
		// The tab views are the children of slide_title's first child, so child 1 is the second
		// tab, the conferences.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slide_title)).getChildAt(0);
		tabs.getChildAt(1).performClick(); // Conferences: the newest ten, show 5 the last of them
		waitFor(() -> activity.views.get(1).getAdapter().getCount() == 10);
		layout(activity.views.get(1)); // the last row is in sight: page 1 comes
		// Eleven rows means page 1 added one conference to the ten of the first page.
		waitFor(() -> activity.views.get(1).getAdapter().getCount() == 11);

		ExhibitionInfo info = open(clickRow(activity, activity.views.get(1), 9));
		ImageView cover = (ImageView) info.findViewById(R.id.cover);
		// The cover drawable appearing is the sign that the detail reply has been applied.
		waitFor(() -> cover.getDrawable() != null);
		assertEquals("Freight and Trade Conference", CompanyTest.text(info, R.id.title));
		assertEquals("2015-12-01", CompanyTest.text(info, R.id.time));
		assertEquals("Source: Freight Board", CompanyTest.text(info, R.id.source));
		assertEquals(HOST + "page/shows/5", url((WebView) info.findViewById(R.id.webView)));
	}
}
