package com.dm.codelib.utils;

import java.util.Random;

public class MathUtil {
	private static final Random random = new Random();

	/**
	 * A random index from 0 to n - 1.
	 */
	public static int getRoll(int n) {
		return random.nextInt(n);
	}
}
