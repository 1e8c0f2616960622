/*
 * Drives the props store from the menu through buying a prop, using it, and the recharge offer
 * that follows a refused purchase. store() logs a new player in and opens the store; rows, text,
 * dialogAfter and buy then read and press its views. Every expected number traces back to
 * GameServer's PROPS table and START_COINS: 100 starting coins, 30 coins for a week card and 100
 * for a month card.
 */
package gfan.com.bole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gfan.sdk.payment.PaymentInfo;
import com.gfan.sdk.payment.PaymentsActivity;

import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The props store, recharge. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Each test passes its own name, so the server registers a fresh player with 100 coins and no
	 * items. The store button is pressed only once the props object's get_props_flag turns true,
	 * within 10 s.
	 */
	static DzpkActivity store(String name) throws Exception {
		DzpkActivity activity = StandIn.menu(name);
		PropsInfo props = (PropsInfo) activity.get_requstdata("propsInfo");
		assertTrue(StandIn.waitFor(() -> props.get_props_flag, 10000));
		activity.findViewById(R.id.menu_button_layout_bt_relativelayout2).performClick();
		assertTrue(activity.isShowView(5));
		return activity;
	}

	/**
	 * The store's five props show as nine children, so item rows sit at even indices with another
	 * view between each pair. This is why buy uses row * 2.
	 */
	static ViewGroup rows(DzpkActivity activity) {
		return activity.findViewById(R.id.props_store_scroll_linearlayout);
	}

	static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the latest alert dialog is a different object from the one given. Passing null
	 * accepts the first dialog shown; passing the previous dialog skips over it.
	 */
	static AlertDialog dialogAfter(AlertDialog before) throws Exception {
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The buy screen starts at a count of one, so plus is pressed count - 1 times. In
	 * buyThenUseAProp a single press gives 2 cards at 30 coins each, shown as 60.0金币.
	 */
	static void buy(DzpkActivity activity, int row, int count) {
		rows(activity).getChildAt(row * 2).findViewById(R.id.props_rect_buy).performClick();
		for (int i = 1; i < count; i++) {
			activity.findViewById(R.id.store_buy_plusIV).performClick();
		}
		activity.findViewById(R.id.store_buy_submit_button).performClick();
	}

	@Test
	public void buyThenUseAProp() throws Exception {
		DzpkActivity activity = store("nina");
		MenuInfo menu = (MenuInfo) activity.get_requstdata("menuinfo");
		// Nine children are the five PROPS entries with four views between them; row 0 is the week
		// card, 10000, and index 8 is 10200.
		assertEquals(9, rows(activity).getChildCount());
		assertEquals("名称：VIP周卡", text(rows(activity).getChildAt(0), R.id.props_rect_name));
		// the last prop's picture is not bundled: it is downloaded and shown in its row
		assertTrue(StandIn.waitFor(() -> StandIn.shows(activity, "prop10200", rows(activity).getChildAt(8).findViewById(R.id.props_rect_iv)), 10000));
		assertEquals("" + gameserver.GameServer.START_COINS, text(activity.getWindow().getDecorView(), R.id.propstore_allcoin_tv));
		rows(activity).getChildAt(0).findViewById(R.id.props_rect_buy).performClick();
		activity.findViewById(R.id.store_buy_plusIV).performClick();
		assertEquals("60.0金币", text(activity.getWindow().getDecorView(), R.id.store_buy_price));
		activity.findViewById(R.id.store_buy_submit_button).performClick();
		AlertDialog bought = dialogAfter(null);
		assertEquals("购买成功", shadowOf(bought).getTitle().toString());
		// The server charges 30 × 2 = 60 of the player's 100 coins, leaving 40 in the menu's
		// player info.
		assertEquals(40, menu.playerinfo.coins);
		// my items: the two cards bought
		assertTrue(StandIn.waitFor(() -> rows(activity).getChildCount() == 3
				&& rows(activity).getChildAt(0).findViewById(R.id.props_rect1_use) != null, 10000));
		// The three children awaited above are the two unused cards with one view between them,
		// from REQUEST_ITEM_LIST, which lists items whose start is still empty. Using the first
		// card makes the server set its start and end, and its 7 days of VIP set vip to 1.
		rows(activity).getChildAt(0).findViewById(R.id.props_rect1_use).performClick();
		AlertDialog used = dialogAfter(bought);
		assertEquals("使用成功", shadowOf(used).getTitle().toString());
		assertEquals(1, menu.playerinfo.vip);
		// in use, with its dates
		assertTrue(StandIn.waitFor(() -> rows(activity).getChildCount() == 1
				&& rows(activity).getChildAt(0).findViewById(R.id.props_rect2_start) != null, 10000));
		// The in-use list holds only items whose start is set, so just the used card appears. Its
		// end is formatted yyyy-MM-dd HH:mm and lies seven days on, which gives the year prefix
		// checked here.
		assertTrue(text(rows(activity).getChildAt(0), R.id.props_rect2_end).startsWith("结束时间：20"));
		// After two cards were bought, one is in use and one is unused, so either list has a
		// single row.
		activity.findViewById(R.id.store_getnouse_button).performClick();
		assertEquals(1, rows(activity).getChildCount());
	}

	@Test
	public void tooFewCoinsOffersRechargeWhichStaysUnpaid() throws Exception {
		DzpkActivity activity = store("oscar");
		MenuInfo menu = (MenuInfo) activity.get_requstdata("menuinfo");
		// beyond the player's cash the client refuses by itself
		buy(activity, 1, StandIn.CASH / 100 + 1);
		// CASH is 20000 + 2000 = 22000, so the count above is 221 month cards. The toast is read
		// at once, without running the looper.
		assertEquals("您的金币不足购买道具，请充值!", ShadowToast.getTextOfLatestToast());
		// two month cards cost 200 coins: the server refuses
		buy(activity, 1, 2);
		// The server compares the player's 100 coins with 2 × 100 = 200 and answers
		// ERROR_NO_COINS.
		AlertDialog refused = dialogAfter(null);
		assertEquals("购买失败", shadowOf(refused).getTitle().toString());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The short looper run lets the refusal's button start the payment screen before the
		// started-activity queue is read.
		StandIn.waitFor(() -> false, 200);
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PaymentsActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1000, ((PaymentInfo) pay.getSerializableExtra("com.mappn.sdk.paymentinfo")).amount);
		// The PaymentsActivity used here sets RESULT_CANCELED and finishes in onCreate, so its
		// result can be read straight after setup.
		PaymentsActivity sdk = Robolectric.buildActivity(PaymentsActivity.class, pay).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
		shadowOf(activity).receiveResult(pay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		StandIn.waitFor(() -> false, 500);
		// A cancelled payment brings no new dialog and leaves the coins at START_COINS, 100.
		assertEquals(refused, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(gameserver.GameServer.START_COINS, menu.playerinfo.coins);
	}
}
