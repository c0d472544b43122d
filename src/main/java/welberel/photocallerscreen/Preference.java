/*
 * Keeps three settings in one shared instance and copies them to and from the private
 * SharedPreferences file pref. The fields hold their defaults until loadPref runs, and changes
 * last only in memory until savePref is called.
 */
package welberel.photocallerscreen;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings, one instance. */
public class Preference {
	private static Preference instance;
	/** Whether the contacts' photos were exported to the photo folder. */
	public boolean isRead = false;
	/** 1 until the notice on the list was confirmed, then 2. */
	public int dlg1 = 1;
	/** Index of the theme image in Utility.mthemeId. */
	public int imageposition = 0;

	public static synchronized Preference getInstanse() {
		if (instance == null) {
			instance = new Preference();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public void loadPref(Context context) {
		SharedPreferences p = prefs(context);
		isRead = p.getBoolean("isRead", false);
		dlg1 = p.getInt("dlg1", 1);
		imageposition = p.getInt("imageposition", 0);
	}

	public void savePref(Context context) {
		// commit writes synchronously, so the values are on disk when this returns.
		prefs(context).edit().putBoolean("isRead", isRead).putInt("dlg1", dlg1)
				.putInt("imageposition", imageposition).commit();
	}
}
