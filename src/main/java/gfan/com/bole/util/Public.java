package gfan.com.bole.util;

import android.graphics.Bitmap;

import gfan.com.bole.dz.DzpkActivity;

public class Public {

	/** The file of the app's files folder scaled to w x h, or null. The cached bitmap is kept. */
	public static Bitmap get_bitmap_byname(DzpkActivity activity, String file, int w, int h) {
		Bitmap bmp = activity.get_bitmap_byname(file);
		if (bmp == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}
}
