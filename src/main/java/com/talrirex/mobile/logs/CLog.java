package com.talrirex.mobile.logs;

import android.util.Log;

/**
 * Classe permettant de logger de maniere pratique, et rapidement
 */
public final class CLog {

	/**
	 * Set once through setTag and shared by every logging method; it stays null until setTag is
	 * called.
	 */
	private static String _tag;

	/**
	 * Configure le tag par defaut pour la classe principale configure le tag
	 * par defaut de la librairie
	 * 
	 * @param tag
	 *            le tag
	 */
	public static void setTag(String tag) {
		// Only the first call takes effect. Any later call throws, even with the same tag, so the
		// tag cannot be replaced once set.
		if (_tag != null) {
			throw new IllegalStateException("Tag already set.");
		}
		_tag = tag;
	}

	/**
	 * Log en mode debug message
	 * 
	 * @param message
	 *            le message
	 */
	public static void d(String message) {
		Log.d(_tag, message);
	}

	/**
	 * Log en mode info message
	 * 
	 * @param message
	 *            le message
	 */
	public static void i(String message) {
		Log.i(_tag, message);
	}

	/**
	 * Log en mode warning message
	 * 
	 * @param message
	 *            le message
	 */
	public static void w(String message) {
		Log.w(_tag, message);
	}

	/**
	 * Log en mode error message
	 * 
	 * @param message
	 *            le message
	 */
	public static final void e(String message) {
		Log.e(_tag, message);
	}

	/**
	 * Log en mode error message + stacktrace
	 * 
	 * @param message
	 *            le message
	 * @param e
	 *            l'exception
	 */
	public static final void e(String message, Throwable e) {
		Log.e(_tag, message, e);
	}

}
