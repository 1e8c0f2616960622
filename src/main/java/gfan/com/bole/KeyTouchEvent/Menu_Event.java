/*
 * Wires click handlers for the main menu and the personal info panel. Each handler reads state
 * from the shared activity, which offers get_requstdata, notify_ui/notify_subui and
 * set_requestdata. Most handlers do nothing while the menu progress bar is visible, so taps made
 * during loading are ignored. Closing the middle overlay saves the sound sliders and hides every
 * panel in it.
 */
package gfan.com.bole.KeyTouchEvent;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import gfan.com.bole.Data.InfoCenter;
import gfan.com.bole.Data.LoginInfo;
import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.Encode;

public class Menu_Event extends MyEvent {
	/**
	 * The field initializer reads the static activity, so MyEvent.set_activity must run before
	 * this class is constructed, or this line throws a NullPointerException.
	 */
	MenuInfo menuinfo = (MenuInfo) activity.get_requstdata("menuinfo");

	@Override
	public void init_event() {
		activity.findViewById(R.id.menu_button_layout_entergame_imageview)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							// Switches the sub-UI to 13 before queuing ENTER_AREA, so the enter
							// request is only issued after the screen has changed.
							activity.notify_subui(13);
							activity.set_requestdata("ENTER_AREA");
						}
					}
				});

		activity.findViewById(R.id.menu_button_layout_bt_relativelayout5)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.show_help();
						}
					}
				});

		activity.findViewById(R.id.menu_button_layout_bt_relativelayout6)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.init_login();
						}
					}
				});
		activity.findViewById(R.id.menu_button_layout_bt_relativelayout1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.notify_subui(10);
						}
					}
				});

		activity.findViewById(R.id.menu_button_layout_bt_relativelayout2)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							PropsInfo propsinfo = (PropsInfo) activity
									.get_requstdata("propsInfo");
							// Until the prop data has arrived, this shows a toast asking the user
							// to wait instead of opening the prop screen.
							if (propsinfo.get_props_flag == false) {
								Toast.makeText(activity.getApplicationContext(), "正在加载道具信息，请稍候！", Toast.LENGTH_LONG).show();
							} else {
								activity.notify_ui(MyUI.Prop);
							}

						}
					}
				});
		activity.findViewById(R.id.menu_button_layout_bt_relativelayout3)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							// This button only shows a toast saying the feature is not supported
							// yet.
							Toast.makeText(activity.getApplicationContext(),
									"暂不支持该功能", Toast.LENGTH_LONG).show();
						}
					}
				});

		activity.findViewById(R.id.menu_button_layout_bt_relativelayout4)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.notify_subui(11);
						}
					}
				});

		activity.findViewById(R.id.menu_layout_mid_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							// When both the popup and its sound panel are showing, tapping the
							// overlay commits both slider positions before hiding. For example,
							// progress values 40 and 70 are passed to save_sound_percent as 40 and
							// 70.
							if (activity.findViewById(R.id.menupopup_layout)
									.getVisibility() == View.VISIBLE
									&& activity
											.findViewById(R.id.sound_layout)
											.getVisibility() == View.VISIBLE) {
								SeekBar gamesound_SeekBar = (SeekBar) activity
										.findViewById(R.id.sound_layout)
										.findViewById(R.id.gamesound_seekbar);
								SeekBar commend_sound_seekbar = (SeekBar) activity
										.findViewById(R.id.sound_layout)
										.findViewById(R.id.commendlanguagesound_seekbar);

								activity.save_sound_percent(
										gamesound_SeekBar.getProgress(),
										commend_sound_seekbar.getProgress());
							}

							hide_midlayout();
						}
					}
				});

		activity.findViewById(R.id.infocenter_tag_tv1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							InfoCenter inofocenter = (InfoCenter) activity
									.get_requstdata("infocenter");
							// The tag index is set before notify_subui(10), the same call made by
							// the relativelayout1 button. Tags 1 to 3 map to indexes 0, 1 and 2.
							inofocenter.tag_index = 0;
							activity.notify_subui(10);
						}
					}
				});
		activity.findViewById(R.id.infocenter_shoot).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.Shoot();
						}
					}
				});
		activity.findViewById(R.id.infocenter_localupdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							activity.Open_Image();
						}
					}
				});

		activity.findViewById(R.id.infocenter_tag_tv2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							InfoCenter inofocenter = (InfoCenter) activity
									.get_requstdata("infocenter");
							inofocenter.tag_index = 1;
							activity.notify_subui(10);
						}
					}
				});

		activity.findViewById(R.id.infocenter_tag_tv3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							InfoCenter inofocenter = (InfoCenter) activity
									.get_requstdata("infocenter");
							inofocenter.tag_index = 2;
							activity.notify_subui(10);
						}
					}
				});

		activity.findViewById(R.id.infocenter_bt1_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							InfoCenter inofocenter = (InfoCenter) activity
									.get_requstdata("infocenter");
							// The owner-info update is only queued after a new picture has been
							// picked; otherwise a toast asks the user to choose an avatar first.
							if (inofocenter.mypic_changed)
								activity.set_requestdata("REQUEST_UPDATE_OWNERINFO");
							else
								Toast.makeText(activity.getApplicationContext(),
										"对不起，请先选择头像", Toast.LENGTH_LONG)
										.show();
						}
					}
				});

		activity.findViewById(R.id.infocenter_bt2_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							EditText old_pwd = (EditText) activity
									.findViewById(R.id.infocenter_oldpwd_input);
							EditText new_pwd = (EditText) activity
									.findViewById(R.id.infocenter_newpwd_input);
							EditText new_pwd1 = (EditText) activity
									.findViewById(R.id.infocenter_newpwdconfirm_input);
							String s1 = old_pwd.getEditableText().toString();
							String s2 = new_pwd.getEditableText().toString();
							String s3 = new_pwd1.getEditableText().toString();

							LoginInfo loginInfo = (LoginInfo) activity
									.get_requstdata("logininfo");

							// The typed old password is hashed with MD5 and compared with the
							// stored value, so the stored password must be held as that hash.
							if (!Encode.MD5(s1).equals(
									loginInfo.current_logininfo.password)) {
								Toast.makeText(activity.getApplicationContext(),
										"原密码不正确", Toast.LENGTH_LONG).show();
							} else if (s1.equals(s2)) {
								Toast.makeText(activity.getApplicationContext(),
										"新密码不能与原密码相同", Toast.LENGTH_LONG)
										.show();
							} else if (!s2.equals(s3)) {
								Toast.makeText(activity.getApplicationContext(),
										"新密码确认不正确", Toast.LENGTH_LONG).show();
							} else {
								InfoCenter inofocenter = (InfoCenter) activity
										.get_requstdata("infocenter");
								// Both the old and new passwords are sent as MD5 hashes, never as
								// the plain text typed in the fields.
								inofocenter.change_pwd(Encode.MD5(s1),
										Encode.MD5(s2));
								activity.set_requestdata("REQUEST_UPDATE_OWNERINFO");
							}
						}
					}
				});

		activity.findViewById(R.id.infocenter_bt3_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (activity.findViewById(R.id.menu_layout_progressbar)
								.getVisibility() != View.VISIBLE) {
							EditText Petname = (EditText) activity
									.findViewById(R.id.infocenter_petname_input);

							String name = Petname.getEditableText().toString();
							// Sex is 1 when the first sex icon is visible and 0 otherwise. The
							// other two fields are passed as empty strings.
							int sex = 0;
							if (activity.findViewById(R.id.infocenter_sex1_icon)
									.getVisibility() == View.VISIBLE) {
								sex = 1;
							}
							InfoCenter inofocenter = (InfoCenter) activity
									.get_requstdata("infocenter");
							inofocenter.change_baseinfo(name, sex, "", "");
							activity.set_requestdata("REQUEST_UPDATE_OWNERINFO");
						}
					}
				});
		activity.findViewById(R.id.infocenter_sex1_linearlayout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This toggle and the next one each show their own icon and hide the
						// other. After either has run, exactly one icon is visible, and that icon
						// is what the save button reads.
						activity.findViewById(R.id.infocenter_sex1_icon)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_sex2_icon)
								.setVisibility(View.GONE);
					}
				});
		activity.findViewById(R.id.infocenter_rect_sex2_linearlayout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.findViewById(R.id.infocenter_sex2_icon)
								.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.infocenter_sex1_icon)
								.setVisibility(View.GONE);
					}
				});
		// These two handlers close the overlay without checking the progress bar and without
		// saving the sound sliders.
		activity.findViewById(R.id.menu_bound_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide_midlayout();
					}
				});
		activity.findViewById(R.id.bound_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide_midlayout();
					}
				});

	}

	/**
	 * Resets the login bound flag to 0 and hides each child of the middle layout before hiding the
	 * container itself. If the container is shown again later, no old panel reappears until one is
	 * made visible again.
	 */
	protected void hide_midlayout() {
		menuinfo.set_loginbound(0);
		for (int i = 0; i < ((RelativeLayout) activity
				.findViewById(R.id.menu_layout_mid_layout)).getChildCount(); i++) {
			((RelativeLayout) activity.findViewById(R.id.menu_layout_mid_layout))
					.getChildAt(i).setVisibility(View.GONE);
		}
		activity.findViewById(R.id.menu_layout_mid_layout).setVisibility(
				View.GONE);
	}

	/**
	 * Does nothing. It does not override MyEvent.init_subevent, which keeps its empty base body.
	 */
	public void set_subevent(int sub_type) {

	}
}
