/*
 * Reads an integer preference that is stored as a string, under the key named by a string resource
 * id.
 */
package com.welrotec.docreader.demo.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for app preferences
 */
public class PreferenceUtil {

	public static int getIntPreference(SharedPreferences prefs, Context c, int id, int defaultValue) {
		String prefId = c.getString(id);
		String s = prefs.getString(prefId, "");
		int result;
		try {
			// A missing preference comes back as "", so it fails parsing just like non-numeric
			// text and yields the default.
			result = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}


}
