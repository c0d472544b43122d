/*
 * Lists the phone's contacts and lets the user attach a photo file to any contact, storing each
 * attachment through DBManager as a row of contact number, name and file path. On create, a worker
 * thread copies each contact's address-book photo into a JPEG in the app's photo folder when the
 * Preference isRead flag is false, then builds the list on the UI thread. Choosing a photo goes
 * from the gallery or the camera (request 1 or 2) to a crop activity (request 3), all through one
 * shared temp file; the cropped result is saved as a new JPEG and a new row. The static pos,
 * imageView, last_Modified and new_List carry the chosen contact from performPhoto and getPhoto
 * into onActivityResult, so performPhoto must run before a result arrives.
 */
package welberel.photocallerscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class ContactActivity extends Activity {
	ListView contact_list;
	EditText search_contact;
	Button btn_close_contact;
	RelativeLayout btn_close_lay_contact;
	CustemContactAdapter contactAdapter;	
	/**
	 * Set by openPhoto and performPhoto; the remove handler and onActivityResult index it with
	 * pos, so it must be the same list the picker dialog was opened from.
	 */
	public static List<PhoneContactNumbers> last_Modified;
	/**
	 * Set by getPhoto to the list it was last called with; after a crop is saved, onActivityResult
	 * rebuilds the adapter from this list.
	 */
	public static List<PhoneContactNumbers> new_List;
	LinearLayout progresslayout_contact;	
	/**
	 * Cached copy of the stored photo rows, fetched again before each lookup so that it reflects
	 * rows added or deleted since.
	 */
	ArrayList<PhoneContactNumbers> nameDb;	
	/**
	 * Gallery copies and camera output are written to this one temp file, and the crop step reads
	 * it, so only one pick can be in progress at a time.
	 */
	public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";	
	Context context;
	RelativeLayout image_gallery_lay_dialog,image_camera_lay_dialog,image_preview_lay_dialog,image_remove_lay_dialog,image_cancel_lay_dialog;	
	/**
	 * Folder that receives every saved contact photo JPEG; onCreate chooses it and creates it if
	 * needed.
	 */
	File dir;
	/**
	 * Index into last_Modified of the contact whose dialog was opened last; being static, it is
	 * shared by all instances until the next performPhoto call.
	 */
	static int pos=0;
	static ImageView imageView;
	/** Interstitial AD Facebook **/
	InterstitialAd interstitialAd;
	ImageView back;
	/**
	 * Temp image path that onCreate chooses and that takePicture, onActivityResult and
	 * startCropImage share.
	 */
	private File mFileTemp;
	/**
	 * True only when external storage is mounted read-write; a read-only mount reports a different
	 * state and counts as false.
	 */
	public static boolean isSdCard() {

		String state = Environment.getExternalStorageState();

		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		contact_list = (ListView) findViewById(R.id.contact_list);

		context = this;

		// Initial load of the stored rows; onActivityResult checks whether this list is empty.
		nameDb = DBManager.getInstance(getApplicationContext()).getfiles();

		search_contact = (EditText) findViewById(R.id.search_contact);
		progresslayout_contact = (LinearLayout) findViewById(R.id.progresslayout_contact);

		// With external storage mounted, photos go under its root; otherwise they go into a
		// private app directory, which the camera app cannot reach.
		if (isSdCard()) {
			dir = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()+"/DCID"+"/@string/HD Photo callerID");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			ContextWrapper cw = new ContextWrapper(this);
			dir = new File(cw.getDir("DCID", Context.MODE_PRIVATE), "@string/FullScreen HD Photo CallerID");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		// An empty photo folder means no photos were imported, so isRead is cleared and saved, and
		// displayContacts will import them again.
		if (dir.listFiles().length == 0) {
			Preference.getInstanse().isRead = false;
			Preference.getInstanse().savePref(getApplicationContext());
		}

		// The import runs off the UI thread because it queries the contacts provider and writes
		// files; the progress layout stays up until UpdateListRunnable hides it.
		Thread displayContacts = new Thread(new DisplayContactsRunnable());
		displayContacts.start();
		
		// The temp file sits on external storage when it is mounted, so the camera can write to it
		// through a file Uri; otherwise it goes to the private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		btn_close_contact = (Button) findViewById(R.id.btn_close_contact);
		btn_close_lay_contact = (RelativeLayout) findViewById(R.id.btn_close_lay_contact);
		btn_close_lay_contact.setOnClickListener(new ClearSearchListener());
		search_contact.addTextChangedListener(new SearchTextWatcher());

	}

	/**
	 * Runs on the worker thread. While isRead is false, each contact's phoneId is parsed as a long
	 * and passed to openPhoto; a non-numeric phoneId throws NumberFormatException, which is
	 * printed, and that contact is skipped. The list is then posted to the UI thread and isRead is
	 * saved as true.
	 */
	public void displayContacts() {

		for (int i = 0; i < Activity_Home.allContactOfMyPhone.size(); i++) {
			try {
				if (!Preference.getInstanse().isRead) {
					openPhoto(Long.parseLong(Activity_Home.allContactOfMyPhone.get(i).phoneId),i,Activity_Home.allContactOfMyPhone);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Views may only be changed on the UI thread, so the adapter is built through
		// runOnUiThread rather than here.
		runOnUiThread(new UpdateListRunnable());

		// Preferences are reloaded, then isRead is set and saved, so a later onCreate skips the
		// import unless the photo folder is empty.
		Preference.getInstanse().loadPref(getApplicationContext());
		Preference.getInstanse().isRead = true;
		Preference.getInstanse().savePref(getApplicationContext());
	}

	/**
	 * Replaces the adapter with one over the full contact list and hides the progress layout; the
	 * notice appears only while dlg1 is 1.
	 */
	class UpdateListRunnable implements Runnable {
		@Override
		public void run() {
			contactAdapter = new CustemContactAdapter(ContactActivity.this,
					Activity_Home.allContactOfMyPhone);
			contact_list.setAdapter(contactAdapter);
			progresslayout_contact.setVisibility(LinearLayout.GONE);
			
			if(Preference.getInstanse().dlg1==1){
				openAlert();
			}
		}
	}

	class DisplayContactsRunnable implements Runnable {
		@Override
		public void run() {
			displayContacts();
		}
	}

	/**
	 * Sets dlg1 to 2 and saves it; UpdateListRunnable shows the notice only when dlg1 is 1, so it
	 * does not appear again.
	 */
	class NoticeOkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Preference.getInstanse().dlg1=2;

			Preference.getInstanse().savePref(getApplicationContext());

			dialog.cancel();
		}
	}

	private void openAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Notise");
		alertDialog.setMessage("You can set HD photo on any Contact.");
		alertDialog.setNegativeButton("OK", new NoticeOkListener());
		alertDialog.create().show();
	}

	/**
	 * Reads the contact's photo blob from Contacts/<id>/photo and decodes it. If it decodes, the
	 * image is written as a JPEG at quality 100 into dir, and a row pairing the number and name at
	 * index i with that file is stored. Returns the bitmap, or null when there is no cursor, no
	 * row, no blob, or a Throwable is caught.
	 */
	public Bitmap openPhoto(long contactId, int i,List<PhoneContactNumbers> allContactOfMyPhone) throws IOException {

		System.gc();

		nameDb = DBManager.getInstance(getApplicationContext()).getfiles();

		// Side effect: last_Modified now points at the list passed in, the same list that
		// performPhoto sets.
		last_Modified = allContactOfMyPhone;

		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);

		Uri photoUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

		Cursor cursor = this.context.getContentResolver().query(photoUri,
				new String[] { ContactsContract.Contacts.Photo.PHOTO }, null,
				null, null);
		// A null cursor from the provider is treated as having no photo.
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {

					Bitmap bitmap = BitmapFactory
							.decodeStream(new ByteArrayInputStream(data));

					if (bitmap != null) {
						PhoneContactNumbers row = new PhoneContactNumbers();
						// Files are named by the current time in milliseconds, for example
						// 1700000000000.jpg.
						File file = new File(dir.toString(), String.valueOf(System.currentTimeMillis()) + ".jpg");

						row.contact = last_Modified.get(i).contact;
						row.name = last_Modified.get(i).name;
						// For stored rows, phoneId holds the saved file path, not a contact id;
						// getPhoto reads it back as a path.
						row.phoneId = file.toString();

						FileOutputStream stream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

						stream.flush();
						stream.close();

						DBManager.getInstance(getApplicationContext()).addFile(row);
					}
					cursor.close();
					return bitmap;
				}
			}
		} catch (Throwable e) {
			cursor.close();
		}
		cursor.close();
		return null;
	}

	/**
	 * Request code 1; onActivityResult copies the chosen image into mFileTemp before cropping.
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");	
		startActivityForResult(intent, 1);
	}
	/**
	 * Request code 2. The camera writes to mFileTemp when external storage is mounted, otherwise
	 * to InternalStorageContentProvider.CONTENT_URI. If no camera app exists, the
	 * ActivityNotFoundException is swallowed and the dialog just closes.
	 */
	private void takePicture() throws IOException {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
	        
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	/**
	 * Sorts the given list in place by the toString text of each entry, ignoring case, then shows
	 * it through a new adapter.
	 */
	public void setSearch(List<PhoneContactNumbers> list) {
		Collections.sort(list, new IgnoreCaseComparator());
		contact_list.setAdapter(new CustemContactAdapter(this,list));
	}

	class IgnoreCaseComparator implements Comparator<PhoneContactNumbers> {
		public int compare(PhoneContactNumbers contactA, PhoneContactNumbers contactB) {
			return contactA.toString().compareToIgnoreCase(contactB.toString());
		}
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Prefix match: each contact's name is lowercased and trimmed, and the key is only
			// lowercased, so the key "an" matches " Anna" but the key " an" matches nothing. An
			// empty key matches every contact.
			String searchKey = search_contact.getEditableText().toString();
			List<PhoneContactNumbers> matches = new ArrayList<PhoneContactNumbers>();

			for (PhoneContactNumbers contact : Activity_Home.allContactOfMyPhone) {
				if (contact.name.toLowerCase().trim()
						.startsWith(searchKey.toLowerCase())) {
					matches.add(contact);
				}
			}
			setSearch(matches);

			// count is the length of the text inserted by this edit, so the clear button shows
			// after typing or pasting and hides after any deletion.
			if (count > 0) {
				btn_close_contact.setVisibility(View.VISIBLE);
			} else {
				btn_close_contact.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Setting empty text fires SearchTextWatcher with an empty key, which brings back the full
	 * sorted list.
	 */
	class ClearSearchListener implements View.OnClickListener {
		public void onClick(View v) {
			btn_close_contact.setBackgroundResource(R.drawable.cross);
			search_contact.setText("");
		}
	}
	
	/**
	 * Saves the position, image view and list in the static fields that the result handlers read.
	 * It then starts an ad load and shows a full-screen picker with gallery, camera, preview,
	 * remove and cancel actions.
	 */
	public void performPhoto(final int pos1, final ImageView imageView_,final List<PhoneContactNumbers> allContactOfMyPhone) { 
		
	    final Dialog dialog = new Dialog(ContactActivity.this, R.style.FullHeightDialog);  
	    imageView=imageView_;
	    pos=pos1;
	    last_Modified=allContactOfMyPhone;
	    dialog.setContentView(R.layout.image_picker_dialog1);
	    // The interstitial is shown over this dialog as soon as it loads.
	    LoadFBInterestial();
	   
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	    image_gallery_lay_dialog = (RelativeLayout)dialog.findViewById(R.id.image_gallery_lay_dialog);
	    image_camera_lay_dialog = (RelativeLayout)dialog.findViewById(R.id.image_camera_lay_dialog);
	    image_preview_lay_dialog = (RelativeLayout)dialog.findViewById(R.id.image_preview_lay_dialog);
	    image_remove_lay_dialog = (RelativeLayout)dialog.findViewById(R.id.image_remove_lay_dialog);
	    image_cancel_lay_dialog = (RelativeLayout)dialog.findViewById(R.id.image_cancel_lay_dialog);
	    
	    image_gallery_lay_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openGallery();
				 dialog.dismiss();
			}
		});
	    image_camera_lay_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					takePicture();
				} catch (IOException e) {
					e.printStackTrace();
				}
				 dialog.dismiss();
			}
		});
	    image_preview_lay_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent im = new Intent(ContactActivity.this, Activity_PreviewCall.class);
		   		 // The preview screen gets the contact index under the key "posi".
		   		 im.putExtra("posi", pos);
		   		 startActivity(im);
				 dialog.dismiss();
			}
		});
	    image_remove_lay_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searches the stored rows from the newest index backwards for an exact,
				// case-sensitive name match and deletes only that row. For example, if rows 0 and
				// 4 are both "Bob", row 4 is deleted and row 0 stays.
				boolean found = false;
	    	    int row = 0;
	    	    nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
	    	    
	    	    for (int i = nameDb.size() - 1; i >= 0; i--) {
	    	    	if(last_Modified.get(pos).name.equals(nameDb.get(i).name)){
	    	    		found = true;
	    	    		row = i;
	    	    		break;
	    	    	}
	   	    	}
	   	    	if (found) {
	   	    		DBManager.getInstance(getApplicationContext()).deleteRowFromStock(nameDb.get(row).id);
			    	
			    	contact_list.setAdapter(new CustemContactAdapter(ContactActivity.this,last_Modified));			    	
			    	contact_list.setSelected(true);     
			    	
			    	// For positions above 3, the list scrolls to the row above the edited one;
			    	// lower positions keep the list at its current place.
			    	if (pos > 3) {
			    		contact_list.setSelection(pos-1);
			    		contact_list.getItemAtPosition(pos-1);
					}
			    	dialog.dismiss();
	   	    	} else {
	   	    		Toast.makeText(ContactActivity.this, "No image to remove", 500).show();
				}
			}
		});
	    image_cancel_lay_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 dialog.cancel();
			}
		});
	    dialog.show();
	    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Results other than RESULT_OK are ignored for every request code, including unknown ones.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;			
            switch (requestCode) {
            case 1:
				try {
				    // The picked content is copied into mFileTemp so that the crop step always
				    // reads from one file path.
				    InputStream inputStream = getContentResolver().openInputStream(data.getData());
				    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				    copyStream(inputStream, fileOutputStream);
				    fileOutputStream.close();
				    inputStream.close();					
				    startCropImage();					
				} catch (Exception e) {					
					Toast.makeText(ContactActivity.this, "Could not read the image", Toast.LENGTH_SHORT).show();
					}
                break;
                
            case 2:
            	// The camera has already written its image to mFileTemp, so cropping can start
            	// right away.
            	startCropImage();                
                break;
                
            case 3:
            	
                // The crop activity returns "image-path"; if it is missing, nothing is saved.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    break;
                }
                
                // Reads the cropped image back from mFileTemp, the path given to the crop step. If
                // decoding returns null, compress throws, and the generic catch below handles it.
                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                System.gc();
                
                File file = new File(dir.toString(), String.valueOf(System.currentTimeMillis()) + ".jpg");
	              
	              try {
					FileOutputStream stream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					try{
					    stream.flush();
					    stream.close();
					} catch(IOException e){
					    e.printStackTrace();
					}
					PhoneContactNumbers row = new PhoneContactNumbers();
					row.contact = last_Modified.get(pos).contact;
					row.name = last_Modified.get(pos).name;
					row.phoneId = file.toString();
					
					if(nameDb!=null&&nameDb.size()!=0){						
						// The new row is stored and the rows are reloaded. The list is then
						// rebuilt from new_List and scrolled to pos.
						DBManager.getInstance(getApplicationContext()).addFile(row);					
						nameDb = DBManager.getInstance(getApplicationContext()).getfiles();					
						contact_list.setAdapter(new CustemContactAdapter(ContactActivity.this,new_List));					
						contact_list.setSelected(true);					
						contact_list.setSelection(pos);
						contact_list.getItemAtPosition(pos);					
					}else{					
						DBManager.getInstance(getApplicationContext()).addFile(row);					
						nameDb = DBManager.getInstance(getApplicationContext()).getfiles();					
						contact_list.setAdapter(new CustemContactAdapter(ContactActivity.this,new_List));					
						contact_list.setSelected(true);					
						contact_list.setSelection(pos);
						contact_list.getItemAtPosition(pos);					
					}
	              } catch (FileNotFoundException e) {					
					e.printStackTrace();
					super.onActivityResult(requestCode, resultCode, data);
					}
	              catch (Exception e) {			
					e.printStackTrace();
					super.onActivityResult(requestCode, resultCode, data);
					}
	              
                break;
                
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
            
        }
    }
	
	/**
	 * Opens CropImage on mFileTemp with scaling at a 3:4 aspect ratio; its result comes back as
	 * request 3.
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 4);

		startActivityForResult(intent, 3);
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1 and closes neither stream; callers close both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
		    output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * For the contact at position, scans every stored row for one whose number and name both match
	 * ignoring case and whose file exists, and sets the decoded file as the background of imgv.
	 * With no match, it shows a 40x40 sampled theme image chosen by Preference.imageposition. Any
	 * exception is swallowed.
	 */
	public void getPhoto(final long contactId, final ImageView imgv, int position, List<PhoneContactNumbers> allContactOfMyPhone) {
	     Bitmap bitmap = null;
	      
	    try { 
	        	
	        File file = null;
	        boolean found = false;      
	        nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
	        
	        String contact=allContactOfMyPhone.get(position).contact;
	        String name=allContactOfMyPhone.get(position).name;
	        
	        // Records this list for onActivityResult, which rebuilds the adapter from it after a
	        // crop.
	        new_List=allContactOfMyPhone;
	        for (int i = 0; i <nameDb.size(); i++) {	        	
	        	try {	            
		             // A failure while comparing one row, such as a null contact, skips only that
		             // row.
		             String rowContact=nameDb.get(i).contact;	        
		             String rowName=nameDb.get(i).name;	             
		                
		            if (contact.equalsIgnoreCase(rowContact)&&(name.equalsIgnoreCase(rowName))) {
		            	System.out.println();
		            	file = new File(nameDb.get(i).phoneId);
		                if (file.exists()) {
		                	found = true;
		                }
		            }
		            
	        	} catch (Exception e2) {
	        	        
	    	    }
	    }       
	    if (found) { 
	         bitmap = new_decode(file);
	         imgv.setBackground(new BitmapDrawable(getResources(), bitmap));
	    } else {
	    	    		
	    	// The fallback view is also saved in the static imageView.
	    	imageView=imgv;		    	
			imageView.setBackground(new BitmapDrawable(getResources(), 
					ThemeActivity.decodeSampledBitmapFromResource(getResources(),Utility.mthemeId[Preference.getInstanse().imageposition], 40, 40)));			
	    	return;
	 	}   
	    } catch (Exception e) {
	        e.toString();
	    }
	}
	
	/**
	 * Decodes in two passes. The first reads only the bounds to get the size; the second decodes
	 * the full image and scales it to the reduced size. Returns null on IOException or when memory
	 * runs out.
	 */
	public static Bitmap new_decode(File f) {
		// Decode image size
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		bounds.inDither=false;
		bounds.inPurgeable=true;
		bounds.inInputShareable=true;
		try {
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		int width = bounds.outWidth;
		int height = bounds.outHeight;
		// Shrink the target size until both sides are below 300 * 1.5
		while (true) {
			if ((width / 1.5 < 300) && (height / 1.5 < 300)) {
				break;
			}
			// Example: 1200x900 becomes 800x600, then 533x400, then 355x266. The loop stops there
			// because 355/1.5 and 266/1.5 are both under 300; integer division truncates at each
			// step.
			width /= 1.5;
			height /= 1.5;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither=false;
		options.inPurgeable=true;
		options.inInputShareable=true;
		Bitmap bitmap = null;
		try {
			// The full image is decoded first and only then scaled to width x height. Running out of
			// memory returns null.
			FileInputStream in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null, null);
			in.close();
			System.out.println(" IW " + width);
			System.out.println("IHH " + height);
			// The bitmap is scaled with filtering on, to the reduced width and height worked out
			// above.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;

		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/** Facebook Interesial AD Code **/
	
	private void LoadFBInterestial(){
		// Each performPhoto call creates and loads a new interstitial. onAdLoaded shows it at
		// once, and load errors are ignored, so the picker works without an ad.
		interstitialAd = new InterstitialAd(ContactActivity.this, getString(R.string.interstitial_fb));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad arg0, AdError arg1) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad arg0) {

			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {

			}

			@Override
			public void onLoggingImpression(Ad arg0) {

			}
		});

		// Loading is asynchronous; the listener is attached before loadAd so that the loaded
		// callback is not missed.
		interstitialAd.loadAd();
	}

}
