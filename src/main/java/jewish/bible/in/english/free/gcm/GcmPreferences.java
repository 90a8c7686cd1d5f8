/*
 * Persists the GCM sender id and server URL in one private preferences file, using the file name
 * as the prefix of each key. GcmRegistrar reads the sender id from here when it registers.
 */
package jewish.bible.in.english.free.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmPreferences {
	
	static final String PREFERENCE_NAME = "tempprefname";
	
	/**
	 * Returns the stored sender id.
	 */
	public static String getSenderId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		// Returns null until setSenderId has stored a value.
		return prefs.getString(PREFERENCE_NAME + "_senderId", null);
	}
	
	/**
	 * Sets the sender id.
	 */
	public static void setSenderId(Context context, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCE_NAME + "_senderId", senderId);
		editor.apply();
	}
	
	/**
	 * Returns null until setServerUrl has run; any stored value carries a trailing slash or
	 * backslash and an http or https prefix.
	 */
	public static String getServerUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREFERENCE_NAME + "_serverurl", null);
	}
	
	public static void setServerUrl(Context context, String serverUrl) {
		// Ensure a trailing separator and a URL scheme before storing
		if(!serverUrl.endsWith("\\") && !serverUrl.endsWith("/")) {
			serverUrl += "/";
		}
		if(!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
			serverUrl = "http://" +serverUrl;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFERENCE_NAME + "_serverurl", serverUrl);
		editor.apply();
	}
}
