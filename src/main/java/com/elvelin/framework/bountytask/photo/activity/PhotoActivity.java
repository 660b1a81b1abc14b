/*
 * Shows the bitmap at the index given in extra ID, taken from the shared selection. A missing
 * extra means index 0, and the index must be below the number of bitmaps decoded so far.
 */
package com.elvelin.framework.bountytask.photo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.elvelin.framework.base.SuperActivity;

/** Shows one chosen photo, the one at the position in extra "ID". */
public class PhotoActivity extends SuperActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(PhotoSelection.bitmaps.get(getIntent().getIntExtra("ID", 0)));
		setContentView(image);
	}
}
