/*
 * Runs the lobby screen that lists game rooms, using an AreaInfo taken from the activity's request
 * data when the screen is built. onshow sets the column header widths, then builds a row of class
 * tabs and a row of category tabs from AreaInfo. Picking a category stores its name in AreaInfo
 * and raises REQUEST_ROOM_LIST; later codes passed to show_subui fill the room list, open the
 * friend, rank or safe popups, or toggle the progress overlay. Every popup shares one overlay
 * layer, so each show method hides the parts of that layer that belong to the other popups.
 */
package gfan.com.bole.UI;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gfan.com.bole.Data.AreaInfo;
import gfan.com.bole.Data.FriendInfo;
import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.Data.ProofBoxInfo;
import gfan.com.bole.UI.Ui_Entity.Friend_Rank_Adapter;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.DzpkConfiguration;

import java.util.Vector;

public class Area_UI extends MyUI {

	/**
	 * Read once in the constructor and shared by the tab builders and the room adapter, so
	 * "areainfo" must already be in the activity's request data when this screen is built.
	 */
	AreaInfo areainfo;
	/**
	 * Text of the selected class tab, refreshed by each show_categrory call and passed to
	 * AreaInfo.get_category.
	 */
	String classname;
	String catename;

	public Area_UI() {
		layoutid = R.layout.area_layout;
		currentUiId = MyUI.Area;
		// The activity's request data must hold "areainfo" at this point, because the cast result
		// is used without a null check in onshow and the tab methods.
		areainfo = (AreaInfo) (activity.get_requstdata("areainfo"));
	}

	@Override
	public void init() {
		// The spinner starts hidden, so the first show_progress call on a visible overlay shows it
		// rather than hiding it.
		activity.findViewById(R.id.area_layout_progressbar)
				.setVisibility(View.GONE);
	}

	@Override
	public void destroy() {

	}

	@Override
	public void onshow() {
		// Splits the screen less 12 pixels into five units, with integer division throughout. For
		// example, a width of 480 gives 468 / 5 = 93, so the header columns become 139, 93, 46, 93
		// and 93 pixels.
		int width = (DzpkConfiguration.screenWidth - 12) / 5;
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) activity
				.findViewById(R.id.arearoom_attr1_tv).getLayoutParams();
		llp.width = width * 3 / 2;
		llp = (LinearLayout.LayoutParams) activity
				.findViewById(R.id.arearoom_attr2_tv).getLayoutParams();
		llp.width = width;
		llp = (LinearLayout.LayoutParams) activity
				.findViewById(R.id.arearoom_attr3_tv).getLayoutParams();
		llp.width = width / 2;
		llp = (LinearLayout.LayoutParams) activity
				.findViewById(R.id.arearoom_attr4_tv).getLayoutParams();
		llp.width = width;
		llp = (LinearLayout.LayoutParams) activity
				.findViewById(R.id.arearoom_attr5_tv).getLayoutParams();
		llp.width = width;
		
		// Class tabs must exist first, because set_classindex and show_categrory read children of
		// that row by index.
		show_classes();
		set_classindex(areainfo.get_current_classindex());

		// set_classindex has already called show_categrory. This second call clears and rebuilds
		// the category row and raises the room-list request again through set_categoryindex.
		show_categrory(areainfo.get_current_classindex());

		set_categoryindex(areainfo.get_current_categoryindex());

	}

	@Override
	public void show_subui(int type) {

		// Codes are handled only while currentUiId equals 3.
		if (currentUiId != 3)
			return;

		// types 30..59: tens digit selects the group, units digit the item
		if (type < 30 || type >= 60)
			return;

		int selected_index = type - 30;
		if (selected_index < 0)
			return;

		// For example, 34 gives index 4, which is group 0, item 4, so show_rank runs. 41 selects
		// class tab 1 and 52 selects category tab 2. Group 0 items 1, 2, 7, 8 and 9 fall through
		// and do nothing.
		switch (selected_index / 10) {
		case 0:
			switch (selected_index % 10) {
			case 0:
				show_roomlist();
				break;
			case 3:
				show_friendlist();
				break;
			case 4:
				show_rank();
				break;
			case 5:
				show_proofbox();
				break;
			case 6:
				show_progress();
				break;
			}
			break;
		case 1:
			set_classindex(selected_index % 10);
			break;
		case 2:
			set_categoryindex(selected_index % 10);
			break;
		}

	}

	/**
	 * Acts as a toggle across repeated calls. If the overlay is hidden, it shows the overlay with
	 * the spinner. If the spinner is showing, it hides the spinner, and also hides the overlay
	 * unless a popup is open on it. Otherwise it shows the spinner again.
	 */
	private void show_progress() {
		if (activity.findViewById(R.id.area_layout_relativelayout)
				.getVisibility() != View.VISIBLE) {
			activity.findViewById(R.id.area_layout_relativelayout)
					.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.area_layout_progressbar)
					.setVisibility(View.VISIBLE);
		} else {
			if (activity.findViewById(R.id.area_layout_progressbar)
					.getVisibility() == View.VISIBLE) {
				activity.findViewById(R.id.area_layout_progressbar)
						.setVisibility(View.GONE);
				if (activity.findViewById(R.id.area_layout_popup_layout)
						.getVisibility() != View.VISIBLE)
					activity.findViewById(R.id.area_layout_relativelayout)
							.setVisibility(View.GONE);
			} else
				activity.findViewById(R.id.area_layout_progressbar)
						.setVisibility(View.VISIBLE);

		}

		
	}

	/**
	 * Shows the safe popup with exactly one of its five panels, picked by ProofBoxInfo.step_nflag.
	 * It also hides the friend and rank list, because that list shares the same popup layer.
	 */
	private void show_proofbox() {
		View popup_layout = activity
				.findViewById(R.id.area_layout_popup_layout);
		View proofbox = popup_layout.findViewById(R.id.area_pupup_proofbox);

		if (activity.findViewById(R.id.area_popup_listlayout).getVisibility() != View.GONE) {
			activity.findViewById(R.id.area_popup_listlayout).setVisibility(
					View.GONE);
		}
		if (activity.findViewById(R.id.area_layout_relativelayout)
				.getVisibility() != View.VISIBLE) {
			activity.findViewById(R.id.area_layout_relativelayout)
					.setVisibility(View.VISIBLE);
		}
		if (popup_layout.getVisibility() != View.VISIBLE) {
			popup_layout.setVisibility(View.VISIBLE);
		}
		// The title image is changed only when the safe panel was hidden, so repeated calls while
		// it is open leave the title as it is.
		if (proofbox.getVisibility() != View.VISIBLE) {
			proofbox.setVisibility(View.VISIBLE);
			((ImageView) activity.findViewById(R.id.area_popup_title))
					.setBackgroundResource(R.drawable.proofbox_title);
		}

		ProofBoxInfo proofboxinfo = (ProofBoxInfo) (activity
				.get_requstdata("proofboxinfo"));

		// In steps 2 to 4, the tab for the current step is disabled and the other two are enabled,
		// which marks that tab as current. Each step clears its own input fields. Any step value
		// outside 0 to 5 leaves the panels as they were.
		switch (proofboxinfo.step_nflag) {
		case 0:
			proofbox.findViewById(R.id.proofbox_layout_tag_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.open_proofbox_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.openup_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.storein_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.takeout_proofbox_lienarlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.modifypwd_lienarlayout).setVisibility(
					View.GONE);
			((EditText) activity.findViewById(R.id.proofbox_opened_mail_input))
					.setText("");
			((EditText) activity
					.findViewById(R.id.proofbox_opened_setproofboxpwd_input))
					.setText("");
			((EditText) activity
					.findViewById(R.id.proofbox_opened_confirmproofboxpwd_input))
					.setText("");
			break;
		// Steps 1 and 5 share the same panel, which is labelled with the player's name from
		// MenuInfo, so "menuinfo" must be present in the request data.
		case 1:
		case 5:
			MenuInfo menuinfo = ((MenuInfo) activity.get_requstdata("menuinfo"));
			((TextView) activity.findViewById(R.id.proofbox_username))
					.setText("姓名："
							+ menuinfo.playerinfo.name);
			proofbox.findViewById(R.id.proofbox_layout_tag_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.open_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.openup_proofbox_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.storein_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.takeout_proofbox_lienarlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.modifypwd_lienarlayout).setVisibility(
					View.GONE);
			((EditText) activity.findViewById(R.id.proofbox_openup_pwd_input))
					.setText("");
			break;
		// The tip shows both the cash held and the amount stored in the safe, taken from
		// ProofBoxInfo. The takeout panel in step 3 uses the same text.
		case 2:
			((TextView) activity.findViewById(R.id.storein_tip))
					.setText("持有现金："
							+ proofboxinfo.cash
							+ "\n保险箱存款："
							+ proofboxinfo.bank_cash);
			proofbox.findViewById(R.id.proofbox_layout_tag_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.proofbox_storein_tv).setEnabled(false);
			proofbox.findViewById(R.id.proofbox_takeout_tv).setEnabled(true);
			proofbox.findViewById(R.id.proofbox_modifypwd_tv).setEnabled(true);
			proofbox.findViewById(R.id.open_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.openup_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.storein_proofbox_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.takeout_proofbox_lienarlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.modifypwd_lienarlayout).setVisibility(
					View.GONE);
			((EditText) activity
					.findViewById(R.id.proofbox_opeate_storein_input))
					.setText("");
			break;
		case 3:
			((TextView) activity.findViewById(R.id.takeout_tip))
					.setText("持有现金："
							+ proofboxinfo.cash
							+ "\n保险箱存款："
							+ proofboxinfo.bank_cash);
			proofbox.findViewById(R.id.proofbox_layout_tag_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.proofbox_storein_tv).setEnabled(true);
			proofbox.findViewById(R.id.proofbox_takeout_tv).setEnabled(false);
			proofbox.findViewById(R.id.proofbox_modifypwd_tv).setEnabled(true);
			proofbox.findViewById(R.id.open_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.openup_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.storein_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.takeout_proofbox_lienarlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.modifypwd_lienarlayout).setVisibility(
					View.GONE);
			((EditText) activity
					.findViewById(R.id.proofbox_opeate_takeout_input))
					.setText("");
			break;
		case 4:
			proofbox.findViewById(R.id.proofbox_layout_tag_linearlayout)
					.setVisibility(View.VISIBLE);
			proofbox.findViewById(R.id.open_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.proofbox_storein_tv).setEnabled(true);
			proofbox.findViewById(R.id.proofbox_takeout_tv).setEnabled(true);
			proofbox.findViewById(R.id.proofbox_modifypwd_tv).setEnabled(false);
			proofbox.findViewById(R.id.openup_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.storein_proofbox_linearlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.takeout_proofbox_lienarlayout)
					.setVisibility(View.GONE);
			proofbox.findViewById(R.id.modifypwd_lienarlayout).setVisibility(
					View.VISIBLE);
			((EditText) activity
					.findViewById(R.id.proofbox_operate_oldpwd_input))
					.setText("");
			((EditText) activity
					.findViewById(R.id.proofbox_operate_newpwd_input))
					.setText("");
			((EditText) activity
					.findViewById(R.id.proofbox_confirm_newpwd_input))
					.setText("");
			break;
		}
	}

	/**
	 * Reuses the popup list for rankings and hides the safe panel. The rank tabs stay visible
	 * here, while show_friendlist hides them.
	 */
	private void show_rank() {
		activity.findViewById(R.id.area_layout_relativelayout).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.area_layout_popup_layout).setVisibility(
				View.VISIBLE);
		if (activity.findViewById(R.id.area_pupup_proofbox).getVisibility() != View.GONE)
			activity.findViewById(R.id.area_pupup_proofbox).setVisibility(
					View.GONE);
		((ImageView) activity.findViewById(R.id.area_popup_title))
				.setBackgroundResource(R.drawable.assetsrank_title);
		activity.findViewById(R.id.rank_linearlayout).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.area_popup_listlayout).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.area_pupup_proofbox).setVisibility(View.GONE);

		FriendInfo friendinfo = (FriendInfo) (activity
				.get_requstdata("friendinfo"));

		// Class index 2 marks the world tab as current and 3 marks the other tab. Any other value
		// leaves both tabs as they were, but that value is still passed to the adapter.
		switch (friendinfo.class_index) {
		case 2:
			activity.findViewById(R.id.rank_world_tv).setEnabled(false);
			activity.findViewById(R.id.rank_gf_tv).setEnabled(true);
			break;
		case 3:
			activity.findViewById(R.id.rank_world_tv).setEnabled(true);
			activity.findViewById(R.id.rank_gf_tv).setEnabled(false);
			break;
		}
		((ListView) activity.findViewById(R.id.area_popup_listview))
				.setAdapter(new Friend_Rank_Adapter(activity, friendinfo
						.get_ranklist(), friendinfo.class_index));
	}

	/**
	 * Fills the shared popup list with friends, passing adapter mode 1, and hides the rank tabs
	 * that show_rank uses.
	 */
	private void show_friendlist() {
		activity.findViewById(R.id.area_layout_relativelayout).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.area_layout_popup_layout).setVisibility(
				View.VISIBLE);
		if (activity.findViewById(R.id.area_pupup_proofbox).getVisibility() != View.GONE)
			activity.findViewById(R.id.area_pupup_proofbox).setVisibility(
					View.GONE);
		((ImageView) activity.findViewById(R.id.area_popup_title))
				.setBackgroundResource(R.drawable.friend_title);
		activity.findViewById(R.id.rank_linearlayout).setVisibility(View.GONE);
		activity.findViewById(R.id.area_popup_listlayout).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.area_pupup_proofbox).setVisibility(View.GONE);

		FriendInfo friendinfo = (FriendInfo) (activity
				.get_requstdata("friendinfo"));

		// The list scrolls to this saved position after the new adapter is attached, because
		// setting an adapter resets the list position.
		int show_index = friendinfo.show_index;

		((ListView) activity.findViewById(R.id.area_popup_listview))
				.setAdapter(new Friend_Rank_Adapter(activity,
						friendinfo.get_friendlist(), 1));
		((ListView) activity.findViewById(R.id.area_popup_listview))
				.setSelection(show_index);

	}

	/**
	 * Recreates one enabled, clickable tab per class name, in AreaInfo order, so a tab's child
	 * index equals its class index. A text colour of -1 is opaque white as ARGB.
	 */
	public void show_classes() {
		LinearLayout parent = (LinearLayout) activity
				.findViewById(R.id.area_up_layout_cate_linearlayout);
		parent.removeAllViews();

		Vector<String> class_v = areainfo.get_classname();
		for (int i = 0; i < class_v.size(); i++) {
			TextView tv = new TextView(activity.getApplicationContext());
			tv
					.setBackgroundResource(R.drawable.area_cate_bt_selector);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(-1);
			tv.setTextSize(12);
			tv.setEnabled(true);
			tv.setClickable(true);
			tv.setText(class_v.elementAt(i));
			parent.addView(tv);
		}

		// Called only after every class tab has been added to the row.
		activity.notify_subevent(1);
	}

	/**
	 * The index must be below the number of class tabs, since getChildAt returns null outside that
	 * range. Disabling a tab marks it as current. Tabs disabled earlier stay disabled until
	 * show_classes rebuilds the row.
	 */
	public void set_classindex(int index) {
		((TextView) ((LinearLayout) activity
				.findViewById(R.id.area_up_layout_cate_linearlayout))
				.getChildAt(index)).setEnabled(false);
		show_categrory(index);
	}

	/**
	 * Reads the class name back from the tab text, so it needs show_classes to have run and the
	 * index to be in range. It then rebuilds the category row and selects AreaInfo's current
	 * category, which raises the room-list request.
	 */
	public void show_categrory(int index) {
		LinearLayout parent = (LinearLayout) activity
				.findViewById(R.id.area_down_layout_linearlayout);
		parent.removeAllViews();

		classname = ((TextView) ((LinearLayout) activity
				.findViewById(R.id.area_up_layout_cate_linearlayout))
				.getChildAt(index)).getText().toString();
		Vector<String> category_v = areainfo.get_category(classname);

		for (int i = 0; i < category_v.size(); i++) {
			TextView tv = new TextView(activity.getApplicationContext());
			tv
					.setBackgroundResource(R.drawable.area_down_btn_selector);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(-1);
			tv.setTextSize(12);
			tv.setEnabled(true);
			tv.setClickable(true);
			tv.setText(category_v.elementAt(i));
			// The margin is set after addView, because that is when the LinearLayout gives the tab
			// its layout params.
			parent.addView(tv);
			((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = 15;
		}
		activity.notify_subevent(2);
		set_categoryindex(areainfo.get_current_categoryindex());
	}

	/**
	 * Marks the category tab at this index as current and stores its text as the category name in
	 * AreaInfo before raising REQUEST_ROOM_LIST. The index must be below the number of category
	 * tabs.
	 */
	public void set_categoryindex(int index) {
		((TextView) ((LinearLayout) activity
				.findViewById(R.id.area_down_layout_linearlayout))
				.getChildAt(index)).setEnabled(false);
		areainfo
				.set_categoryname(((TextView) ((LinearLayout) activity
						.findViewById(R.id.area_down_layout_linearlayout))
						.getChildAt(index)).getText().toString());
		activity.set_requestdata("REQUEST_ROOM_LIST");
	}

	/**
	 * Attaches a new adapter over AreaInfo's room list on each call, typically in response to
	 * show_subui code 30.
	 */
	public void show_roomlist() {
		((ListView) activity.findViewById(R.id.arearoom_listview))
				.setAdapter(new RoomAdpter(areainfo.get_roomlist()));
	}

	/**
	 * Adapts the room list vector given at construction. getItem returns the position rather than
	 * the room entry.
	 */
	class RoomAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return roomlist_vector.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call, without reusing convertView. The column widths are
		 * 3/10, 1/5, 1/10, 1/5 and 1/5 of the screen, which add up to the full width; a width of
		 * 480 gives 144, 96, 48, 96 and 96 pixels. The blind cell shows half the blind, then the
		 * blind, using integer division, so 100 shows as 50/100 and 25 as 12/25.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			final AreaInfo.roomlistitem_data rdata = roomlist_vector
					.elementAt(position);
			View view = View.inflate(activity.getApplicationContext(),
					R.layout.roomlist_item_rect, null);
			((LinearLayout.LayoutParams) view.findViewById(R.id.roomname)
					.getLayoutParams()).width = DzpkConfiguration.screenWidth * 3 / 10;
			((TextView) view.findViewById(R.id.roomname)).setGravity(Gravity.CENTER);
			((TextView) view.findViewById(R.id.roomname)).setText(rdata.roomname);
			((LinearLayout.LayoutParams) view.findViewById(R.id.blind)
					.getLayoutParams()).width = DzpkConfiguration.screenWidth / 5;
			((TextView) view.findViewById(R.id.blind)).setGravity(Gravity.CENTER);
			((TextView) view.findViewById(R.id.blind)).setText(rdata.blind/2
					+ "/" + rdata.blind);
			((LinearLayout.LayoutParams) view.findViewById(R.id.playercount)
					.getLayoutParams()).width = DzpkConfiguration.screenWidth / 10;
			((TextView) view.findViewById(R.id.playercount)).setGravity(Gravity.CENTER);
			((TextView) view.findViewById(R.id.playercount)).setText(rdata.playercount
					+ "/" + rdata.maxplayercount);
			((LinearLayout.LayoutParams) view.findViewById(R.id.minchip)
					.getLayoutParams()).width = DzpkConfiguration.screenWidth / 5;
			((TextView) view.findViewById(R.id.minchip)).setGravity(Gravity.CENTER);
			((TextView) view.findViewById(R.id.minchip)).setText(""
					+ rdata.minChips);
			((LinearLayout.LayoutParams) view.findViewById(R.id.maxchip)
					.getLayoutParams()).width = DzpkConfiguration.screenWidth / 5;
			((TextView) view.findViewById(R.id.maxchip)).setGravity(Gravity.CENTER);
			((TextView) view.findViewById(R.id.maxchip)).setText(""
					+ rdata.maxChips);
			// Tapping a row first records its position in AreaInfo and then raises
			// REQUEST_ENTER_ROOM, so the chosen room index is in AreaInfo when the request is set.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					areainfo.set_rommlistindex(index);
					activity.set_requestdata("REQUEST_ENTER_ROOM");

				}
			});
			return view;
		}

		Vector<AreaInfo.roomlistitem_data> roomlist_vector;

		public RoomAdpter(Vector<AreaInfo.roomlistitem_data> v) {
			roomlist_vector = v;
		}
	}
}
