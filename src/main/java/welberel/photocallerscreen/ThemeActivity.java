/*
 * Decodes a drawable resource in two passes: first only its bounds, then its pixels at a sample
 * size chosen from those bounds.
 */
package welberel.photocallerscreen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes the theme images. Nothing opens a theme screen, so this holds only the decoder. */
public class ThemeActivity {

	/** Decodes with the largest power-of-two inSampleSize that keeps both sides at least the requested size. */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, o);
		int sample = 1;
		// Example: a 400x400 image asked for at 40x40. Halving gives 200, then 100, then 50, all
		// at least 40; the next step gives 25, so sample stays 8 and the result is 50x50.
		while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		o.inSampleSize = sample;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, o);
	}
}
