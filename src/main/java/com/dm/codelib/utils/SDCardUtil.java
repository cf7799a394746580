package com.dm.codelib.utils;

import java.io.File;

public class SDCardUtil {

	/**
	 * Deletes the file, trying up to times times; true when it is gone.
	 */
	public static boolean deleteSDCardFile(File file, int times) {
		for (int i = 0; i < times && file.exists(); i++) {
			file.delete();
		}
		return !file.exists();
	}
}
