package com.brivolin.util;

import android.util.Log;

/**
 * Log output that can be switched off as a whole. Nothing reaches android.util.Log while it is off.
 */
public class Logger {
	private static final String TAG = "app";
	private static boolean isLogAble = true;

	public static void setIsLogAble(boolean logAble) {
		isLogAble = logAble;
	}

	public static boolean isLogAble() {
		return isLogAble;
	}

	public static void d(String msg) {
		if (isLogAble) Log.d(TAG, "" + msg);
	}

	public static void i(String msg) {
		if (isLogAble) Log.i(TAG, "" + msg);
	}

	public static void w(String msg) {
		if (isLogAble) Log.w(TAG, "" + msg);
	}

	public static void e(String msg) {
		if (isLogAble) Log.e(TAG, "" + msg);
	}

	/** Runs debug-only work, e.g. building a long log text, only while logging is on. */
	public static void debug(Runnable runnable) {
		if (isLogAble) runnable.run();
	}
}
