/*
 * Static shared state for the chosen photos, read by PhotoActivity and reset by
 * PhotoStorage.clearCache. It also has a helper that decodes a file at reduced size.
 */
package com.elvelin.framework.bountytask.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The photos chosen for a submission: their paths, and the bitmaps decoded so far, in order. */
public class PhotoSelection {
	public static ArrayList<String> paths = new ArrayList<String>();
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Reset to 0, together with both lists, by PhotoStorage.clearCache.
	 */
	public static int loadedCount = 0;

	/** Decodes the image at path, scaled down to at most 1000 px a side (null if unreadable). */
	public static Bitmap decodeBitmap(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the image size, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. Example: a 4000x3000 image goes
		// 1→2→4 and stops, since 4000/4 = 1000 is not above 1000.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1000) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
