package com.brivolin.exception;

import android.content.Context;

import com.brivolin.util.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Keeps the stack trace of every crash in the LinkedList<String> stored under "debugs", which
 * DEBUGActivity shows, then lets the previous handler end the app as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private ExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	public static void init(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A second init replaces the first one instead of chaining onto it.
		if (previous instanceof ExceptionHandler) {
			previous = ((ExceptionHandler) previous).previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context.getApplicationContext(), previous));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.flush();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

		LinkedList<String> logs = (LinkedList<String>) FileUtil.readFile(context, "debugs");
		if (logs == null) logs = new LinkedList<String>();
		logs.add(time + "\n" + writer.toString());
		FileUtil.saveFile(context, "debugs", logs);

		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
