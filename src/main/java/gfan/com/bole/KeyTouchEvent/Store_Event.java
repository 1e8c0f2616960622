/*
 * Handles clicks on the prop store screen: going back to the menu, switching between the buy,
 * in-use and unused tabs, and closing the store overlay. It shares a PropsInfo taken from the
 * activity when the object is created.
 */
package gfan.com.bole.KeyTouchEvent;

import android.view.View;
import android.widget.RelativeLayout;

import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;

public class Store_Event extends MyEvent {
	PropsInfo propsinfo = (PropsInfo) activity.get_requstdata("propsInfo");

	@Override
	public void init_event() {
		activity.findViewById(R.id.propstore_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears show_flag before switching back to the menu UI.
						propsinfo.show_flag = false;
						activity.notify_ui(MyUI.Menu);
					}
				});
		activity.findViewById(R.id.store_getbuy_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting refresh_index to -1 comes before the buy tab sub-UI (1) is
						// shown.
						propsinfo.refresh_index = -1;
						activity.notify_subui(1);

					}
				});
		activity.findViewById(R.id.store_getuse_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.notify_subui(3);
						// The in-use list is requested only while it is still null, so later
						// visits reuse the loaded list. The unused tab (2) does the same with
						// REQUEST_ITEM_LIST.
						if (propsinfo.propinused_list == null)
							activity.set_requestdata("REQUEST_INUSE_LIST");
					}
				});
		activity.findViewById(R.id.store_getnouse_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.notify_subui(2);
						if (propsinfo.propunused_list == null)
							activity.set_requestdata("REQUEST_ITEM_LIST");
					}
				});
		activity.findViewById(R.id.props_store_relativelayout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the overlay are ignored while the store progress bar is visible.
						if (activity.findViewById(R.id.prop_store_progressbar)
								.getVisibility() != View.VISIBLE) {
							hide_midlayout();
						}
					}
				});
	}

	/**
	 * Hides each child and then the container, so no leftover panel shows the next time the
	 * container is made visible.
	 */
	protected void hide_midlayout() {
		RelativeLayout rl = (RelativeLayout) activity
				.findViewById(R.id.props_store_relativelayout);
		for (int i = 0; i < rl.getChildCount(); i++) {
			rl.getChildAt(i).setVisibility(View.GONE);
		}
		rl.setVisibility(View.GONE);
	}

	public void set_subevent(int sub_type) {

	}
}
