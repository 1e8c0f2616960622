/*
 * Plays short voice clips with MediaPlayer at a volume set as a percentage. clm_res maps codes to
 * sound resources, and only codes 2, 9, 12 and 14 are filled, so every other code stays 0 and
 * plays nothing. Each new clip releases the previous clip's player first.
 */
package gfan.com.bole.entity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import gfan.com.bole.dz.R;

import java.io.IOException;

public class Media_Manager implements OnCompletionListener {
	Context context;

	public Media_Manager(Context c) {
		context = c;
	}

	MediaPlayer mp1;
	MediaPlayer mp2;
	MediaPlayer mp3;
	public static int clm_res[] = new int[16];
	static {
		clm_res[2] =R.drawable.clm2;
		clm_res[9] =R.drawable.clm9;
		clm_res[12] =R.drawable.clm12;
		clm_res[14] =R.drawable.clm14;
	}
	float streamVolume = 1.0f;

	public void set_Volume(int volume) {
		// Converts a percentage to a gain. For example, 50 gives 0.5, and 0 mutes clips because
		// play_commendlanguage skips when (int)(streamVolume*100) is 0.
		streamVolume = (volume / 1.0f) / 100.0f;
	}

	/** 播放常用语 0-15 */
	public void play_commendlanguage(int code) {
		// A code outside 0 to 15 throws ArrayIndexOutOfBoundsException before any check is made.
		int id = clm_res[code];
		if (id !=0 && (int)(streamVolume*100)!=0) {
			stop_mp3();
			mp3 = MediaPlayer.create(context, id);
			if (mp3 != null) {
				mp3.setOnCompletionListener(this);
				if (mp3 != null) {
					mp3.stop();
				}
				mp3.setVolume(streamVolume, streamVolume);
				try {
					mp3.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mp3.setLooping(false);
				mp3.start();
			}
		}
	}
	/**
	 * Releases the player before dropping the reference. stop_mp1 and stop_mp2 only stop theirs.
	 */
	private void stop_mp3() {
		if (mp3 != null){
			mp3.stop();
			mp3.release();
		}
		mp3 = null;
	}

	void stop_mp1(){
		if (mp1 != null) {
			mp1.stop();
		}
		mp1 = null;
	}
	
	void stop_mp2(){
		if (mp2 != null) {
			mp2.stop();
		}
		mp2 = null;
	}
	
	public void stop(){
		stop_mp1();
		stop_mp2();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!mp.isLooping()) {
			mp.stop();
		}
	}
}
