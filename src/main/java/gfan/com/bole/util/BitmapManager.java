package gfan.com.bole.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManager {

	public static Bitmap CreateBitmap(Context context, int resId) {
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
	}

	/** The tile at (col, row) when src is cut into cols x rows tiles; src is kept. */
	public static Bitmap Get_SmallBitmap(Bitmap src, int cols, int rows, int col, int row) {
		int w = src.getWidth() / cols;
		int h = src.getHeight() / rows;
		return Bitmap.createBitmap(src, col * w, row * h, w, h);
	}

	/** Always a new w x h bitmap, since callers recycle the source. */
	public static Bitmap CeateZoomBitmap(Bitmap src, int w, int h) {
		Bitmap bmp = Bitmap.createScaledBitmap(src, w, h, true);
		return bmp == src ? src.copy(src.getConfig(), true) : bmp;
	}

	/** The drawable id for a file name (its extension dropped), 0 when there is none. */
	public static int getDrawableIDByName(Context context, String name) {
		if (name == null) {
			return 0;
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
