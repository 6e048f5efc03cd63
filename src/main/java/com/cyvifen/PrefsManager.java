/*
 * Singleton that holds one SharedPreferences and its editor for boolean flags. Reads go straight
 * to the file, and each write is committed synchronously.
 */
package com.cyvifen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared wrapper around the "CyvifenSDK" preference file; init must run before any get or put.
 */
public class PrefsManager {

	public static PrefsManager instance;

	public SharedPreferences preferences;

	public SharedPreferences.Editor editor;

	public static PrefsManager getInstance() {
		if (instance == null) {

			// The second null test inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (PrefsManager.class) {
				if (instance == null) instance = new PrefsManager();
			}
		}
		return instance;
	}

	public Boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void init(Context context) {
		// With a null context the fields stay null, so any later get or put throws
		// NullPointerException.
		if (context == null) return;
		preferences = context.getSharedPreferences("CyvifenSDK", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
}
