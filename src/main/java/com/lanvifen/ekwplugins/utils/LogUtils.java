package com.lanvifen.ekwplugins.utils;

import android.util.Log;

/**
 * LOG日志工具类
 */
public class LogUtils {

	/**
	 * LOG开关  true为Debug模式，false为Release模式
	 */
	private static final boolean IS_DEBUG = true;

	private LogUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * @param tag  TAG
	 * @param msg msg
	 */
	public static void v(String tag, String msg) {
			Log.v(tag, msg);
	}

	/**
	 * @param tag  TAG
	 * @param msg msg
	 */
	public static void d(String tag, String msg) {
		if (IS_DEBUG) Log.d(tag, msg);
	}

	/**
	 * @param tag  TAG
	 * @param msg msg
	 */
	public static void i(String tag, String msg) {
		if (IS_DEBUG) Log.i(tag, msg);
	}

	/**
	 * @param tag  TAG
	 * @param msg msg
	 */
	public static void w(String tag, String msg) {
		if (IS_DEBUG) Log.w(tag, msg);
	}

	/**
	 * @param tag  TAG
	 * @param msg msg
	 */
	public static void e(String tag, String msg) {
		if (IS_DEBUG) Log.e(tag, msg);
	}

}
