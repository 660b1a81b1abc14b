/*
 * Writes bitmaps as JPEG files into a fixed folder on external storage, and clears that folder
 * together with the shared photo selection.
 */
package com.elvelin.framework.bountytask.photo.activity;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The JPEG copies of the chosen photos that a submission uploads. */
public class PhotoStorage {
	/**
	 * Computed once when the class loads. It ends with a slash so file names can be appended
	 * directly.
	 */
	public static String cacheDir = Environment.getExternalStorageDirectory() + "/meifanbar/photo/";

	public static void saveBitmap(Bitmap bm, String baseName) {
		if (bm == null) {
			return;
		}
		// Creates any missing folders and changes nothing if they already exist.
		new File(cacheDir).mkdirs();
		try {
			// Example: baseName photo1 is written to cacheDir as photo1.JPEG at quality 90,
			// replacing any file of that name.
			FileOutputStream out = new FileOutputStream(cacheDir + baseName + ".JPEG");
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Deletes the copies and forgets the chosen photos. */
	public static void clearCache() {
		File[] files = new File(cacheDir).listFiles();
		// listFiles gives null when the folder is missing or unreadable; then nothing is deleted,
		// but the selection is still reset.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		PhotoSelection.paths.clear();
		PhotoSelection.bitmaps.clear();
		PhotoSelection.loadedCount = 0;
	}
}
