/*
 * Checks that crashes passed to the default uncaught exception handler are stored and listed by
 * the debug screen reached from the center screen, and that its title button clears them. The two
 * crashes are fed straight to the handler, so nothing is thrown in the test. The debug list is
 * measured and laid out so its rows exist as TextViews, each containing the exception class and
 * message in the order recorded. Clearing empties the adapter and leaves nothing to read back from
 * the debugs file.
 */
package com.brivolin.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.ServerTestCase;
import com.brivolin.activity.CenterActivity;
import com.brivolin.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DebugLogTest extends ServerTestCase {

	@Test
	public void listsStoredCrashesAndClearsThem() throws Exception {
		// The handler MyApp installs for crashes.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Calling the handler directly records a crash without throwing anything in the test.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first crash"));
		handler.uncaughtException(Thread.currentThread(), new IllegalArgumentException("second crash"));

		logIn();
		CenterActivity center = Robolectric.setupActivity(CenterActivity.class);
		center.findViewById(R.id.log).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		assertEquals(DEBUGActivity.class.getName(), intent.getComponent().getClassName());
		// The debug screen is built from the intent the center screen started.
		DEBUGActivity debug = Robolectric.buildActivity(DEBUGActivity.class, intent).setup().get();

		ListView list = (ListView) debug.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// Two crashes give two rows, in the order they were recorded.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("IllegalStateException: first crash"));
		assertTrue(((TextView) list.getChildAt(1)).getText().toString().contains("IllegalArgumentException: second crash"));

		debug.findViewById(R.id.title_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// After clearing, readFile finds nothing stored under debugs.
		assertNull(FileUtil.readFile(RuntimeEnvironment.getApplication(), "debugs"));
	}
}
