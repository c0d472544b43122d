/*
 * Stands in for the phone's contacts provider under the contacts authority. It serves CONTACTS as
 * phone rows and, for a contact's photo URI, a 30x40 PNG in that contact's colour. openList sets
 * the storage state and permissions, runs Activity_Home and builds the ContactActivity it started.
 * row and describe read the list's adapter back as views and as text.
 */
package welberel.photocallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test side: the phone's part. Its contacts provider, storage and permissions, and a look at the list. */
public class FakeContacts extends ContentProvider {
	/** Contact id, display name, number, photo colour (0: no photo). */
	static final Object[][] CONTACTS = { { "1", "Bob Stone", "555-0101", Color.RED }, { "2", "alice Marsh", "555-0102", 0 },
			{ "3", "Anna Lee", "555-0103", 0 }, { "4", "Carl Ash", "555-0104", 0 } };

	/**
	 * Encodes a solid w x h bitmap as PNG bytes, used both for contact photos and for pictures the
	 * tests hand to the app.
	 */
	static byte[] png(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Columns follow the caller's projection, so each row's values must come in that order:
		// id, name and number for the phone query, or one blob for a photo. selection and
		// sortOrder are ignored.
		MatrixCursor c = new MatrixCursor(projection);
		for (Object[] row : CONTACTS) {
			// A photo URI such as contacts/1/photo yields the PNG only for the contact whose id is
			// the second path segment and whose colour is not 0. Any other URI lists every
			// contact.
			if (!"photo".equals(uri.getLastPathSegment())) {
				c.addRow(new Object[] { row[0], row[1], row[2] });
			} else if (row[0].equals(uri.getPathSegments().get(1)) && (Integer) row[3] != 0) {
				c.addRow(new Object[] { png(30, 40, (Integer) row[3]) });
			}
		}
		return c;
	}

	/** Launches Activity_Home as a user whose phone allows both permissions, and waits for the list it opens. */
	static ContactActivity openList(boolean storage) {
		Application app = RuntimeEnvironment.getApplication();
		// The storage state decides where the camera writes. Both permissions are granted before
		// the start, so Activity_Home skips the request and opens the list at once.
		ShadowEnvironment.setExternalStorageState(storage ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		Activity_Home home = Robolectric.setupActivity(Activity_Home.class);
		// The next started activity is the list Activity_Home opened; the list is built from that
		// same intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		return idle(Robolectric.buildActivity(ContactActivity.class, next).setup().get());
	}

	/** Runs the main looper until the list's background export has shown the list and stored isRead. */
	static ContactActivity idle(ContactActivity list) {
		// Polls up to 1000 times, idling and sleeping 10 ms each round, so about 10 seconds at
		// most. A list that never gets there is returned anyway, and the caller's asserts then
		// fail.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (list.contact_list.getAdapter() != null && list.getSharedPreferences("pref", 0).getBoolean("isRead", false)) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs anything that was posted after the condition was met.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static View row(ContactActivity list, int position) {
		// Builds a fresh row view each time, with no recycled row, so the adapter binds the photo
		// again.
		return list.contact_list.getAdapter().getView(position, null, list.contact_list);
	}

	/** A line a row: name, number, and whether its photo is a stored one or the theme image. */
	static String describe(ContactActivity list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.contact_list.getAdapter();
		// sameAs compares size and pixels, so the list must decode the theme at this same 40x40
		// for a row to count as theme image.
		Bitmap theme = ThemeActivity.decodeSampledBitmapFromResource(list.getResources(), Utility.mthemeId[0], 40, 40);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(list, i);
			// The photo is read from the row image's background, which must be a BitmapDrawable or
			// the cast throws.
			Bitmap photo = ((BitmapDrawable) row.findViewById(R.id.row_photo).getBackground()).getBitmap();
			out.append(((TextView) row.findViewById(R.id.row_name)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.row_number)).getText()).append(" | ")
					.append(photo.sameAs(theme) ? "theme image" : "stored photo").append('\n');
		}
		return out.toString();
	}

	@Override
	public boolean onCreate() {
		// The remaining provider methods do nothing; the tests only query.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
