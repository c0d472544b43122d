/*
 * Shows the contact at position posi (default 0) of ContactActivity.last_Modified: name, number
 * and a photo. The photo comes from a DBManager row whose number and name match case-insensitively
 * and whose file, named by that row's phoneId, still exists. Otherwise the theme image picked by
 * Preference.imageposition is shown.
 */
package welberel.photocallerscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/** Shows the contact at extra posi of ContactActivity.last_Modified full screen, as an incoming call would. */
public class Activity_PreviewCall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_call);
		PhoneContactNumbers contact = ContactActivity.last_Modified.get(getIntent().getIntExtra("posi", 0));
		((TextView) findViewById(R.id.preview_name)).setText(contact.name);
		((TextView) findViewById(R.id.preview_number)).setText(contact.contact);

		ImageView photo = (ImageView) findViewById(R.id.preview_photo);
		List<PhoneContactNumbers> files = DBManager.getInstance(this).getfiles();
		// Walks from the end because getfiles orders rows by id, so the most recently added
		// matching photo wins.
		for (int i = files.size() - 1; i >= 0; i--) {
			PhoneContactNumbers row = files.get(i);
			File file = new File(row.phoneId);
			if (contact.contact.equalsIgnoreCase(row.contact) && contact.name.equalsIgnoreCase(row.name) && file.exists()) {
				photo.setImageBitmap(ContactActivity.new_decode(file));
				return;
			}
		}
		photo.setImageResource(Utility.mthemeId[Preference.getInstanse().imageposition]);
	}
}
