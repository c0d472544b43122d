/*
 * Cuts the largest rectangle at aspectX:aspectY from the centre of the picture named by
 * image-path, and on Save overwrites that same file with it as JPEG at quality 100. A missing
 * path, or a file that does not decode, finishes the activity at once with no result set, which
 * the caller receives as RESULT_CANCELED.
 */
package welberel.photocallerscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the extra image-path about its centre to aspectX:aspectY. Save writes the
 * crop back to image-path and returns RESULT_OK with image-path; Cancel and back return
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {
	String path;
	Bitmap crop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		path = getIntent().getStringExtra("image-path");
		Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture == null) {
			finish();
			return;
		}
		// Both default to 1, which gives a square crop.
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		int w = picture.getWidth(), h = picture.getHeight();
		// Cross-multiplying compares the two aspects, and the longer side is cut. Example: 300x600
		// at 1:1 gives 300 > 600, which is false, so h = 300*1/1 = 300 and the crop is 300x300
		// starting at x 0, y 150.
		if (w * aspectY > h * aspectX) {
			w = h * aspectX / aspectY;
		} else {
			h = w * aspectY / aspectX;
		}
		crop = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(crop);

		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					FileOutputStream out = new FileOutputStream(path);
					crop.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					// Set only after the write succeeds; on IOException the activity still
					// finishes with the default RESULT_CANCELED.
					setResult(RESULT_OK, new Intent().putExtra("image-path", path));
				} catch (IOException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
