package com.brivolin.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Stores one Serializable object per name, either in the app's private files (saveFile) or in
 * its cache folder (saveCache). The read methods return null when nothing is stored.
 */
public class FileUtil {

	public static void saveFile(Context context, String name, Serializable obj) {
		try {
			write(context.openFileOutput(name, Context.MODE_PRIVATE), obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object readFile(Context context, String name) {
		return read(context.getFileStreamPath(name));
	}

	public static void deleteFile(Context context, String name) {
		context.deleteFile(name);
	}

	public static void saveCache(Context context, String name, Serializable obj) {
		try {
			write(new FileOutputStream(new File(context.getCacheDir(), name)), obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object readCache(Context context, String name) {
		return read(new File(context.getCacheDir(), name));
	}

	private static void write(OutputStream out, Serializable obj) throws IOException {
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(obj);
		}
	}

	/** A missing or unreadable file gives null. */
	private static Object read(File file) {
		if (!file.exists()) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
