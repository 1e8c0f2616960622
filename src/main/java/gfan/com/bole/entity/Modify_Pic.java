/*
 * Shows a picture in landscape, lets the user zoom it in 0.1 steps and drag it under a centred
 * square box, and on confirm crops what lies under the box into a new bitmap stored on InfoCenter.
 * show() must run first: it records the source bitmap, loads the layout, then Init_Size places
 * image and box and Init_Event wires the buttons and drag. The handlers share zw/zh (displayed
 * size), zoom, boxr and px/py, and each of them resizes or moves the ImageView only through its
 * RelativeLayout margins.
 */
package gfan.com.bole.entity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gfan.com.bole.Data.InfoCenter;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.BitmapManager;
import gfan.com.bole.util.DzpkConfiguration;

public class Modify_Pic {
	DzpkActivity activity;
	public boolean show_flag = false;
	
	/**
	 * zw/zh hold the current on-screen size after zooming, while sw/sh keep the source bitmap's
	 * size.
	 */
	int zw,zh,sw,sh;
	/**
	 * Last accepted touch point in box coordinates; it is updated after each move so every drag
	 * step adds only the new delta.
	 */
	int px,py;
	int boxr;
	/**
	 * Scale against the source size; Show_Bmp refuses any step that would take it below 0.1 or
	 * above 2.0.
	 */
	float zoom;
	Bitmap source_bmp;
	Bitmap zoom_bmp;
	public Modify_Pic(DzpkActivity activity){
		this.activity = activity;
	}
	
	public void show(Bitmap bmp){
		zoom = 1f;
		source_bmp = bmp;
		sw = source_bmp.getWidth();
		sh = source_bmp.getHeight();
		zw = sw;
		zh = sh;
		 
		// The layout must be set before Init_Size and Init_Event, because both look up its views.
		activity.setContentView(R.layout.pic_modify);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Init_Size();
		Init_Event();
	}
	
	private void Init_Event() {
		activity.findViewById(R.id.pic_modify_confirm).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView photo = (ImageView)activity.findViewById(R.id.photo_iv);
				int l = ((RelativeLayout.LayoutParams)photo.getLayoutParams()).leftMargin;
				int t = ((RelativeLayout.LayoutParams)photo.getLayoutParams()).topMargin;
				
				Bitmap b = ((BitmapDrawable)photo.getDrawable()).getBitmap();
				// Zooming only changes the view's layout size, not its drawable, so a scaled copy
				// at zw×zh is made to match what the user saw.
				if(b.getWidth()!=zw || b.getHeight() != zh)
					b = BitmapManager.CeateZoomBitmap(source_bmp, zw, zh);
					
				// top-left corner of the square crop box on screen
				int x = (DzpkConfiguration.screenWidth - boxr)>> 1;
				int y = (DzpkConfiguration.screenHeight - boxr)>> 1;
				
				Bitmap bmp = Bitmap.createBitmap(boxr, boxr, Config.ARGB_8888);  
                Canvas canvas = new Canvas(bmp);
                
                // Offsetting by the box corner maps the box onto the new bitmap; e.g. on an
                // 800x480 screen the box corner is at x=160, so an image at left margin 100 is
                // drawn at -60.
                canvas.drawBitmap(b, l-x, t-y, null);
                // Both bitmaps are recycled here, so show() needs a fresh bitmap next time.
                source_bmp.recycle();
                b.recycle();
                
                InfoCenter info = (InfoCenter)activity.get_requstdata("infocenter");
                info.set_photo(bmp);
                
				show_flag = false;
	        	activity.notify_ui(MyUI.Menu);
				activity.notify_subui(10);
			}
		});

		activity.findViewById(R.id.pic_modify_return).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without cropping or storing anything.
				activity.notify_ui(MyUI.Menu);
				activity.notify_subui(10);
			}
		});
		
		activity.findViewById(R.id.pic_modify_minus).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show_Bmp(-1);
			}
		});
		
		activity.findViewById(R.id.pic_modify_plus).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Show_Bmp(1);
			}
		});
		
		activity.findViewById(R.id.pic_modify_box).setEnabled(true);
		// Being clickable lets the box itself consume ACTION_DOWN, so this listener, which returns
		// false, still gets the following move events.
		activity.findViewById(R.id.pic_modify_box).setClickable(true);
		
		activity.findViewById(R.id.pic_modify_box).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Adding 0.5 before the cast rounds the non-negative coordinate to the nearest
					// pixel.
					px = (int) (event.getX()+0.5);
					py = (int) (event.getY()+0.5);
					break;
				case MotionEvent.ACTION_MOVE:
					int x = (int) (event.getX()+0.5);
					// Moves outside the box are dropped without updating px/py, so the next move
					// inside measures from the last accepted point.
					if(x < 0 || x > boxr)
						break;
					int y = (int) (event.getY()+0.5);
					if(y < 0 || y > boxr)
						break;
					
					ImageView photo = (ImageView)activity.findViewById(R.id.photo_iv);
      				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)photo.getLayoutParams();
      				int l = ((RelativeLayout.LayoutParams)photo.getLayoutParams()).leftMargin;
      				int t = ((RelativeLayout.LayoutParams)photo.getLayoutParams()).topMargin;

      				l = l+(x - px);
      				t = t+(y - py);
      				
      				rlp.leftMargin  = l;
      				rlp.topMargin   = t;
      				// Right and bottom margins are recomputed so margins plus size fill the screen
      				// and the view keeps width zw and height zh.
      				rlp.rightMargin = DzpkConfiguration.screenWidth - l - zw;
      				rlp.bottomMargin= DzpkConfiguration.screenHeight - t - zh;
      				photo.setLayoutParams(rlp);
      				
					px = x;
					py = y;
					break;
				}
				return false;
			}
		});
	}
	
	private void Init_Size() {
		Show_Bmp(0);
		show_box();
	}
	
	public void show_box(){
		// The box side is the smaller screen dimension; e.g. at 800x480 it is 480 with margins
		// 160,0,160,0.
		boxr = (DzpkConfiguration.screenWidth>DzpkConfiguration.screenHeight)? DzpkConfiguration.screenHeight :DzpkConfiguration.screenWidth;
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(boxr,boxr);
		activity.findViewById(R.id.pic_modify_box).setLayoutParams(rlp);
		
		((RelativeLayout.LayoutParams)activity.findViewById(R.id.pic_modify_box).getLayoutParams())
			.setMargins((DzpkConfiguration.screenWidth-boxr)>>1,
					(DzpkConfiguration.screenHeight-boxr)>>1,
					(DzpkConfiguration.screenWidth-boxr)>>1,
					(DzpkConfiguration.screenHeight-boxr)>>1);
	}
	
	/**
	 * nflag 0 resets to the source size centred on screen; -1 or +1 changes zoom by one 0.1 step.
	 */
	private void Show_Bmp(int nflag) {
		ImageView photo = (ImageView)activity.findViewById(R.id.photo_iv);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)photo.getLayoutParams();
		if(nflag == 0){
			photo.setImageBitmap(source_bmp);
			rlp.width = sw;
			rlp.height= sh;
			
			rlp.leftMargin  = (DzpkConfiguration.screenWidth - sw)>>1;
			rlp.topMargin   = (DzpkConfiguration.screenHeight - sh)>>1;
			rlp.rightMargin = (DzpkConfiguration.screenWidth - sw)>>1;
			rlp.bottomMargin= (DzpkConfiguration.screenHeight - sh)>>1;
			photo.setLayoutParams(rlp);
			
		}
		else{
			if(zoom + nflag*0.1f < 0.1f)
				return;
			if(zoom + nflag*0.1f> 2.0f)
				return;
				
			// Start from the centred position of the current size, so zooming re-centres the image
			// and drops any drag offset.
			int l = (DzpkConfiguration.screenWidth - zw)>>1;
			int t = (DzpkConfiguration.screenHeight - zh)>>1;
			
			zoom += nflag*0.1f;
			int vzw = (int) (sw * zoom + 0.5);
			int vzh = (int) (sh * zoom + 0.5);
			
			// E.g. screen 800 wide, size 400 at zoom 1: l=200; at zoom 1.1 vzw=440 and l becomes
			// 200-20=180, centred again.
			l+=(zw - vzw)>>1;
			t+=(zh - vzh)>>1;

			rlp.width = vzw;
			rlp.height= vzh;
			
			rlp.leftMargin  = l;
			rlp.topMargin   = t;
			rlp.rightMargin = DzpkConfiguration.screenWidth - l - vzw;
			rlp.bottomMargin= DzpkConfiguration.screenHeight - t - vzh;
			photo.setLayoutParams(rlp);
			
			
			// The new size is kept for the next step and for the crop on confirm.
			zw = vzw;
			zh = vzh;
		}
	}
}
