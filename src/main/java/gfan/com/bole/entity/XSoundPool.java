/*
 * Loads a fixed list of sound resources into a SoundPool when constructed, maps each resource id
 * to its pool id, and plays them by index at a shared volume. The most recent stream id is kept so
 * the no-argument stopSound() can stop it, and release() ends all playback.
 */
package gfan.com.bole.entity;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import gfan.com.bole.dz.R;

import java.util.HashMap;

public class XSoundPool {
	public static int LOSE = 0;
	public static int WIN = 1;
	public static int GAME_START = 2;
	public static int TIME_PROMPT = 3;
	public static int TIME_REDUCE = 4;
	public static int SEND_FRIEND = 5;
	
	public static int RAISE = 6 ,FOLD= 7,RIVER=8,TURN=9,FLOP=10,DEALER=11,
			BEST_CARD=12,CHECK=13,CALL=14,Game_Start=15,PRE_CHIPIN=16,SLIDE=17,OPEN_MIDLAYOUT=18,CLOSE_MIDLAYOUT=19;
	
	/**
	 * Entry n is played by index n, so the constants above must stay in step with this order.
	 */
	int [] soundArray = new int [] {R.drawable.sound1,R.drawable.sound2,R.drawable.sound3,R.drawable.sound4
			,R.drawable.sound5,R.drawable.sound6,R.drawable.sound7,R.drawable.sound8,R.drawable.sound9
			,R.drawable.sound10,
			R.drawable.sound11,R.drawable.sound12,R.drawable.sound13,R.drawable.sound14,R.drawable.sound15
			,R.drawable.sound16,R.drawable.sound17,R.drawable.sound18,R.drawable.sound19,R.drawable.sound20,
			};
	
	private SoundPool soundPool;   
	private HashMap<Integer,Integer> soundMap = new HashMap<Integer,Integer>();
	private int sndPoolMaxSize=30;
	int currentID=0;
	/**
	 * Volume from 0 to 1; set_Volume takes a percentage, so 50 gives 0.5.
	 */
	float streamVolume = 1;
	
	public XSoundPool(Context context) {
		initSound(context);
	}

	public void set_Volume(int n) {
		streamVolume = n/1f/100;
	}
	
	void initSound(Context context) {
		soundPool = new SoundPool(sndPoolMaxSize,AudioManager.STREAM_SYSTEM,100);
		
		try {
			for (int i = 0; i < soundArray.length; i++) {
				
				int resid = soundPool.load(context, soundArray[i], 1);
				// A failed load is logged and left unmapped; an exception aborts the loop and
				// leaves the remaining sounds unloaded.
				if(resid<0) {
					Log.d("XSoundPool", "initSound error "+i);
				} else {
					soundMap.put(soundArray[i], resid);
				}
			}
		} catch (Exception ex) {
		}
	}
	
	
	public void playerSound(int nindex,boolean istart){
		// nindex must lie within soundArray, since the array is read outside any try.
		playSound(soundArray[nindex]);
	}
	
	private void playSound(int resid){
		
		// Play is skipped after release, when the volume is under 1 percent, or for a non-positive
		// id.
		if( soundPool == null 
				|| (int) (streamVolume * 100) == 0
				|| resid <= 0)
			return;
		
		try {
			// An unmapped id returns null here, and the unboxing exception is caught and logged
			// below.
			int soundID = soundMap.get(resid);
			int streamID = soundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1f);
			// remember the playing stream so stopSound() can stop it
			currentID = streamID;

			if(streamID!=0){
				soundPool.setVolume(streamID, streamVolume, streamVolume);
			}
		}catch(Exception e) {
			Log.d("XPError", e.toString());
		}
	}
	
	
	public void release() {
		
		if(soundPool != null) {
			try {
				soundPool.release();
				// Nulling the pool makes later play and stop calls return at once.
				soundPool = null;
			}catch(Exception e){
				
			}
		}
	}
	

	public void stopSound(int streamID) {
		if(soundPool != null) {
			try {
				soundPool.stop(streamID);
			}catch(Exception e) {
			}
		}
	}
	
	/**
	 * Only the most recent stream stops; sounds started earlier keep playing.
	 */
	public void stopSound() {
		if(soundPool != null) {
			try {
				soundPool.stop(currentID);
			}catch(Exception e) {

			}
		}
	}

}
