/*
 * Robolectric tests that run the app from start to finish against FakeContacts. They cover the
 * start and permission flow, the list with its exported and theme photos, search, and the per-row
 * dialog's gallery, camera, preview and remove actions. CropImage is also tested on its own. Most
 * tests open the list through FakeContacts.openList, so Activity_Home and the export run first.
 * They then compare FakeContacts.describe lines and the stored DBManager rows.
 */
package welberel.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Lines in FakeContacts.describe's format. Bob is the only contact FakeContacts gives a photo,
	 * so only his line starts as stored photo; photo and theme swap a line's last field.
	 */
	static final String BOB = "Bob Stone | 555-0101 | stored photo\n", ALICE = "alice Marsh | 555-0102 | theme image\n",
			ANNA = "Anna Lee | 555-0103 | theme image\n", CARL = "Carl Ash | 555-0104 | theme image\n";

	static String photo(String row) {
		return row.replace("theme image", "stored photo");
	}

	static String theme(String row) {
		return row.replace("stored photo", "theme image");
	}

	/**
	 * Clicks a freshly built row view for that position and returns the dialog the click opened.
	 */
	static Dialog tap(ContactActivity list, int position) {
		FakeContacts.row(list, position).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * All rows of files in id order, read through the test application's DBManager.
	 */
	static List<PhoneContactNumbers> stored() {
		return DBManager.getInstance(RuntimeEnvironment.getApplication()).getfiles();
	}

	/** Plays CropImage's part for the crop the list started, with Save, and hands its result back. */
	static void crop(ContactActivity list) {
		// The crop must be the next activity started for a result. Handing the same intent back
		// lets Robolectric match the result to the list's request.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		CropImage crop = Robolectric.buildActivity(CropImage.class, started.intent).setup().get();
		crop.findViewById(R.id.crop_save).performClick();
		shadowOf(list).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	static void write(OutputStream out, byte[] data) throws IOException {
		out.write(data);
		out.close();
	}

	@Test
	public void startAsksForPermissionsReadsContactsAndOpensList() {
		// dlg1 is saved as 2 beforehand, so the assert below shows that loadPref copied the saved
		// value.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("dlg1", 2).commit();
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		Activity_Home home = Robolectric.setupActivity(Activity_Home.class);
		assertEquals(2, Preference.getInstanse().dlg1);
		// Nothing is granted yet, so both permissions are requested in this order; Robolectric
		// records the request as a started ACTION_REQUEST_PERMISSIONS activity.
		String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_CONTACTS + Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0] + asked[1]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// The grant array is not read; openList checks READ_CONTACTS, which is granted now.
		home.onRequestPermissionsResult(1, asked, new int[] { 0, 0 });
		assertEquals(ContactActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(4, Activity_Home.allContactOfMyPhone.size());
		PhoneContactNumbers bob = Activity_Home.allContactOfMyPhone.get(0);
		// Entries keep the provider's order, and phoneId carries the contact id, here 1.
		assertEquals("1 Bob Stone 555-0101", bob.phoneId + " " + bob.name + " " + bob.contact);
	}

	@Test
	public void listShowsEachContactWithItsPhotoOrTheTheme() {
		ContactActivity list = FakeContacts.openList(true);
		// The progress layout is gone once the list is shown.
		assertEquals(View.GONE, list.progresslayout_contact.getVisibility());
		// Rows come in provider order. Only Bob's row shows a stored photo, taken from his contact
		// photo by the export.
		assertEquals(BOB + ALICE + ANNA + CARL, FakeContacts.describe(list));
	}

	@Test
	public void exportWritesEachContactPhotoOnce() {
		ContactActivity list = FakeContacts.openList(true);
		List<PhoneContactNumbers> rows = stored();
		assertEquals(1, rows.size());
		assertEquals("Bob Stone 555-0101", rows.get(0).name + " " + rows.get(0).contact);
		// A stored row's phoneId is the exported file's path inside list.dir; the height of 40
		// comes from the 30x40 picture FakeContacts serves for Bob.
		File exported = new File(rows.get(0).phoneId);
		assertEquals(list.dir, exported.getParentFile());
		assertEquals(40, BitmapFactory.decodeFile(exported.getPath()).getHeight());
		// isRead is saved as true after the export.
		assertTrue(list.getSharedPreferences("pref", 0).getBoolean("isRead", false));
	}

	@Test
	public void exportRunsOnlyWhileNotReadAndPhotoFallsBackWhenItsFileIsGone() {
		ContactActivity list = FakeContacts.openList(true);
		// A second start adds no row while the exported file is still there.
		FakeContacts.openList(true);
		assertEquals(1, stored().size());

		// Deleting the file leaves its row in place, but Bob's list row falls back to the theme.
		assertTrue(new File(stored().get(0).phoneId).delete());
		assertEquals(theme(BOB) + ALICE + ANNA + CARL, FakeContacts.describe(list));

		// After the file is gone, a new start exports Bob's photo again as a second row, and his
		// list row shows a stored photo again.
		list = FakeContacts.openList(true);
		assertEquals(2, stored().size());
		assertEquals(BOB + ALICE + ANNA + CARL, FakeContacts.describe(list));
	}

	@Test
	public void noticeShowsUntilConfirmed() {
		ContactActivity list = FakeContacts.openList(true);
		// On a first start dlg1 is 1, so the list shows the notice. Its negative button confirms
		// it, and the idle runs the work posted by that click before dlg1 is read.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Notise", shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = list.getSharedPreferences("pref", 0);
		assertEquals(2, prefs.getInt("dlg1", 0));

		FakeContacts.openList(true);
		// The latest dialog is still the old one, so the second start showed no new notice.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, prefs.getInt("dlg1", 0));
	}

	@Test
	public void searchFiltersByPrefixSortedAndCloseBringsAllBack() {
		ContactActivity list = FakeContacts.openList(true);
		// Names are matched by prefix regardless of case, so "a" keeps alice Marsh and Anna Lee
		// and drops Bob Stone and Carl Ash.
		list.search_contact.setText("a");
		assertEquals(ALICE + ANNA, FakeContacts.describe(list));
		assertEquals(View.VISIBLE, list.btn_close_contact.getVisibility());

		// Closing the search empties it and brings back all contacts, sorted by name regardless of
		// case (alice, Anna, Bob, Carl) rather than in provider order.
		list.btn_close_lay_contact.performClick();
		assertEquals("", list.search_contact.getText().toString());
		assertEquals(ALICE + ANNA + BOB + CARL, FakeContacts.describe(list));
		assertEquals(View.INVISIBLE, list.btn_close_contact.getVisibility());
	}

	@Test
	public void tapOpensPhotoDialogCancelClosesItAndBackClosesList() {
		ContactActivity list = FakeContacts.openList(true);
		// Position 1 is alice Marsh; the first child of each action row in the dialog holds its
		// label.
		Dialog dialog = tap(list, 1);
		assertTrue(dialog.isShowing());
		String words = "";
		for (int id : new int[] { R.id.image_gallery_lay_dialog, R.id.image_camera_lay_dialog, R.id.image_preview_lay_dialog,
				R.id.image_remove_lay_dialog, R.id.image_cancel_lay_dialog }) {
			words += ((TextView) ((ViewGroup) dialog.findViewById(id)).getChildAt(0)).getText() + " ";
		}
		assertEquals("Gallery Camera Preview Remove Cancel ", words);

		dialog.findViewById(R.id.image_cancel_lay_dialog).performClick();
		assertFalse(dialog.isShowing());
		// back is the list's own button, and clicking it finishes the list.
		list.back.performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void galleryPictureIsCroppedAndStoredOnceForTheContact() throws IOException {
		ContactActivity list = FakeContacts.openList(true);
		// Gallery starts ACTION_PICK for a result. Answering with a file URI to a 400x400 PNG
		// makes the list start the crop that crop(list) then plays.
		tap(list, 1).findViewById(R.id.image_gallery_lay_dialog).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(list.getCacheDir(), "picked.png");
		write(new FileOutputStream(picked), FakeContacts.png(400, 400, Color.GREEN));
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(list);

		// Only alice's row changes. The new row comes second in id order, after Bob's exported
		// one, and 300x400 means the list asked CropImage for a 3:4 aspect: 400*3/4 = 300.
		assertEquals(BOB + photo(ALICE) + ANNA + CARL, FakeContacts.describe(list));
		assertEquals(2, stored().size());
		Bitmap saved = BitmapFactory.decodeFile(stored().get(1).phoneId);
		assertEquals("alice Marsh 300x400", stored().get(1).name + " " + saved.getWidth() + "x" + saved.getHeight());
	}

	@Test
	public void cameraWithoutExternalStorageWritesThroughInternalProvider() throws IOException {
		// false unmounts external storage, so the camera's output extra is the internal provider's
		// CONTENT_URI. Writing through that URI plays the camera by filling the provider's temp
		// file.
		ContactActivity list = FakeContacts.openList(false);
		tap(list, 2).findViewById(R.id.image_camera_lay_dialog).performClick();
		Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		write(list.getContentResolver().openOutputStream(output), FakeContacts.png(400, 400, Color.BLUE));
		// The camera result carries no data, so the list has to use the output location it chose
		// itself.
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(list);

		assertEquals(BOB + ALICE + photo(ANNA) + CARL, FakeContacts.describe(list));
	}

	@Test
	public void cropSavesTheCentreAtTheAspectOrCancels() throws IOException {
		// A 200x100 picture at 3:4 is too wide, so its width is cut to 100*3/4 = 75, giving
		// 75x100. Save overwrites the same file.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
		write(new FileOutputStream(picture), FakeContacts.png(200, 100, Color.RED));
		Intent intent = new Intent().putExtra("image-path", picture.getPath()).putExtra("aspectX", 3).putExtra("aspectY", 4);
		CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		crop.findViewById(R.id.crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(picture.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
		assertEquals("75x100", saved.getWidth() + "x" + saved.getHeight());

		// A second run on the now 75x100 file is cancelled; no result was set, so the code stays
		// at the RESULT_CANCELED default.
		crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		crop.findViewById(R.id.crop_cancel).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}

	@Test
	public void previewShowsContactWithItsPhotoOrTheTheme() {
		ContactActivity list = FakeContacts.openList(true);
		// Bob's preview shows his 30x40 exported photo, so its width is 30; alice has none and
		// gets the theme, whose width of 60 tells the two apart.
		for (int position = 0; position < 2; position++) {
			tap(list, position).findViewById(R.id.image_preview_lay_dialog).performClick();
			Activity preview = Robolectric.buildActivity(Activity_PreviewCall.class, shadowOf(list).getNextStartedActivity()).setup().get();
			String name = ((TextView) preview.findViewById(R.id.preview_name)).getText() + " | "
					+ ((TextView) preview.findViewById(R.id.preview_number)).getText();
			Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_photo)).getDrawable()).getBitmap();
			assertEquals(position == 0 ? "Bob Stone | 555-0101 30" : "alice Marsh | 555-0102 60", name + " " + shown.getWidth());
		}
	}

	@Test
	public void removeBringsBackTheThemeOrSaysThereIsNone() {
		ContactActivity list = FakeContacts.openList(true);
		// Adds a later row for Bob whose path has no file behind it.
		PhoneContactNumbers chosen = stored().get(0);
		String exported = chosen.phoneId;
		chosen.phoneId = exported + ".chosen.jpg";
		DBManager.getInstance(list).addFile(chosen);
		tap(list, 0).findViewById(R.id.image_remove_lay_dialog).performClick();
		assertEquals(exported, stored().get(0).phoneId);

		// After two removes no stored row is left, and Bob's row shows the theme.
		tap(list, 0).findViewById(R.id.image_remove_lay_dialog).performClick();
		assertEquals(theme(BOB) + ALICE + ANNA + CARL, FakeContacts.describe(list));
		assertEquals(0, stored().size());

		tap(list, 1).findViewById(R.id.image_remove_lay_dialog).performClick();
		// alice has no stored row, so Remove only shows this toast.
		assertEquals("No image to remove", ShadowToast.getTextOfLatestToast());
	}
}
