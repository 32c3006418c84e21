package com.evmetix.nightvisioncamera;

import android.graphics.Bitmap;

/**
 * PhotoViewActivity shows, rotates and overwrites finalbitmap, so it must be set first.
 */
public class Global {

	// for storing the temp. finally captured bitmap
	public static Bitmap finalbitmap;
}
