/*
 * Static wrapper that stores boolean flags in one activity's private preferences; init must run
 * first, because putFlag and getFlag both use the prefs field it sets.
 */
package wing.android.zipsoftware.fileops;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

	private static SharedPreferences prefs;

	public static void init(Activity act) {
		prefs = act.getPreferences(Context.MODE_PRIVATE);
	}

	public static void putFlag(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getFlag(String key) {
		// A key never stored reads as true.
		return prefs.getBoolean(key, true);
	}
}
