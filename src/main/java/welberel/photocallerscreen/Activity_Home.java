/*
 * Loads the saved settings, asks for READ_CONTACTS and WRITE_EXTERNAL_STORAGE if either is
 * missing, then fills allContactOfMyPhone with one entry per phone-number row of the contacts
 * provider and starts ContactActivity, finishing itself. The list opens whether or not the request
 * was granted; without READ_CONTACTS it is simply empty.
 */
package welberel.photocallerscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/** The launcher: loads the settings, asks for the permissions, reads the phone's contacts and opens the list. */
public class Activity_Home extends Activity {
	/**
	 * Replaced by a new list on every openList, so anyone holding the old reference keeps the old
	 * rows.
	 */
	public static List<PhoneContactNumbers> allContactOfMyPhone = new ArrayList<PhoneContactNumbers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preference.getInstanse().loadPref(getApplicationContext());
		List<String> ask = new ArrayList<String>();
		for (String p : new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE }) {
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				ask.add(p);
			}
		}
		if (ask.isEmpty()) {
			openList();
		} else {
			requestPermissions(ask.toArray(new String[0]), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The results are not read, because openList checks READ_CONTACTS again itself.
		openList();
	}

	private void openList() {
		allContactOfMyPhone = new ArrayList<PhoneContactNumbers>();
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			Cursor c = getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			while (c != null && c.moveToNext()) {
				PhoneContactNumbers contact = new PhoneContactNumbers();
				// Column order follows the projection above. phoneId gets the contact id, so a
				// contact with two numbers gives two entries that share it.
				contact.phoneId = c.getString(0);
				contact.name = c.getString(1);
				contact.contact = c.getString(2);
				allContactOfMyPhone.add(contact);
			}
			if (c != null) {
				c.close();
			}
		}
		startActivity(new Intent(this, ContactActivity.class));
		finish();
	}
}
