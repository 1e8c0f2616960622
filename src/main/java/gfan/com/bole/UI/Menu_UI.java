/*
 * Runs the main menu screen. The constructor takes the shared MenuInfo from the activity. init
 * looks up the header views and sizes the photo and thumbnail images. onshow fills in the player's
 * name, cash, attribute lines and system messages. show_subui handles sub-screen ids 10 to 29 by
 * toggling panels inside the mid layout (info center, sound, a progress overlay, login bonus) and
 * passes every other id to MyUI. init must run before onshow and show_subui, because both use the
 * views it looks up.
 */
package gfan.com.bole.UI;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.InfoCenter;
import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.DzpkConfiguration;

import java.util.Vector;

public class Menu_UI extends MyUI {
	MenuInfo menuinfo = null;
	LinearLayout info_linearlayout, sysinfo_linearlayout;
	ImageView myhead;
	TextView myname, mycash;

	public Menu_UI() {
		this.layoutid = R.layout.menu_layout;
		currentUiId = MyUI.Menu;
		// Reads the static activity field, so MyUI.set_activity must already have been called
		// before this constructor runs.
		menuinfo = (MenuInfo) activity.get_requstdata("menuinfo");
	}

	@Override
	public void init() {
		// Clearing the flag lets show_sysinfo request the mail again when the message list comes
		// back empty.
		menuinfo.connect_systeminfo_flag = false;
		activity.findViewById(R.id.menu_layout_progressbar).setVisibility(
				View.GONE);
		myhead = (ImageView) activity.findViewById(R.id.menu_info_layout_head);
		myname = (TextView) activity.findViewById(R.id.menu_info_layout_name);
		mycash = (TextView) activity.findViewById(R.id.menu_info_layout_money);
		info_linearlayout = (LinearLayout) activity
				.findViewById(R.id.menu_info_layout_attr_linearlayout);
		sysinfo_linearlayout = (LinearLayout) activity
				.findViewById(R.id.menu_info_layout_sysinfo_linearlayout);

		// Index 0 is the width and index 1 the height. The cast assumes both image views sit in a
		// LinearLayout.
		int[] photo_wh = activity.getResources()
				.getIntArray(R.array.photo_wh);
		LayoutParams llp = (LayoutParams) activity
				.findViewById(R.id.infocenter_photo).getLayoutParams();
		llp.width = photo_wh[0];
		llp.height = photo_wh[1];
		thumbnail_wh = activity.getResources().getIntArray(
				R.array.thumbnail_wh);
		activity.findViewById(R.id.infocenter_photo).setLayoutParams(
				llp);

		llp = (LayoutParams) activity
				.findViewById(R.id.infocenter_thumbnail).getLayoutParams();
		llp.width = thumbnail_wh[0];
		llp.height = thumbnail_wh[1];
		activity.findViewById(R.id.infocenter_thumbnail).setLayoutParams(
				llp);

		((SeekBar) activity.findViewById(R.id.menupopup_layout)
				.findViewById(R.id.commendlanguagesound_seekbar))
				.setThumbOffset(0);
		((SeekBar) activity.findViewById(R.id.menupopup_layout)
				.findViewById(R.id.gamesound_seekbar))
				.setThumbOffset(0);
	}

	@Override
	public void onshow() {
		PlayerInfo playerinfo = menuinfo.get_myinfo();
		show_myhead();
		myname.setText(playerinfo.name);
		mycash.setText(playerinfo.cash + "");
		// Builds six slots, but slot 0 is never added, so each call appends five TextViews to
		// info_linearlayout.
		for (int i = 0; i < 6; i++) {
			TextView tv = new TextView(activity.getApplicationContext());

			tv.setTextSize(12.0f);
			tv.setTextColor(Color.WHITE);
			switch (i) {

			// A sex value of 1 shows 男; any other value shows 女.
			case 1:// sex
				tv.setText("性别："
						+ (playerinfo.sex == 1 ? "男" : "女"));
				break;
			// A vip value of 0 shows 非会员; any other value shows 会员.
			case 2:// vip
				tv.setText("会员："
						+ (playerinfo.vip == 0 ? "非会员" : "会员"));
				break;
			case 3:// huangguan
				tv.setText("头衔："
						+ playerinfo.title);
				break;
			case 4:// rongyu
				tv.setText("荣誉："
						+ playerinfo.title);
				break;
			// Shows element 0 of the array that activity.checkLevelAndExp returns for the player's
			// exp.
			case 5:// rank
				tv.setText("等级："
						+ activity
								.checkLevelAndExp(playerinfo.exp)[0]);
				break;
			case 0:// still empty
				break;
			}
			if (i != 0)
				info_linearlayout.addView(tv);

		}
		show_sysinfo();
	}

	/**
	 * Uses the InfoCenter bitmap once it has loaded and falls back to the default_head drawable
	 * while it is null. It is called from onshow, from info-center tab 0 and from sub id 15.
	 */
	public void show_myhead() {
		InfoCenter info = (InfoCenter) activity
				.get_requstdata("infocenter");
		if (info.photo_bmp != null)
			myhead.setImageBitmap(info.photo_bmp);
		else
			myhead.setImageResource(R.drawable.default_head);

	}

	private int[] thumbnail_wh;

	@Override
	public void show_subui(int subid) {
		// Ids are offset by 10: 10 is the info center, 11 sound, 13 the progress toggle, 14 the
		// login bonus, 15 refresh head and 16 system mail. Ids 12 and 17 to 29 do nothing, and ids
		// outside 10 to 29, such as 9, go to MyUI.
		if (subid >= 10 && subid < 30) {
			switch (subid - 10) {

			case 0:// info center
				// If the mid layout is hidden, hide_midlayout opens it with this popup. If it is
				// already open on the sound panel, the panel and title are swapped in place
				// instead.
				if (activity.findViewById(R.id.menu_layout_mid_layout)
						.getVisibility() != View.VISIBLE)
					hide_midlayout(subid - 10);
				else if (activity.findViewById(R.id.infocenter_layout)
						.getVisibility() != View.VISIBLE) {
					activity.findViewById(R.id.infocenter_layout)
							.setVisibility(View.VISIBLE);
					activity.findViewById(R.id.sound_layout).setVisibility(View.GONE);
					((ImageView) activity.findViewById(R.id.menupopup_layout)
							.findViewById(R.id.menu_popup_title))
							.setImageResource(R.drawable.infocenter_title);
				}
				InfoCenter info = (InfoCenter) activity
						.get_requstdata("infocenter");
				// tag_index picks one of three tabs: 0 head picture, 1 password retrieval, 2 base
				// info. The active tab's label is disabled and the other two are enabled.
				switch (info.tag_index) {
				case 0:
					if (activity.findViewById(R.id.infocenter_layout_headpic_linearlayout)
							.getVisibility() != View.VISIBLE)
						activity.findViewById(R.id.infocenter_layout_headpic_linearlayout)
								.setVisibility(View.VISIBLE);
					activity.findViewById(
							R.id.infocenter_layout_retrievepwd_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(
							R.id.infocenter_layout_baseinfo_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(R.id.infocenter_tag_tv1)
							.setEnabled(false);
					activity.findViewById(R.id.infocenter_tag_tv2)
							.setEnabled(true);
					activity.findViewById(R.id.infocenter_tag_tv3)
							.setEnabled(true);
					show_myhead();
					// When the bitmap exists, both the photo and the thumbnail show it. Otherwise
					// their progress bars are shown in place of the images.
					if (info.photo_bmp != null) {
						activity.findViewById(R.id.infocenter_photo_progressbar)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.infocenter_photo)
								.setVisibility(View.VISIBLE);
						((ImageView) activity.findViewById(R.id.infocenter_photo))
								.setImageBitmap(info.photo_bmp);

						activity.findViewById(R.id.infocenter_thumbnail_progressbar)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.infocenter_thumbnail)
								.setVisibility(View.VISIBLE);
						((ImageView) activity.findViewById(R.id.infocenter_thumbnail))
								.setImageBitmap(info.photo_bmp);
					} else {
						activity.findViewById(R.id.infocenter_photo_progressbar)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_photo)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.infocenter_thumbnail_progressbar)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_thumbnail)
								.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (activity.findViewById(
							R.id.infocenter_layout_retrievepwd_linearlayout)
							.getVisibility() != View.VISIBLE)
						activity.findViewById(
								R.id.infocenter_layout_retrievepwd_linearlayout)
								.setVisibility(View.VISIBLE);
					activity.findViewById(R.id.infocenter_layout_headpic_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(
							R.id.infocenter_layout_baseinfo_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(R.id.infocenter_tag_tv2)
							.setEnabled(false);
					activity.findViewById(R.id.infocenter_tag_tv1)
							.setEnabled(true);
					activity.findViewById(R.id.infocenter_tag_tv3)
							.setEnabled(true);
					break;
				case 2:
					if (activity.findViewById(
							R.id.infocenter_layout_baseinfo_linearlayout)
							.getVisibility() != View.VISIBLE)
						activity.findViewById(
								R.id.infocenter_layout_baseinfo_linearlayout)
								.setVisibility(View.VISIBLE);
					activity.findViewById(
							R.id.infocenter_layout_retrievepwd_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(R.id.infocenter_layout_headpic_linearlayout)
							.setVisibility(View.GONE);
					activity.findViewById(R.id.infocenter_tag_tv3)
							.setEnabled(false);
					activity.findViewById(R.id.infocenter_tag_tv2)
							.setEnabled(true);
					activity.findViewById(R.id.infocenter_tag_tv1)
							.setEnabled(true);

					// baseinfo
					((EditText) activity
							.findViewById(R.id.infocenter_petname_input))
							.setText(menuinfo.playerinfo.name);
					// The icons use INVISIBLE rather than GONE, so the hidden one keeps its space.
					if (menuinfo.playerinfo.sex == 1) {
						activity.findViewById(R.id.infocenter_sex1_icon)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_sex2_icon)
								.setVisibility(View.INVISIBLE);
					} else {
						activity.findViewById(R.id.infocenter_sex2_icon)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_sex1_icon)
								.setVisibility(View.INVISIBLE);
					}
					// baseinfo
					break;
				}
				break;
			// The sound seek bars are reset from DzpkConfiguration each time this panel is shown,
			// whether it was just opened or already open.
			case 1:// sound
				if (activity.findViewById(R.id.menu_layout_mid_layout)
						.getVisibility() != View.VISIBLE)
					hide_midlayout(subid - 10);
				else if (activity.findViewById(R.id.sound_layout)
						.getVisibility() != View.VISIBLE) {
					activity.findViewById(R.id.sound_layout)
							.setVisibility(View.VISIBLE);
					activity.findViewById(R.id.infocenter_layout).setVisibility(View.GONE);
					((ImageView) activity.findViewById(R.id.menupopup_layout)
							.findViewById(R.id.menu_popup_title))
							.setImageResource(R.drawable.sound_title);
				}

				((SeekBar) activity.findViewById(R.id.sound_layout)
						.findViewById(R.id.gamesound_seekbar))
						.setProgress(DzpkConfiguration
								.get_gamesound_percent());
				((SeekBar) activity.findViewById(R.id.sound_layout)
						.findViewById(R.id.commendlanguagesound_seekbar))
						.setProgress(DzpkConfiguration
								.get_clsound_percent());
				break;
			// With the mid layout closed, id 13 opens it with the progress bar. If it is open and
			// the bar is visible, both are hidden. If it is open and the bar is not visible, the
			// bar is shown.
			case 3:
				if (activity.findViewById(R.id.menu_layout_mid_layout)
						.getVisibility() != View.VISIBLE) {
					hide_midlayout(subid - 10);
				} else {
					if (activity.findViewById(R.id.menu_layout_progressbar)
							.getVisibility() == View.VISIBLE) {
						activity.findViewById(R.id.menu_layout_progressbar)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.menu_layout_mid_layout)
								.setVisibility(View.GONE);
					} else {
						activity.findViewById(R.id.menu_layout_progressbar)
								.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 4:// login bonus
				// The bonus panel opens only for a positive count; zero or a negative count leaves
				// the screen unchanged.
				int bound = menuinfo.get_loginbound();
				if (bound > 0)
					hide_midlayout(subid - 10);
				break;
			case 5:// refresh head
				show_myhead();
				break;
			case 6:// system mail
				show_sysinfo();
				break;
			}
		} else
			super.show_subui(subid);
	}

	/**
	 * A null list, or an empty list while connect_systeminfo_flag is false, asks the activity for
	 * "REQUEST_OWNER_MAIL". An empty list with the flag true adds nothing. Otherwise one TextView
	 * per message is appended.
	 */
	private void show_sysinfo() {
		Vector<String> v = menuinfo.get_systeminfo();
		if (v == null)
			activity.set_requestdata("REQUEST_OWNER_MAIL");
		else if (v.size() == 0 && menuinfo.connect_systeminfo_flag == false)
			activity.set_requestdata("REQUEST_OWNER_MAIL");
		else if (v != null)
			for (int i = 0; i < v.size(); i++) {
				TextView tv = new TextView(activity.getApplicationContext());
				tv.setTextSize(10.0f);
				tv.setTextColor(Color.WHITE);
				tv.setText(v.elementAt(i));
				// Caps each message line at 300 pixels wide so long text wraps.
				tv.setMaxWidth(300);
				sysinfo_linearlayout.addView(tv);
			}
	}

	/**
	 * Despite its name, this opens the mid layout. It first hides every child, then reveals only
	 * the panel for pid, where pid equals subid minus 10.
	 */
	private void hide_midlayout(int pid) {
		for (int i = 0; i < ((RelativeLayout) activity
				.findViewById(R.id.menu_layout_mid_layout)).getChildCount(); i++) {
			((RelativeLayout) activity
					.findViewById(R.id.menu_layout_mid_layout)).getChildAt(i)
					.setVisibility(View.GONE);
		}
		// The login bonus (pid 4) gets a translucent black backdrop with alpha 0xa0; every other
		// pid gets a fully transparent one.
		if (pid == 4)
			activity.findViewById(R.id.menu_layout_mid_layout)
					.setBackgroundColor(0xa0000000);
		else
			activity.findViewById(R.id.menu_layout_mid_layout)
					.setBackgroundColor(0x00000000);
		activity.findViewById(R.id.menu_layout_mid_layout).setVisibility(
				View.VISIBLE);
		// Pid values other than 0, 1, 3 and 4 leave the mid layout visible with all of its
		// children hidden.
		switch (pid) {
		case 0:
		case 1:
			show_popup(pid);
			break;
		case 3:
			activity.findViewById(R.id.menu_layout_progressbar).setVisibility(
					View.VISIBLE);
			break;
		case 4:
			activity.findViewById(R.id.menu_bound_layout).setVisibility(
					View.VISIBLE);
			((TextView) activity.findViewById(R.id.bound_count))
					.setText(menuinfo.get_loginbound() + "");
			break;
		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Shows the popup container, then sets the title image and the visible panel: pid 0 is the
	 * info center and pid 1 is sound.
	 */
	private void show_popup(int pid) {
		activity.findViewById(R.id.menupopup_layout)
				.setVisibility(View.VISIBLE);
		switch (pid) {
		case 0:
			((ImageView) activity.findViewById(R.id.menupopup_layout)
					.findViewById(R.id.menu_popup_title))
					.setImageResource(R.drawable.infocenter_title);
			activity.findViewById(R.id.infocenter_layout).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.sound_layout).setVisibility(View.GONE);
			break;
		case 1:
			((ImageView) activity.findViewById(R.id.menupopup_layout)
					.findViewById(R.id.menu_popup_title))
					.setImageResource(R.drawable.sound_title);
			activity.findViewById(R.id.infocenter_layout).setVisibility(
					View.GONE);
			activity.findViewById(R.id.sound_layout).setVisibility(View.VISIBLE);
			break;
		}
	}
}
