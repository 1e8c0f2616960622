/*
 * Runs the prop store screen: a tabbed list of props to buy, unused props and props in use, plus a
 * buy panel, a coin total and a waiting indicator. All state lives in the shared PropsInfo object
 * taken from the activity's request data. show_subui is the single entry point and dispatches on
 * an integer code. Row buttons write select_index and buy_count into PropsInfo before opening the
 * buy panel or sending REQUEST_USE_ITEM / REQUEST_BUY_ITEM through the activity, so whatever
 * handles those requests reads the selection from PropsInfo.
 */
package gfan.com.bole.UI;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.dz.R;

public class Props_UI extends MyUI {

	LinearLayout linearlayout;
	/**
	 * Shared with the rest of the app through the activity's request data, so changes made here
	 * are seen wherever "propsInfo" is read.
	 */
	PropsInfo propsinfo;

	public Props_UI() {
		layoutid = R.layout.props_store;
		currentUiId = MyUI.Prop;
		// Reads from activity during construction, so the activity must already be available
		// before the screen is created.
		propsinfo = (PropsInfo) activity.get_requstdata("propsInfo");
	}

	@Override
	public void init() {
		linearlayout = (LinearLayout) activity
				.findViewById(R.id.props_store_scroll_linearlayout);
	}

	@Override
	public void onshow() {
		propsinfo.show_flag = true;
		// -1 makes show_propstore_list rebuild the whole list instead of refreshing one row's
		// image.
		propsinfo.refresh_index = -1;
		show_subui(1);
		show_subui(6);

	}

	@Override
	public void show_subui(int type) {
		// Codes 1–3 switch tabs; the tab being shown has its button disabled and the other two
		// enabled.
		switch (type) {
		case 1:
			activity.findViewById(R.id.store_getbuy_button).setEnabled(false);
			activity.findViewById(R.id.store_getuse_button).setEnabled(true);
			activity.findViewById(R.id.store_getnouse_button).setEnabled(true);
			// The tag_index values do not match the sub-UI codes: code 1 gives 1, code 2 gives 3,
			// code 3 gives 2.
			propsinfo.tag_index = 1;
			show_propstore_list();
			break;
		case 2:
			activity.findViewById(R.id.store_getbuy_button).setEnabled(true);
			activity.findViewById(R.id.store_getuse_button).setEnabled(true);
			activity.findViewById(R.id.store_getnouse_button).setEnabled(false);
			propsinfo.tag_index = 3;
			show_propunused_list();
			break;
		case 3:
			activity.findViewById(R.id.store_getbuy_button).setEnabled(true);
			activity.findViewById(R.id.store_getuse_button).setEnabled(false);
			activity.findViewById(R.id.store_getnouse_button).setEnabled(true);
			propsinfo.tag_index = 2;
			show_propinused_list();
			break;
		case 4:
			show_singleprop_ui();
			break;
		case 5:
			// toggles the waiting indicator
			if (activity.findViewById(R.id.prop_store_progressbar)
					.getVisibility() == View.VISIBLE) {
				activity.findViewById(R.id.prop_store_progressbar)
						.setVisibility(View.GONE);
				activity.findViewById(R.id.props_store_relativelayout)
						.setVisibility(View.GONE);
			} else {
				activity.findViewById(R.id.prop_store_progressbar)
						.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.props_store_relativelayout)
						.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			show_allcoins();
			break;
		case 7:
			show_prepaid();
			break;

		case 8:
			hide_midlayout();
			break;

		}
	}

	private void show_prepaid() {

	}

	private void show_propunused_list() {
		// Clears the previous tab's rows first; a null list leaves the container empty.
		linearlayout.removeAllViews();
		if (propsinfo.propunused_list != null) {
			for (int i = 0; i < propsinfo.propunused_list.size(); i++) {
				View view = View.inflate(activity.getApplicationContext(),
						R.layout.props_rect1, null);
				// The view is inflated with no parent and so has no layout params; addView assigns
				// LinearLayout params, which is why the width is set only after adding.
				linearlayout.addView(view);
				((LinearLayout.LayoutParams) view.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
				PropsInfo.myprop_atrr mpa = propsinfo.propunused_list
						.elementAt(i);
				Bitmap bmp = null;
				// Prefers a bitmap from the named file and falls back to the built-in resource
				// when the file is missing or the bitmap comes back null.
				if (activity.fileIsExists(mpa.filename))
					bmp = activity.get_bitmap_byname(mpa.filename);
				if (bmp != null)
					((ImageView) view.findViewById(R.id.props_rect1_iv))
							.setImageBitmap(bmp);
				else
					((ImageView) view.findViewById(R.id.props_rect1_iv))
							.setImageResource(mpa.resid);
				((TextView) view.findViewById(R.id.props_rect1_name))
						.setText(mpa.name);
				((TextView) view.findViewById(R.id.props_rect1_des))
						.setText(mpa.des);
				// Copied into a final local so each row's listener keeps its own index.
				final int index = i;
				view.findViewById(R.id.props_rect1_use).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								propsinfo.select_index = index;
								// Hides the overlay before issuing the request; the handler then
								// finds the chosen prop through select_index.
								hide_midlayout();
								activity.set_requestdata("REQUEST_USE_ITEM");
							}
						});
				// A separator goes after every row except the last, so n rows give 2n-1 children.
				if (i != propsinfo.propunused_list.size() - 1) {
					ImageView iv = new ImageView(activity
							.getApplicationContext());
					iv.setBackgroundResource(R.drawable.arearoom_listitem_everyline);
					linearlayout.addView(iv);
					((LinearLayout.LayoutParams) iv.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	/**
	 * Hides every child as well as the container, so each panel must be made visible again
	 * explicitly; show_singleprop_ui does this for the buy layout.
	 */
	protected void hide_midlayout() {
		RelativeLayout rl = (RelativeLayout) activity
				.findViewById(R.id.props_store_relativelayout);
		for (int i = 0; i < rl.getChildCount(); i++) {
			rl.getChildAt(i).setVisibility(View.GONE);
		}
		rl.setVisibility(View.GONE);
	}

	/**
	 * Same build pattern as the unused list, but rows show start and end times and have no button.
	 */
	private void show_propinused_list() {
		linearlayout.removeAllViews();
		if (propsinfo.propinused_list != null) {
			for (int i = 0; i < propsinfo.propinused_list.size(); i++) {
				View view = View.inflate(activity.getApplicationContext(),
						R.layout.props_rect2, null);
				linearlayout.addView(view);
				((LinearLayout.LayoutParams) view.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
				PropsInfo.myprop_atrr mpa = propsinfo.propinused_list
						.elementAt(i);
				Bitmap bmp = null;
				if (activity.fileIsExists(mpa.filename))
					bmp = activity.get_bitmap_byname(mpa.filename);
				if (bmp != null)
					((ImageView) view.findViewById(R.id.props_rect2_iv))
							.setImageBitmap(bmp);
				else
					((ImageView) view.findViewById(R.id.props_rect2_iv))
							.setImageResource(mpa.resid);
				((TextView) view.findViewById(R.id.props_rect2_name))
						.setText(mpa.name);
				((TextView) view.findViewById(R.id.props_rect2_start))
						.setText("开始时间：" + mpa.star_time);
				((TextView) view.findViewById(R.id.props_rect2_end))
						.setText("结束时间：" + mpa.end_time);
				if (i != propsinfo.propinused_list.size() - 1) {
					ImageView iv = new ImageView(activity
							.getApplicationContext());
					iv.setBackgroundResource(R.drawable.arearoom_listitem_everyline);
					linearlayout.addView(iv);
					((LinearLayout.LayoutParams) iv.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	private void show_allcoins() {
		MenuInfo menuinfo = (MenuInfo) activity
				.get_requstdata("menuinfo");
		((TextView) activity.findViewById(R.id.propstore_allcoin_tv))
				.setText("" + menuinfo.playerinfo.coins);
	}

	/**
	 * Depends on select_index having been set by a store row's buy button. The listeners are
	 * registered again each time the panel opens and replace the earlier ones.
	 */
	private void show_singleprop_ui() {
		activity.findViewById(R.id.props_store_relativelayout).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.props_store_buylinearlayout).setVisibility(
				View.VISIBLE);
		((TextView) activity.findViewById(R.id.store_buy_proptitle))
				.setText(propsinfo.propstore_list.elementAt(
						propsinfo.select_index).name);
		Bitmap bmp = null;
		if (activity.fileIsExists(propsinfo.propstore_list.elementAt(
				propsinfo.select_index).filename))
			bmp = activity.get_bitmap_byname(propsinfo.propstore_list
					.elementAt(propsinfo.select_index).filename);
		if (bmp != null)
			((ImageView) activity.findViewById(R.id.store_buy_propiv))
					.setImageBitmap(bmp);
		else
			((ImageView) activity.findViewById(R.id.store_buy_propiv))
					.setImageResource(propsinfo.propstore_list.elementAt(
							propsinfo.select_index).resid);
		((TextView) activity.findViewById(R.id.store_buy_propdesc))
				.setText(propsinfo.propstore_list.elementAt(
						propsinfo.select_index).des);
		activity.findViewById(R.id.store_buy_minusIV).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Keeps buy_count at least 1: at 1 the check (1-1)>0 fails and the count
						// stays at 1.
						if ((propsinfo.buy_count - 1) > 0)
							propsinfo.buy_count--;
						show_buyinfo();
					}
				});
		activity.findViewById(R.id.store_buy_plusIV).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						propsinfo.buy_count++;
						show_buyinfo();
					}
				});
		// Fills in the count and price straight away so the panel does not show stale values from
		// a previous prop.
		show_buyinfo();

		activity.findViewById(R.id.store_buy_submit_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide_midlayout();
						activity.set_requestdata("REQUEST_BUY_ITEM");
					}
				});
		activity.findViewById(R.id.store_buy_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hide_midlayout();
					}
				});

	}

	/**
	 * Multiplication binds before string concatenation, so a unit price of 30 with a count of 3
	 * shows "90金币".
	 */
	protected void show_buyinfo() {
		((TextView) activity.findViewById(R.id.store_buy_propcount))
				.setText("" + propsinfo.buy_count);
		((TextView) activity.findViewById(R.id.store_buy_price))
				.setText(propsinfo.propstore_list
						.elementAt(propsinfo.select_index).single_price
						* propsinfo.buy_count + "金币");
	}

	private void show_propstore_list() {
		// A single-row refresh updates only the image and leaves the rest of the list as it is; it
		// assumes the list was already built in the same order.
		if (propsinfo.refresh_index!=-1) {
			PropsInfo.prop_atrr pa = propsinfo.propstore_list.elementAt(propsinfo.refresh_index);
			// items alternate with separator lines in the list
			View refresh_view=linearlayout.getChildAt(propsinfo.refresh_index*2);
			Bitmap refresh_bmp = null;
			if (activity.fileIsExists(pa.filename))
				refresh_bmp = activity.get_bitmap_byname(pa.filename);
			if (refresh_bmp != null)
				((ImageView) refresh_view.findViewById(R.id.props_rect_iv))
						.setImageBitmap(refresh_bmp);
			else
				((ImageView) refresh_view.findViewById(R.id.props_rect_iv))
						.setImageResource(pa.resid);
			// Reset so the next call rebuilds the whole list unless a new refresh index is set.
			propsinfo.refresh_index=-1;
			return;
		}
		linearlayout.removeAllViews();
		for (int i = 0; i < propsinfo.propstore_list.size(); i++) {
			View view = View.inflate(activity.getApplicationContext(),
					R.layout.props_rect, null);
			linearlayout.addView(view);
			((LinearLayout.LayoutParams) view.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
			PropsInfo.prop_atrr pa = propsinfo.propstore_list.elementAt(i);
			Bitmap bmp = null;
			if (activity.fileIsExists(pa.filename))
				bmp = activity.get_bitmap_byname(pa.filename);
			if (bmp != null)
				((ImageView) view.findViewById(R.id.props_rect_iv))
						.setImageBitmap(bmp);
			else
				((ImageView) view.findViewById(R.id.props_rect_iv))
						.setImageResource(pa.resid);
			((TextView) view.findViewById(R.id.props_rect_name)).setText("名称："
					+ pa.name);
			((TextView) view.findViewById(R.id.props_rect_value)).setText("价格："
					+ pa.value);
			((TextView) view.findViewById(R.id.props_rect_des)).setText(pa.des);
			final int index = i;
			view.findViewById(R.id.props_rect_buy).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							propsinfo.select_index = index;
							// Each new selection starts at a quantity of 1, and single_pay_num
							// takes the unit price truncated to an int.
							propsinfo.buy_count = 1;
							propsinfo.single_pay_num = (int) propsinfo.propstore_list
									.elementAt(index).single_price;
							// Opens the buy panel through code 4, which reads the select_index set
							// just above.
							show_subui(4);
						}
					});
			if (i != propsinfo.propstore_list.size() - 1) {
				ImageView iv = new ImageView(activity.getApplicationContext());
				iv.setBackgroundResource(R.drawable.arearoom_listitem_everyline);
				linearlayout.addView(iv);
				((LinearLayout.LayoutParams) iv.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		}
	}

	@Override
	public void destroy() {

	}

}
