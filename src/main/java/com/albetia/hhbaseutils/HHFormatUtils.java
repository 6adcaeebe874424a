package com.albetia.hhbaseutils;

import java.util.Locale;
import java.util.regex.Pattern;

public class HHFormatUtils {

	/** Mainland China mobile numbers: 11 digits starting with 13-19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * Whether source contains key, ignoring case.
	 */
	public static boolean isInclude(String source, String key) {
		if (source == null || key == null) {
			return false;
		}
		return source.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
	}
}
