/*
 * Base class for screen event handlers. It holds the activity and event manager in static fields
 * that every subclass shares, and it defines type constants 0 to 5 that line up with the class
 * names in Event_NAME.
 */
package gfan.com.bole.KeyTouchEvent;

import gfan.com.bole.dz.DzpkActivity;

public class MyEvent {
	public static final int Login_Event = 0;
	public static final int Reg_Event = 1;
	public static final int Menu_Event = 2;
	public static final int Area_Event = 3;
	public static final int Game_Event = 4;
	public static final int Props_Event = 5;

	/**
	 * The position in this array matches the constant above it, so Props_Event (5) names the
	 * Store_Event class.
	 */
	static final String[] Event_NAME = new String[] {
			"gfan.com.bole.KeyTouchEvent.Login_Event",
			"gfan.com.bole.KeyTouchEvent.Reg_Event",
			"gfan.com.bole.KeyTouchEvent.Menu_Event",
			"gfan.com.bole.KeyTouchEvent.Area_Event",
			"gfan.com.bole.KeyTouchEvent.Game_Event",
			"gfan.com.bole.KeyTouchEvent.Store_Event", };

	public static DzpkActivity activity;
	public static Event_Manager event_manager;

	public void init_event() {
	}

	public void init_subevent(int subevent_type) {
	}

	/**
	 * This must run before any subclass is created, because the subclass field initializers read
	 * activity.
	 */
	public static void set_activity(DzpkActivity a) {
		activity = a;
	}

	public static void set_manager(Event_Manager em) {
		event_manager = em;
	}

}
