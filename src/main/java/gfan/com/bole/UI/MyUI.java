/*
 * Base class for each screen. It holds the static activity and UI_Manager that every screen
 * shares, the screen id constants, and empty lifecycle hooks that subclasses override.
 */
package gfan.com.bole.UI;

import gfan.com.bole.Data.UpgradeData;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.upgrade.DownloadView;

public class MyUI {
	public final static int Login = 0;
	public final static int Reg = 1;
	public final static int Menu = 2;
	public final static int Area = 3;
	public final static int Game = 4;
	public final static int Prop = 5;
	public final static int ShowUpgradeUI = 9;
	public  static UI_Manager ui_manager;
	/**
	 * Each entry's index equals its screen id constant, from Login (0) to Prop (5).
	 */
	final static String[] UI_NAME = { "gfan.com.bole.UI.Login_UI",// 登录
			"gfan.com.bole.UI.Reg_UI", // 注册
			"gfan.com.bole.UI.Menu_UI", // 菜单
			"gfan.com.bole.UI.Area_UI",// 大厅
			"gfan.com.bole.UI.Game_UI",// 房间
			"gfan.com.bole.UI.Props_UI"// 道具
	};

	public static DzpkActivity activity;
	public int layoutid;
	/**
	 * Stays -1 until a subclass assigns its own id.
	 */
	public int currentUiId = -1;

	public static void set_manager(UI_Manager ui_manager) {
		MyUI.ui_manager = ui_manager;
	}

	public static void set_activity(DzpkActivity activity) {
		MyUI.activity = activity;
	}

	public void stop_timereduce() {
	};

	public void init() {
	};

	/**
	 * Id 9 acts only when UpgradeData.canUpgrade is set. A screen other than Login first switches
	 * to Login, then opens the DownloadView.
	 */
	public void show_subui(int subId) {
		if (subId == ShowUpgradeUI
				&& UpgradeData.canUpgrade) {
			if (currentUiId != Login)
				activity.notify_ui(Login);
			new DownloadView(activity);
		}
	}

	public void onshow() {
	};

	public void destroy() {
	};
}
