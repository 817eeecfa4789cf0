package com.brivolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolin.activity.NewMainActivity;
import com.brivolin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

/**
 * Starts the app in its host: creates MyApp under Robolectric, launches NewMainActivity against
 * the stand-in server (the one already running on port 8080, else one started here), lets the
 * replies arrive and prints what the screen shows. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StandInServer server = null;
		try {
			new Socket("127.0.0.1", 8080).close();
		} catch (Exception notRunning) {
			server = StandInServer.start(8080);
		}
		NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = activity.findViewById(android.R.id.content);
		Screen.layout(root, 2400);
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(root);
		if (server != null) server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
