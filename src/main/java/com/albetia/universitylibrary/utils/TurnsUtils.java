/*
 * Static helpers for parsing numbers with fallbacks, decimal rounding, phone-number checks,
 * location-provider checks, EditText input filters and reading text from assets.
 */
package com.albetia.universitylibrary.utils;

import android.content.Context;
import android.location.LocationManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 转换、校验等工具
 */
public class TurnsUtils {

	/**
	 * 字符串转int,转换失败时返回默认值
	 */
	public static int getInt(String value, int defaultValue) {
		try {
			// Trims first, so " 12 " gives 12. Null or non-numeric input throws, and the catch
			// returns defaultValue; getFloat and getDouble behave the same way.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 字符串转float,转换失败时返回默认值
	 */
	public static float getFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 字符串转double,转换失败时返回默认值
	 */
	public static double getDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 保留几位小数(四舍五入)
	 * @param value
	 * @param count 小数位数
	 * @return 例如 setDecimalCount(3.5f, 2) 返回"3.50"
	 */
	public static String setDecimalCount(float value, int count) {
		// Float.toString gives the short decimal text, so 2.675f rounds to 2.68. A BigDecimal
		// built from the float itself would hold its binary value and round to 2.67.
		return new BigDecimal(Float.toString(value)).setScale(count, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 是否是手机号(1开头的11位数字)
	 */
	public static boolean isTel(String tel) {
		// The second digit must be 3 to 9, followed by exactly nine more digits, so "12345678901"
		// fails.
		return tel != null && tel.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * GPS或者网络定位是否打开
	 */
	public static boolean isGPSOpen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True if either provider is enabled.
		return gps || network;
	}

	/**
	 * 限制输入的长度
	 */
	public static void setInputLenght(EditText editText, int length) {
		// Replaces every existing filter, including one added by decimalNumber.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/**
	 * 限制输入的小数位数
	 * @param editText
	 * @param count 小数位数
	 */
	public static void decimalNumber(EditText editText, final int count) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit: the kept prefix, then the new
				// input, then the kept suffix.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int point = result.indexOf(".");
				// With count 2, typing 1 after "3.14" gives "3.141", which has three decimals, so
				// returning an empty string rejects it. Returning null accepts the input
				// unchanged.
				if (point >= 0 && result.length() - point - 1 > count) {
					return "";
				}
				return null;
			}
		};
		// Appends to the existing filters, so a length limit set earlier stays in effect.
		InputFilter[] filters = editText.getFilters();
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = filter;
		editText.setFilters(newFilters);
	}

	/**
	 * 读取assets中的文本文件
	 * @param context
	 * @param fileName assets中的文件名
	 * @return 文件内容,读取失败时返回""
	 */
	public static String getStringFromFile(Context context, String fileName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			// Bytes are collected in 1024-byte chunks and decoded once as UTF-8, so a multibyte
			// character split across chunks stays intact.
			return outputStream.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// A failure while closing is ignored, so the content already read, or the empty
			// string, is still returned.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
