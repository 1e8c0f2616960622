/*
 * Holds one animation frame's bitmap and delay, linked to the next frame through nextFrame.
 */
package gfan.com.bole.entity;

import android.graphics.Bitmap;

/**
 * 动画图片
 */
public class GifFrame {
    public Bitmap image;
    public int delay;
    public GifFrame nextFrame = null;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
