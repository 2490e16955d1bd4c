/*
 * Reads and writes string values in the application's default shared preferences through the
 * context given at construction. Each call fetches the preferences anew, and setGlobal commits
 * synchronously before it returns.
 */
package com.valmetec.genericcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
	private Context context = null;
	
	
	public Preferences(Context context) {
		this.context = context;
	}
	
	
	public String getGlobal(String key) {
		// Missing keys read as an empty string.
		return getGlobal(key, "");
	}
	
	public String getGlobal(String key, String defval) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		String result = settings.getString(key, defval);
		return result;
	}

	
	public void setGlobal(String key, String value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(key, value);
		editor.commit();
	}
}
