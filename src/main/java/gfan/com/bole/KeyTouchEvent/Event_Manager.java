/*
 * Holds the current screen's MyEvent, built by reflection from MyEvent.Event_NAME[event_type]; the
 * constructor shares activity and manager first, and later calls forward to that event.
 */
package gfan.com.bole.KeyTouchEvent;

import gfan.com.bole.dz.DzpkActivity;

public class Event_Manager {
	MyEvent current_event;
	DzpkActivity activity;
	public Event_Manager(DzpkActivity activity)
	{
		this.activity = activity;
		MyEvent.set_activity(activity);
		MyEvent.set_manager(this);
	}
	
	public void init_event(int event_type)
	{
		try
		{
			current_event = (MyEvent)Class.forName(MyEvent.Event_NAME[event_type]).newInstance();
		}
		catch(Exception e)
		{
			// A failed lookup leaves current_event unchanged.
			e.printStackTrace();
		}
	}
	
	public void init_event()
	{
		current_event.init_event();
	}
	public void init_subevent(int subevent_type)
	{
		current_event.init_subevent(subevent_type);
	}
}
