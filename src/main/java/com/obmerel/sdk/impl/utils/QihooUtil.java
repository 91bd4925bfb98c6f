/*
 * Builds strings of random decimal digits; a count of 0 or less gives an empty string, and leading
 * zeros stay, e.g. 042.
 */
package com.obmerel.sdk.impl.utils;

import java.util.Random;

public class QihooUtil {

	private static final Random random = new Random();

	// count random decimal digits, for a generated nickname
	public static String getRandomNum(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}
}
