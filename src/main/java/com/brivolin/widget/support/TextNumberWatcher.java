package com.brivolin.widget.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows "count/max" in counter as the text changes, and cuts the text to max chars.
 */
public class TextNumberWatcher implements TextWatcher {
	private int max;
	private TextView counter;

	public TextNumberWatcher(int max, TextView counter) {
		this.max = max;
		this.counter = counter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting calls this watcher again, with the cut text.
		if (s.length() > max) s.delete(max, s.length());
		counter.setText(s.length() + "/" + max);
	}
}
