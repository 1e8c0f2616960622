/*
 * Wires the login and register buttons of the current layout to the activity's login_gfan and
 * register_gfan methods, one click listener each.
 */
package gfan.com.bole.KeyTouchEvent;

import android.view.View;

import gfan.com.bole.dz.R;

public class Login_Event extends MyEvent {

	@Override
	public void init_event() {
		activity.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.login_gfan();
			}
		});
		activity.findViewById(R.id.reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.register_gfan();
			}
		});
	}
}
