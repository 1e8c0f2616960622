/*
 * Draws a white rounded-rectangle outline inside its own bounds, which are taken from
 * onSizeChanged and used on every draw.
 */
package gfan.com.bole.entity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gfan.com.bole.dz.R;

public class PicBox_View extends View {
	
	public int w,h;

	public void set_position(int x,int y) {
		
	}
	
	Paint paint;
	public PicBox_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PicBox_View);
		a.recycle();
	}
	
	public PicBox_View(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.w = w;
		this.h = h;
		
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The paint is made on first draw and reused after that.
		if(paint==null){
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.STROKE);
		}

		RectF rectf;
		// Right and bottom edges are pulled in by 1/50 of the size and the corner radii are 1/100;
		// e.g. width 480 gives right 470.4 and radius 4.8.
		rectf = new RectF(0,0,w-w/1f/50, h-h/1f/50);
		canvas.drawRoundRect(rectf, w / 1f / 100, h / 1f / 100, paint);
	}
}
