/*
 * Stores integers in a private preferences file named Tools. init must run first, because both
 * accessors read the static mPrefs, which stays null until then.
 */
package com.velbedor;

import android.content.Context;
import android.content.SharedPreferences;

// Values that outlive the process, kept in the app's SharedPreferences
public class Tools {
	private static SharedPreferences mPrefs;

	public static void init(Context context) {
		mPrefs = context.getSharedPreferences("Tools", Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return mPrefs.getInt(key, defaultValue);
	}

	public static void setIntegerForKey(String key, int value) {
		// commit writes synchronously before returning, so a value set just before the process
		// ends is kept.
		mPrefs.edit().putInt(key, value).commit();
	}
}
