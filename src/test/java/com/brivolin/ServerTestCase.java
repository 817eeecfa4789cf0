package com.brivolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivolin.server.StandInServer;
import com.brivolin.support.Company;
import com.brivolin.util.FileUtil;
import com.brivolin.widget.PDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Runs each test against a fresh stand-in server on the app's host port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(8080);
	}

	/**
	 * Lets the last request finish first: MHttpClient keeps its wait dialog in a static field, and
	 * one left showing would be dismissed by the next test's first post, on a window that is gone.
	 */
	@After
	public void stopServer() throws Exception {
		try {
			waitForReplies();
		} finally {
			server.stop();
		}
	}

	/** Starts the server afresh on a copy of the seed that the edit has changed. */
	protected void restartServer(Consumer<JsonObject> edit) throws Exception {
		server.stop();
		JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
		edit.accept(seed);
		Path file = Files.createTempFile("seed", ".json");
		Files.writeString(file, seed.toString());
		System.setProperty("seed", file.toString());
		try {
			server = StandInServer.start(8080);
		} finally {
			System.clearProperty("seed");
			Files.delete(file);
		}
	}

	/** Waits until no wait dialog shows: the replies to the posts made so far have been handled. */
	protected static void waitForReplies() throws Exception {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PDialog && d.isShowing()));
	}

	/** Lets the main looper run until the condition holds, or fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			if (Boolean.TRUE.equals(ok)) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			Thread.sleep(10);
		}
	}

	/** Waits until a toast with the given text is shown. */
	protected static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs the seed account in as the app does after a successful login. */
	protected static void logIn() {
		Company company = new Company();
		company.setCompany_id(1);
		company.setEmail("demo@example.com");
		company.setUserName("Demo Trader");
		Company.loadInstance(company);
		FileUtil.saveFile(RuntimeEnvironment.getApplication(), "company", company);
	}
}
