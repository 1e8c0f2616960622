/*
 * Keeps bet-chip icons and a progress-bar tile as static bitmaps decoded once, and draws composite
 * images from them. A chip label shows the amount in a translucent rounded box beside an icon
 * picked by the amount's size, and a progress bar of any width is tiled from the tile. init must
 * run before the other methods, which read these statics.
 */
package gfan.com.bole.Data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

public class Bitmap_Manager extends MyData{
	static int step=3;
	static int w;
	static int h;
	static boolean init_flag;
	static int paint_size=14;
	static int round_offset=10;
	static Bitmap[] beticon=new Bitmap[4];
	static Bitmap tp_bmp;
	static String fontname="黑体";

	/**
	 * Each resource is decoded only while its slot is null, so later calls reuse the bitmaps; w
	 * and h always take icon 0's size.
	 */
	public static void init(DzpkActivity activity) {
		if(beticon[0]==null)
		beticon[0] = BitmapFactory.decodeStream(activity.getResources()
				.openRawResource(R.drawable.bet_icon1));
		if(beticon[1]==null)
		beticon[1] = BitmapFactory.decodeStream(activity.getResources()
				.openRawResource(R.drawable.bet_icon2));
		if(beticon[2]==null)
		beticon[2] = BitmapFactory.decodeStream(activity.getResources()
				.openRawResource(R.drawable.bet_icon3));
		if(beticon[3]==null)
		beticon[3] = BitmapFactory.decodeStream(activity.getResources()
				.openRawResource(R.drawable.bet_icon4));
		w=beticon[0].getWidth();
		h=beticon[0].getHeight();
		if(tp_bmp==null)
			tp_bmp=BitmapFactory.decodeStream(activity.getResources()
					.openRawResource(R.drawable.game_time_progress_pic2));
		
	}

	public static Bitmap get_chip(int chips, int blind) {
		int index=get_chips_index(chips,blind);
		int h;
		// The height is the larger of 1.5 × paint_size (21 at size 14) and the icon height, and
		// the text box is centred vertically within it.
		if(paint_size*3/2>beticon[index].getHeight())
			h=paint_size*3/2;
		else
			h=beticon[index].getHeight();
		Paint p=new Paint();
		p.setTextSize(paint_size);
		int str_w=(int)(p.measureText(chips+"")+0.5);
		Bitmap bmp=Bitmap.createBitmap(beticon[index].getWidth()+str_w+round_offset*2, h, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bmp);
		RectF rf=new RectF(0,(h-paint_size*3/2)>>1,round_offset*2+str_w,((h-paint_size*3/2)>>1)+paint_size*3/2);
		p.setColor(Color.argb(60,0,0,0));
		c.drawRoundRect(rf, 10, 10, p);
		p.setColor(Color.YELLOW);
		Typeface font=Typeface.create(fontname, Typeface.BOLD_ITALIC);
		p.setTypeface(font);		
		c.drawText(chips+"",round_offset,((h-paint_size*3/2)>>1)+paint_size*5/4, p);
		c.drawBitmap(beticon[index],round_offset*2+str_w, (h-beticon[index].getHeight())>>1, null);
		return bmp;
	}
	
	/**
	 * Divides chips by blind while chips stays above blind, stopping after three divisions, which
	 * gives an icon index from 0 to 3. For chips 250 and blind 10: 250 → 25 → 2, so it returns 2.
	 * blind must be nonzero; with blind 1, any chips above 1 returns 3.
	 */
	public static int get_chips_index(int chips,int blind){
		int count=0;
		while(chips>blind){
			chips=chips/blind;
			count++;
			if(count==3){
				break;
			}
		}
		return count;
		
	}

	public static Bitmap get_bmp_ref_bet(int bet) {
		if(bet==0)
		  return beticon[0];
		else if(bet==1)
		  return beticon[1];
		else if(bet==10)
		  return beticon[3];
		else
		  return beticon[2];
	}

	/**
	 * Draws width / tile-width whole tiles from the left, then one more flush with the right edge
	 * to cover the remainder. For width 100 and tile 30, tiles go at 0, 30, 60 and 70.
	 */
	public static Bitmap get_tpbmp(int width) {
		int n= width/tp_bmp.getWidth();	
		Bitmap bmp=Bitmap.createBitmap(width, tp_bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bmp);
		for(int i=0;i<n;i++){
			c.drawBitmap(tp_bmp, tp_bmp.getWidth()*i, 0, null);
		}
		c.drawBitmap(tp_bmp, width-tp_bmp.getWidth(), 0, null);
		return bmp;
	}
	
}
