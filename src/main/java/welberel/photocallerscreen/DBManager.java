/*
 * Keeps a table files in photos.db whose phoneId column holds a photo file's path. Rows are read
 * back as PhoneContactNumbers ordered by id, inserted without an id so SQLite assigns the next
 * one, and deleted by id. One helper is shared per application context.
 */
package welberel.photocallerscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The stored photos: one row a photo file, with the contact's number and name. */
public class DBManager extends SQLiteOpenHelper {
	private static DBManager instance;
	private final Context app;

	private DBManager(Context app) {
		super(app, "photos.db", null, 1);
		this.app = app;
	}

	public static synchronized DBManager getInstance(Context context) {
		// Rebuilds the helper when asked with a different application's context, so it never keeps
		// a previous application's database.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new DBManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE files (id INTEGER PRIMARY KEY AUTOINCREMENT, contact TEXT, name TEXT, phoneId TEXT)");
	}

	/**
	 * The version passed to the constructor is 1 and this does nothing, so a higher version alone
	 * would leave an existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<PhoneContactNumbers> getfiles() {
		ArrayList<PhoneContactNumbers> files = new ArrayList<PhoneContactNumbers>();
		// Ordered by id, so older rows come first; Activity_PreviewCall relies on this to take the
		// newest match.
		Cursor c = getReadableDatabase().query("files", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			PhoneContactNumbers file = new PhoneContactNumbers();
			file.id = c.getInt(c.getColumnIndexOrThrow("id"));
			file.contact = c.getString(c.getColumnIndexOrThrow("contact"));
			file.name = c.getString(c.getColumnIndexOrThrow("name"));
			file.phoneId = c.getString(c.getColumnIndexOrThrow("phoneId"));
			files.add(file);
		}
		c.close();
		return files;
	}

	public void addFile(PhoneContactNumbers file) {
		ContentValues values = new ContentValues();
		values.put("contact", file.contact);
		values.put("name", file.name);
		values.put("phoneId", file.phoneId);
		getWritableDatabase().insert("files", null, values);
	}

	public void deleteRowFromStock(int id) {
		getWritableDatabase().delete("files", "id=?", new String[] { String.valueOf(id) });
	}
}
