/*
 * Builds card artwork once into static bitmap tables and composes card images from them.
 * Init_CardSize must run before Get_CardBmp or get_maxcard, since both read the tables it fills
 * and the sizes it sets. It loads a black and a red number sheet into a 2-by-13 table, the suit
 * sheet into four tiles, and four small suit images, then takes Card_W and Card_H from the first
 * suit tile. Get_CardBmp layers one suit tile and one number tile into a new bitmap, while
 * get_maxcard draws a row of small suit icons with rank text from encoded card strings.
 */
package gfan.com.bole.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import gfan.com.bole.dz.R;
import gfan.com.bole.util.BitmapManager;

public class CardView {

	boolean Init_Flag;
	boolean isPrePareToPassOut = false;
	Context context;
	//名字
	String name;
	
	public int Color = -1;
	public boolean isJoker;
	public boolean isBigJoker,isSmallJoker;
	public int Index = -1;
	public static boolean init_flag = false;
	public static int Card_W = 0;
	public static int Card_H = 0;
	/**
	 * Guarded by init_flag, so only the first call loads anything and later calls return at once.
	 * Until that first call the static tables are null.
	 */
	public static void Init_CardSize(Activity context){
		if (!init_flag) {
			Bitmap bmp = BitmapManager.CreateBitmap(context, R.drawable.card_num_black);
			// Row 0 holds the black numbers and row 1 the red ones. Get_CardBmp picks the row with
			// color%2.
			card_num = new Bitmap[2][13];
			for(int i=0;i<13;i++){
				card_num[0][i] = BitmapManager.Get_SmallBitmap(bmp, 13, 1, i, 0);
			}
			bmp = BitmapManager.CreateBitmap(context, R.drawable.card_num_red);
			for(int i=0;i<13;i++){
				card_num[1][i] = BitmapManager.Get_SmallBitmap(bmp, 13, 1, i, 0);
			}
			bmp = BitmapManager.CreateBitmap(context, R.drawable.card_color);
			card_color = new Bitmap[4];
			for(int i=0;i<4;i++){
				// The switch reorders the sheet's tiles: slot 0 takes tile 1, slot 1 tile 3, slot
				// 2 tile 0 and slot 3 tile 2. A card_color index therefore does not match the
				// tile's position in the image.
				switch(i){
				case 0:
					card_color[i] =  BitmapManager.Get_SmallBitmap(bmp, 4, 1, 1, 0);
					break;
				case 1:
					card_color[i] =  BitmapManager.Get_SmallBitmap(bmp, 4, 1, 3, 0);
					break;
				case 2:
					card_color[i] =  BitmapManager.Get_SmallBitmap(bmp, 4, 1, 0, 0);
					break;
				case 3:
					card_color[i] =  BitmapManager.Get_SmallBitmap(bmp, 4, 1, 2, 0);
					break;
				}
				
			}
			// The size is taken from the suit tile only while a dimension is still zero, so a
			// nonzero size already set is kept.
			if (Card_W==0 || Card_H==0) {
				Card_W = card_color[0].getWidth();
				Card_H = card_color[0].getHeight();
			}
			
			//小牌图库
			small_cardcolor = new Bitmap[4];
			for(int i=0;i<4;i++){
				switch(i){
				case 0:
					small_cardcolor[i] =  BitmapManager.CreateBitmap(context, R.drawable.smallcardcolor0);
					break;
				case 1:
					small_cardcolor[i] =  BitmapManager.CreateBitmap(context, R.drawable.smallcardcolor1);
					break;
				case 2:
					small_cardcolor[i] =  BitmapManager.CreateBitmap(context, R.drawable.smallcardcolor2);
					break;
				case 3:
					small_cardcolor[i] =  BitmapManager.CreateBitmap(context, R.drawable.smallcardcolor3);
					break;
				}
			}
			
			// The flag is set only after every table is filled, so an exception part way leaves it
			// false.
			init_flag = true;
		}
	}
	public static Bitmap card_num[][];
	public static Bitmap card_color[];
	//小牌件
	public static Bitmap small_cardcolor[];
	/**
	 * color is 1-based, and index counts from 2. Odd colors draw red numbers from row 1. For
	 * example, color 3 with index 14 draws card_color[2] and then card_num[1][12].
	 */
	public static Bitmap Get_CardBmp(int color,int index){
		Bitmap bmp = Bitmap.createBitmap(Card_W, Card_H, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(card_color[color-1], 0, 0, null);
		canvas.drawBitmap(card_num[color%2][index-2], 0, 0, null);
		return bmp;
	}
	
	/**
	 * get_maxcard maps rank r to card_code[(r+12)%13]. Rank 14 gives (26%13)=0, which is "A"; rank
	 * 2 gives 1, which is "2"; rank 13 gives 12, which is "K".
	 */
	public static String[] card_code = new String[]{
		"A","2","3","4","5","6","7","8","9","10","J","Q","K"
	};
	public static Bitmap get_maxcard(String card[]){
		Paint p = new Paint();
		p.setTextSize(small_cardcolor[0].getHeight());
		
		// There are five slots, each 2.5 icon widths wide, and the height is 6/5 of the icon
		// height. With a 20x30 icon this gives 20*5/2*5=250 by 30*6/5=36.
		Bitmap bmp = Bitmap.createBitmap((small_cardcolor[0].getWidth()*5/2*5), small_cardcolor[0].getHeight()*6/5, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		p.setColor(android.graphics.Color.BLACK);
		// An array whose first entry is "0" stands for no cards and yields null.
		if (card[0].equals("0")) {
			return null;
		}else{
			for(int i=0;i<card.length;i++){
				// Each entry is a decimal integer whose low byte is the 1-based suit and whose
				// bits from 8 up hold the rank. For example, "3587" (0x0E03) draws
				// small_cardcolor[2] with the label "A".
				int cardid = Integer.parseInt(card[i]);
				canvas.drawBitmap(small_cardcolor[(cardid&0xff)-1], small_cardcolor[0].getWidth()*5/2*i, 0, null);
				// The text starts one icon width right of the slot's icon, with its baseline at
				// 4/5 of the icon height.
				canvas.drawText(card_code[((cardid>>8)+12)%13], small_cardcolor[0].getWidth()*5/2*i+small_cardcolor[0].getWidth(), small_cardcolor[0].getHeight()*4/5, p);
			}
		}
		
		return bmp;
	}
	
}
