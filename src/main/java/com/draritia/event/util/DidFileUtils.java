package com.draritia.event.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Keeps the device id in a file on shared external storage (next to the saved accounts in
 * ACMEPLAY), so that it outlives a reinstall of the app.
 */
public class DidFileUtils {

	/**
	 * Everything lives under this folder in external storage, so the id survives a reinstall.
	 */
	private static final String PATH = "ACMEPLAY";
	private static final String FILE_NAME = ".did";

	private static File getDidFile() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + PATH + File.separator + FILE_NAME);
	}

	/**
	 * Returns the saved device id, or "" when there is none or it cannot be read.
	 */
	public static String readDidFromFile() {
		try {
			File file = getDidFile();
			// A missing path and a directory at that path both read as no saved id.
			if (!file.isFile()) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = reader.readLine();
				// Only the first line counts, trimmed; an empty file gives "".
				return line == null ? "" : line.trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Replaces the saved device id. Never throws: when storage is missing or not writable the id
	 * is simply not kept.
	 */
	public static void saveDidToFile(String did) {
		if (did == null) {
			return;
		}
		try {
			File file = getDidFile();
			File dir = file.getParentFile();
			// A plain file named like the folder would stop mkdirs, so it is deleted first.
			if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdirs();
			}
			// FileWriter truncates, so the file holds only the new id.
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(did);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
	}
}
