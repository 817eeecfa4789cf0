package com.brivolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** View helpers for the screen tests: lay out, read and tap rows as a user sees them. */
public final class Screen {
	private Screen() {
	}

	/** Measures and lays out the view at 480 x height px, as a screen of that size would. */
	public static <V extends View> V layout(V view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
		return view;
	}

	/** The texts of the TextView textId in each shown child of the group. */
	public static List<String> texts(ViewGroup group, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			TextView tv = (TextView) (textId == 0 ? child : child.findViewById(textId));
			texts.add(tv.getText().toString());
		}
		return texts;
	}

	/** Taps the laid-out row and returns the activity it starts, or null. */
	public static Intent tapRow(Activity activity, AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class name an intent starts. */
	public static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
