/*
 * Robolectric tests of the menu's panels on a signed-in DzpkActivity. They cover the profile photo
 * from the gallery or the camera through the crop box to its upload, the password change and its
 * checks, base info edits shown in the menu, sound sliders kept in preferences, the help pages,
 * and the back key's exit dialog. picture() writes the image file that stands for a gallery pick
 * or a camera shot. Activity results are handed back through Robolectric's activity shadow.
 */
package gfan.com.bole;

import static gfan.com.bole.StandIn.click;
import static gfan.com.bole.StandIn.toast;
import static gfan.com.bole.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import gfan.com.bole.Data.InfoCenter;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.DzpkConfiguration;
import gfan.com.bole.util.Encode;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs: photo, password, base info, sound, help, exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Writes a blank 200x150 ARGB_8888 bitmap at quality 100 in the given format, then closes the
	 * stream.
	 */
	static void picture(File file, Bitmap.CompressFormat format) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		out.close();
	}

	@Test
	public void photoFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		DzpkActivity activity = StandIn.menu("photo");
		click(activity, R.id.menu_button_layout_bt_relativelayout1);
		click(activity, R.id.infocenter_localupdate);
		// The pick request is taken from the shadow's queue of activities started for a result. It
		// is answered with RESULT_OK and a file URI, the way a gallery reply would be.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = new File(activity.getCacheDir(), "pick.png");
		picture(file, Bitmap.CompressFormat.PNG);
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertNotNull(activity.findViewById(R.id.pic_modify_box));
		// The crop box shows after the pick. Zooming in once and confirming returns to view 2,
		// leaving a photo 120 pixels wide in InfoCenter.
		click(activity, R.id.pic_modify_plus);
		click(activity, R.id.pic_modify_confirm);
		assertTrue(activity.isShowView(2));
		InfoCenter info = (InfoCenter) activity.get_requstdata("infocenter");
		assertEquals(120, info.photo_bmp.getWidth());
		// the camera writes its shot where the program asked for it
		click(activity, R.id.infocenter_shoot);
		Intent shoot = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The camera result carries no data. The activity must read the shot from the EXTRA_OUTPUT
		// path it chose, so the file is written there after its parent directories are created.
		File shot = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		picture(shot, Bitmap.CompressFormat.JPEG);
		shadowOf(activity).receiveResult(shoot, android.app.Activity.RESULT_OK, null);
		assertNotNull(activity.findViewById(R.id.pic_modify_box));
		click(activity, R.id.pic_modify_confirm);
		assertTrue(activity.isShowView(2));
		// Uploading ends with the upload-success toast, and the photo view becomes visible.
		click(activity, R.id.infocenter_bt1_tv);
		assertTrue(toast("头像上传成功！"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infocenter_photo).getVisibility());
	}

	@Test
	public void passwordChangeIsCheckedThenSent() throws Exception {
		DzpkActivity activity = StandIn.menu("pwd");
		click(activity, R.id.menu_button_layout_bt_relativelayout1);
		click(activity, R.id.infocenter_tag_tv2);
		type(activity, R.id.infocenter_oldpwd_input, "wrong");
		click(activity, R.id.infocenter_bt2_tv);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		// Cleared, the old-password field passes the first check for this fresh account. With both
		// new fields still empty, the next check refuses a new password equal to the old one.
		type(activity, R.id.infocenter_oldpwd_input, "");
		click(activity, R.id.infocenter_bt2_tv);
		assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.infocenter_newpwd_input, "secret");
		// The confirmation differs only in the case of its last letter, and it is refused, so the
		// comparison is case-sensitive.
		type(activity, R.id.infocenter_newpwdconfirm_input, "secreT");
		click(activity, R.id.infocenter_bt2_tv);
		assertEquals("新密码确认不正确", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.infocenter_newpwdconfirm_input, "secret");
		click(activity, R.id.infocenter_bt2_tv);
		assertTrue(toast("密码修改成功！"));
		// the new password is now the one checked
		type(activity, R.id.infocenter_oldpwd_input, "");
		click(activity, R.id.infocenter_bt2_tv);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		// The login info now stores the MD5 hash of "secret", not the text itself.
		assertEquals(Encode.MD5("secret"), ((gfan.com.bole.Data.LoginInfo) activity.get_requstdata("logininfo")).current_logininfo.password);
	}

	@Test
	public void baseInfoChangeShowsInMenu() throws Exception {
		DzpkActivity activity = StandIn.menu("carol");
		click(activity, R.id.menu_button_layout_bt_relativelayout1);
		click(activity, R.id.infocenter_tag_tv3);
		// The nickname field is pre-filled with the current name. The new name appears in the menu
		// once the server accepts it.
		assertEquals("carol", ((EditText) activity.findViewById(R.id.infocenter_petname_input)).getText().toString());
		type(activity, R.id.infocenter_petname_input, "Carla");
		click(activity, R.id.infocenter_rect_sex2_linearlayout);
		click(activity, R.id.infocenter_bt3_tv);
		assertTrue(toast("基本信息修改成功！"));
		assertEquals("Carla", ((TextView) activity.findViewById(R.id.menu_info_layout_name)).getText().toString());
	}

	@Test
	public void soundIsSavedAndShownAgain() throws Exception {
		DzpkActivity activity = StandIn.menu("sound");
		click(activity, R.id.menu_button_layout_bt_relativelayout4);
		((SeekBar) activity.findViewById(R.id.gamesound_seekbar)).setProgress(30);
		((SeekBar) activity.findViewById(R.id.commendlanguagesound_seekbar)).setProgress(70);
		// Tapping the panel area closes it and saves the sliders. Game sound goes under "gsp" in
		// the "dzpk" preferences.
		click(activity, R.id.menu_layout_mid_layout);
		assertEquals(View.GONE, activity.findViewById(R.id.menu_layout_mid_layout).getVisibility());
		assertEquals(30, activity.getSharedPreferences("dzpk", Context.MODE_PRIVATE).getInt("gsp", -1));
		// The phrase sound is read back through DzpkConfiguration after get_sound_percent reloads
		// it from the activity's preferences.
		DzpkConfiguration.get_sound_percent(activity);
		assertEquals(70, DzpkConfiguration.get_clsound_percent());
		((SeekBar) activity.findViewById(R.id.gamesound_seekbar)).setProgress(0);
		click(activity, R.id.menu_button_layout_bt_relativelayout4);
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.gamesound_seekbar)).getProgress());
	}

	@Test
	public void helpPagesAndBack() throws Exception {
		DzpkActivity activity = StandIn.menu("helper");
		click(activity, R.id.menu_button_layout_bt_relativelayout5);
		TextView title = activity.findViewById(R.id.help_up_title);
		assertEquals(activity.getString(R.string.help_label0), title.getText().toString());
		// The fifth help entry opens its first page. "Next" moves to the page after it, hides
		// itself there and changes the title to help_label6.
		click(activity, R.id.help_rect_bt5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help1_pooldis).getVisibility());
		click(activity, R.id.help1_next);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help1_uides).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.help1_next).getVisibility());
		assertEquals(activity.getString(R.string.help_label6),
				((TextView) activity.findViewById(R.id.help_up_title)).getText().toString());
		// Two backs are needed: one leaves the help page, one leaves help for the menu.
		click(activity, R.id.help_back_iv);
		click(activity, R.id.help_back_iv);
		assertEquals("helper", ((TextView) activity.findViewById(R.id.menu_info_layout_name)).getText().toString());
	}

	@Test
	public void backKeyAsksThenExits() throws Exception {
		DzpkActivity activity = StandIn.start();
		// The back key opens the exit dialog. Its positive button must finish the activity within
		// one second.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.waitFor(activity::isFinishing, 1000));
	}
}
