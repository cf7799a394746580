package com.dm.codelib.utils;

public class TextUtil {

	/**
	 * True for a string with at least one non-blank character.
	 */
	public static boolean notNull(String str) {
		return str != null && str.trim().length() > 0;
	}
}
