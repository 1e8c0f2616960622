/*
 * Creates each screen by reflection from the class name in MyUI.UI_NAME for the given type, puts
 * its layout on the activity, destroys the old screen, then calls init and onshow on the new one.
 * Other calls pass through to whichever screen is current.
 */
package gfan.com.bole.UI;

import gfan.com.bole.Data.MyData;
import gfan.com.bole.dz.DzpkActivity;

public class UI_Manager {
	DzpkActivity activity;
	MyUI current_ui;

	public UI_Manager(DzpkActivity activity) {
		this.activity = activity;
		MyUI.set_activity(activity);
		MyUI.set_manager(this);
	}

	public int showUI(int ui_type) {
		try {
			MyUI ui = (MyUI) Class.forName(MyUI.UI_NAME[ui_type]).newInstance();
			// Sets the content view before init so that findViewById calls in init find the new
			// layout's views.
			activity.setContentView(ui.layoutid);
			if (current_ui != null)
				current_ui.destroy();
			current_ui = ui;
			current_ui.init();
			current_ui.onshow();
			// Returns 1 on success and -1 if any step throws; the exception is only printed.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	public void show_subUI(int subui_type) {
		if (current_ui != null) {
			current_ui.show_subui(subui_type);
		}
	}

	public boolean isShowView(int ui_type) {
		return current_ui.currentUiId == ui_type;
	}

	public void destroy() {
		if (current_ui != null)
			current_ui.destroy();
		activity = null;
	}

	public void notify_ui(int ui_type) {
		if (current_ui != null) {
			if (current_ui.currentUiId == ui_type) {
				// Re-runs onshow only when the matching screen is the one on display; otherwise
				// nothing happens.
				current_ui.onshow();
			}
		}
	}

	public MyData get_requstdata(String type) {
		return activity.get_requstdata(type);
	}

	public void stop_timereduce() {
		current_ui.stop_timereduce();
	}

	public int get_current_uitype() {
		return current_ui.currentUiId;
	}

}
