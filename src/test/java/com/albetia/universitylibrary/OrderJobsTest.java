/*
 * Drives the app's address, cart, ordering, payment and order-state screens under Robolectric and
 * checks what they show against what the server reports through AppHost.api. Each test first
 * builds its data by calling the server directly: it publishes books through a multipart post,
 * fills the cart, places orders and moves their states. It then logs in through AppHost, taps
 * views, and reads toasts, dialogs and popup windows. Helpers find list rows by the text they
 * render, pass finished screens' results back to the screens that started them, and pull single
 * fields out of JSON answers with a regex. Screens load from the server asynchronously, so most
 * steps wait through AppHost.await, and reading a toast first idles the main looper.
 */
package com.albetia.universitylibrary;

import static com.albetia.universitylibrary.AppHost.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * Cart, orders, payment and delivery addresses (E11-E23, H1-H6 of shared/survey/jobs.md) from the
 * app's start, against the API server stand-in. Buyer: seed user 13800000001; seller: seed user
 * 13800000002. Each test first makes its own book through the stand-in (as the seller would
 * publish it), so that no other test's changes to the seed books matter.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends JobsTestBase {

	// ------------------------------------------------------------------ jobs

	/** H1-H5: list, add (region walk), edit, set default and delete an address; a missing field. */
	@Test
	public void addresses() {
		// Logs in with no arguments, so this test runs as the buyer whose seed address list
		// already holds one entry.
		MainActivity main = AppHost.logIn();
		UserAddressManagerActivity list = open(main, R.id.tv_center_address);
		assertTrue(AppHost.await(() -> indexOf(rows(list), "科学大道100号") >= 0));
		// Counts data rows only, with headers and footers left out, so the later checks can expect
		// exactly one more row and then the same number again.
		int before = count(list);
		// a tap on the pull header only ends the refresh
		rows(list).performItemClick(null, 0, 0);
		// The tap must leave the list open and must not start any screen; AppHost.next() returning
		// null means nothing was started.
		assertTrue(!list.isFinishing() && AppHost.next() == null);

		// On the list screen the top "more" button opens the add screen.
		list.findViewById(R.id.hh_tv_top_more).performClick();
		UserAddressAddActivity add = AppHost.next();
		text(add, R.id.et_address_add_user, "王明");
		text(add, R.id.et_address_add_phone, "13800000009");
		// Name and phone are filled but no region is chosen yet, so saving has to stop at the
		// region check with its toast.
		add.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(add.getString(R.string.please_select_area), toast());
		add.findViewById(R.id.tv_address_select).performClick();
		// All three levels, province, city and district, are chosen on this one screen, which
		// lists the next level after each pick; result() asserts that it has finished after the
		// third pick.
		BaseRegionClassListActivity region = AppHost.next();
		pick(region, "河南省");
		pick(region, "郑州市");
		pick(region, "二七区");
		result(add, region);
		// The three picked names are joined with no separator between them.
		assertEquals("河南省郑州市二七区", ((TextView) add.findViewById(R.id.tv_address_select)).getText().toString());
		text(add, R.id.et_address_detail, "大学路75号");
		add.findViewById(R.id.hh_tv_top_more).performClick();
		// Saving goes to the server, so the test waits for the add screen to close before it reads
		// the toast.
		AppHost.await(add::isFinishing);
		assertEquals(add.getString(R.string.add_su), toast());
		// Passing the add screen's result back makes the list reload, and only then does its row
		// count grow by one.
		result(list, add);
		assertTrue(AppHost.await(() -> count(list) == before + 1));
		// The server's stored record must hold the district chosen by name and the typed street
		// line.
		assertTrue(api("useraddresslist", "user_id", "1").contains("\"district_id\":\"21\",\"district_name\":\"二七区\",\"address\":\"大学路75号\""));

		// Outside change-address mode, tapping a row opens the edit screen instead of returning
		// the address.
		pick(list, "大学路75号");
		UserAddressEditActivity edit = AppHost.next();
		text(edit, R.id.et_address_detail, "大学路76号");
		edit.findViewById(R.id.hh_tv_top_more).performClick();
		AppHost.await(edit::isFinishing);
		assertEquals(edit.getString(R.string.edit_su), toast());
		result(list, edit);
		assertTrue(AppHost.await(() -> indexOf(rows(list), "大学路76号") >= 0));

		// row() builds a fresh row view through the adapter, so this tap runs the listener the
		// adapter attaches to the set-default button.
		row(list, "大学路76号").findViewById(R.id.tv_address_default).performClick();
		AppHost.await(() -> list.getString(R.string.set_success).equals(toast()));
		// The await above asserts nothing by itself; this server check is what fails if setting
		// the default did not happen.
		assertTrue(api("defaultaddress", "user_id", "1").contains("大学路76号"));

		// Setting the default reloads the list, so the test waits for the row again before it
		// builds a view for it.
		AppHost.await(() -> indexOf(rows(list), "大学路76号") >= 0);
		row(list, "大学路76号").findViewById(R.id.tv_address_del).performClick();
		confirm();
		AppHost.await(() -> list.getString(R.string.del_su).equals(toast()));
		// After the delete the list is back to its starting size, and the server falls back to the
		// seed address as the default.
		assertEquals(before, count(list));
		assertTrue(api("defaultaddress", "user_id", "1").contains("科学大道100号"));
	}

	/**
	 * E11, E12: add a book to the cart (quantity kept within stock), select it, change its quantity,
	 * remove it; the total counts the selected books alone, and nothing is selected after a removal.
	 */
	@Test
	public void cart() {
		// A stock of 3 caps every quantity chosen for this book at 3.
		String book = book("购物车测试书", "12.00", "3");
		// A second cart row for another book is added directly on the server, so the cart holds a
		// book the test does not select at first.
		api("addshopcart", "user_id", "1", "old_book_id", book("购物车未选书", "5.00", "5"), "buy_num", "1");
		AppHost.logIn();
		OldBookDescActivity desc = bookScreen(book);
		desc.findViewById(R.id.tv_old_desc_into_shop_car).performClick();
		// Add-to-cart opens a popup window rather than a screen, so the quantity controls are read
		// from Robolectric's latest popup.
		View popup = shadowOf(desc.getApplication()).getLatestPopupWindow().getContentView();
		// Four taps on plus against a stock of 3 stop at 3: 1→2→3, and the last two taps change
		// nothing.
		for (int i = 0; i < 4; i++) {
			popup.findViewById(R.id.iv_order_add).performClick();
		}
		assertEquals("3", ((EditText) popup.findViewById(R.id.et_order_num)).getText().toString());
		// One tap on minus brings the quantity to 2, so the cart gets 2 copies and the selected
		// total later reads 2 × 12.00 = 24.0.
		popup.findViewById(R.id.iv_order_cut).performClick();
		popup.findViewById(R.id.tv_order_sure).performClick();
		AppHost.await(() -> desc.getString(R.string.add_su).equals(toast()));
		String inCart = api("shopcartlist", "user_id", "1");
		assertTrue(inCart, inCart.contains("\"old_book_name\":\"购物车测试书\",\"thumb_img\""));
		// Counts the cart rows in the answer: n occurrences of the key split the text into n + 1
		// pieces, so two rows give three pieces and a count of 2. The book screen's badge must
		// show the same number.
		int carts = inCart.split("\"shop_cart_id\"").length - 1;
		assertEquals(String.valueOf(carts), ((TextView) desc.findViewById(R.id.tv_old_desc_shop_car_count)).getText().toString());

		desc.findViewById(R.id.tv_old_desc_shop_car).performClick();
		OrderCarActivity car = AppHost.next();
		AppHost.await(() -> indexOf(rows(car), "购物车测试书") >= 0);
		// the cart's "carChange" broadcast sets the book screen's count
		assertEquals(String.valueOf(carts), ((TextView) desc.findViewById(R.id.tv_old_desc_shop_car_count)).getText().toString());
		// The checkbox sits on the book's own goods row inside its seller group; goods() finds
		// that row.
		goods(car, "购物车测试书").findViewById(R.id.cb_order_car_goods).performClick();
		assertTrue(((TextView) car.findViewById(R.id.tv_order_car_bottom_all)).getText().toString().contains("24.0"));
		// The plus button on a cart row opens a count dialog instead of adding one copy straight
		// away.
		goods(car, "购物车测试书").findViewById(R.id.img_order_car_add).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.tv_order_car_num)).setText("7");
		// The count field does not take 7 and holds the stock limit of 3.
		assertEquals("3", ((EditText) count.findViewById(R.id.tv_order_car_num)).getText().toString());
		count.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> car.getString(R.string.edit_su).equals(toast()));
		String sum = ((TextView) car.findViewById(R.id.tv_order_car_bottom_all)).getText().toString();
		// 3 × 12.00 = 36.0; the toast text goes into the failure message to show which step
		// failed.
		assertTrue(toast() + sum, sum.contains("36.0"));
		assertTrue(api("shopcartlist", "user_id", "1").contains("\"old_book_id\":\"" + book + "\",\"old_book_name\":\"购物车测试书\",\"thumb_img\""));
		// (?s) lets dots cross line breaks, and the lazy .*? makes the first buy_num after this
		// book's id the one that must read 3.
		assertTrue(api("shopcartlist", "user_id", "1").matches("(?s).*\"old_book_id\":\"" + book + "\".*?\"buy_num\":\"3\".*"));
		// the quantity of a book that is not selected leaves the total as it is
		ShadowToast.reset();
		// The toast history was cleared just above, so the wait below can only match the success
		// toast of this edit.
		goods(car, "购物车未选书").findViewById(R.id.img_order_car_add).performClick();
		Dialog otherCount = ShadowDialog.getLatestDialog();
		((EditText) otherCount.findViewById(R.id.tv_order_car_num)).setText("2");
		otherCount.findViewById(R.id.tv_dialog_sure).performClick();
		assertTrue(AppHost.await(() -> car.getString(R.string.edit_su).equals(toast())));
		String unchanged = ((TextView) car.findViewById(R.id.tv_order_car_bottom_all)).getText().toString();
		// The unselected book now counts 2 × 5.00, but the total stays at 36.0 because only
		// selected books are summed.
		assertTrue(unchanged, unchanged.contains("36.0"));

		// In the cart the top "more" button deletes the selected rows after a confirmation.
		car.findViewById(R.id.hh_tv_top_more).performClick();
		confirm();
		AppHost.await(() -> car.getString(R.string.del_su).equals(toast()));
		assertTrue(!api("shopcartlist", "user_id", "1").contains("购物车测试书"));
		assertTrue(AppHost.await(() -> indexOf(rows(car), "购物车测试书") < 0));
		// nothing is selected now: removing asks for a choice, and ordering goes nowhere
		car.findViewById(R.id.hh_tv_top_more).performClick();
		// With no row selected, delete only shows the choose hint and opens no dialog.
		assertEquals(car.getString(R.string.hint_choose_del), toast());
		car.findViewById(R.id.tv_order_car_bottom_order).performClick();
		assertNull(AppHost.next());
		// Selecting and deleting the remaining book leaves the cart empty, so later tests start
		// from an empty cart.
		goods(car, "购物车未选书").findViewById(R.id.cb_order_car_goods).performClick();
		car.findViewById(R.id.hh_tv_top_more).performClick();
		confirm();
		assertTrue(AppHost.await(() -> indexOf(rows(car), "购物车未选书") < 0));
	}

	/** E13, H6: buy a book now: default address, another pick of it, pick-up, a memo; the order's screen opens. */
	@Test
	public void placeOrderNow() {
		String book = book("立即购买测试书", "15.00", "2");
		AppHost.logIn();
		OldBookDescActivity desc = bookScreen(book);
		desc.findViewById(R.id.tv_old_desc_liji_buy).performClick();
		// Confirming the popup with its default quantity of 1 opens the order confirmation screen.
		shadowOf(desc.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_order_sure).performClick();
		OrderSureToOrderActivity sure = AppHost.next();
		AppHost.await(() -> indexOf(rows(sure), "立即购买测试书") >= 0);
		// The confirmation screen shows the seed default address's consignee through the
		// order_sure_to_context format.
		String consignee = String.format(sure.getString(R.string.order_sure_to_context), "王明");
		assertEquals(consignee, shown(sure, R.id.tv_sure_order_context));
		// 25.0 is the 15.00 book plus 10.00 carriage for delivery; switching to pick-up below
		// leaves 15.0.
		assertTrue(shown(sure, R.id.tv_order_sure_bottom_all), shown(sure, R.id.tv_order_sure_bottom_all).contains("25.0"));

		sure.findViewById(R.id.ll_sure_order_address).performClick();
		UserAddressChooseListActivity choose = AppHost.next();
		AppHost.await(() -> indexOf(rows(choose), "科学大道100号") >= 0);
		// A tap at position 0 must not close the choose screen; only a tap on a real address row
		// returns one.
		rows(choose).performItemClick(null, 0, 0);
		assertTrue(!choose.isFinishing());
		pick(choose, "科学大道100号");
		result(sure, choose);
		assertEquals("科学大道100号", shown(sure, R.id.tv_sure_order_address));

		row(sure, "立即购买测试书").findViewById(R.id.tv_sure_order_send_way).performClick();
		ListView ways = AppHost.find(shadowOf(sure.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		// Item 1 of the send-way popup is pick-up, and choosing it removes the carriage from the
		// total.
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		assertTrue(shown(sure, R.id.tv_order_sure_bottom_all).contains("15.0"));
		((EditText) row(sure, "立即购买测试书").findViewById(R.id.tv_sure_order_mome)).setText("周末自取");
		// Placing the order closes the confirmation screen and opens the new order's details
		// screen.
		sure.findViewById(R.id.tv_order_sure_bottom_order).performClick();
		AppHost.await(sure::isFinishing);
		assertEquals(sure.getString(R.string.order_sure_su), toast());
		OrderDetailsActivity detail = AppHost.next();
		AppHost.await(() -> detail.findViewById(R.id.tv_od_order_state) != null);
		assertEquals(detail.getString(R.string.order_detail_send_way2), shown(detail, R.id.tv_od_send_way));
		// "oderId" is the extra key the details screen is started with, spelled as the app spells
		// it.
		String id = detail.getIntent().getStringExtra("oderId");
		String info = api("orderinfo", "order_id", id);
		// The server must record state 1, delivery type 2 and the typed memo together.
		assertTrue(info, info.contains("\"order_state\":\"1\"") && info.contains("\"delivery_type\":\"2\",\"memo\":\"周末自取\""));
		// The state label is the server's own text, filled into the order_state format.
		assertEquals(String.format(detail.getString(R.string.order_state), "Awaiting confirmation"), shown(detail, R.id.tv_od_order_state));
	}

	/** E13: check out the cart: the cart's selection, delivery with its carriage; my purchases open. */
	@Test
	public void checkOutCart() {
		String book = book("结算测试书", "8.00", "3");
		// All three copies go into the cart, so checkout sends a quantity of 3.
		api("addshopcart", "user_id", "1", "old_book_id", book, "buy_num", "3");
		MainActivity main = AppHost.logIn();
		OrderCarActivity car = open(main, R.id.tv_center_shop_car);
		AppHost.await(() -> indexOf(rows(car), "结算测试书") >= 0);
		goods(car, "结算测试书").findViewById(R.id.cb_order_car_goods).performClick();
		car.findViewById(R.id.tv_order_car_bottom_order).performClick();
		OrderSureToOrderActivity sure = AppHost.next();
		AppHost.await(() -> indexOf(rows(sure), "结算测试书") >= 0);
		// carriage: more than 2 books 5 each
		assertTrue(shown(sure, R.id.tv_order_sure_bottom_all).contains("39.0"));
		sure.findViewById(R.id.tv_order_sure_bottom_order).performClick();
		AppHost.await(sure::isFinishing);
		assertEquals(sure.getString(R.string.order_sure_su), toast());
		// Checking out from the cart opens the purchases list, not an order's details screen.
		assertNotNull(AppHost.<OrderListActivity>next());
		assertTrue(!api("shopcartlist", "user_id", "1").contains("结算测试书"));
		String orders = api("orderlist", "user_id", "1", "type", "2", "mark", "0");
		// [^}]* keeps the state, the fees and the book name inside one JSON object, so they must
		// all belong to the same order.
		assertTrue(orders.matches("(?s).*\"order_state\":\"1\"[^}]*\"logistics_fees\":\"15.00\"[^}]*\"old_book_name\":\"结算测试书\".*"));
	}

	/**
	 * E13: check out part of the cart, books of two sellers: the order goes, the book left out
	 * stays and the cart's selection is cleared; a row view shown again for the other seller takes
	 * the memo for that seller alone.
	 */
	@Test
	public void checkOutPartOfTheCart() {
		// Two books from seller 2 and one from seller 3, each with a stock of 1 and one copy in
		// the cart.
		for (String[] b : new String[][] {{"2", "分单甲"}, {"2", "分单乙"}, {"3", "分单丙"}}) {
			api("addshopcart", "user_id", "1", "old_book_id", book(b[0], b[1], "6.00", "1"), "buy_num", "1");
		}
		MainActivity main = AppHost.logIn();
		OrderCarActivity car = open(main, R.id.tv_center_shop_car);
		AppHost.await(() -> indexOf(rows(car), "分单丙") >= 0);
		// One book from each seller is selected, and the second book of seller 2 is left out.
		goods(car, "分单甲").findViewById(R.id.cb_order_car_goods).performClick();
		goods(car, "分单丙").findViewById(R.id.cb_order_car_goods).performClick();
		car.findViewById(R.id.tv_order_car_bottom_order).performClick();
		OrderSureToOrderActivity sure = AppHost.next();
		AppHost.await(() -> indexOf(rows(sure), "分单丙") >= 0);
		ListView lv = rows(sure);
		// The list has headers, so its adapter is a HeaderViewListAdapter; unwrapping it gives the
		// app's adapter with positions that start at the first item.
		com.albetia.hhbaseutils.adapter.HHBaseAdapter<?> a = (com.albetia.hhbaseutils.adapter.HHBaseAdapter<?>)
				((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The view made for item 0 is passed back as the recycled view for item 1, so it ends up
		// bound to item 1.
		View v = a.getView(0, null, lv);
		a.getView(1, v, lv);
		((EditText) v.findViewById(R.id.tv_sure_order_mome)).setText("门卫处");
		// The memo typed into the reused view must land on item 1 only; item 0's memo reads as
		// empty, which gives "|" followed by the memo.
		assertEquals("|门卫处", ((OrderCarModel) a.getItem(0)).getMemo() + "|" + ((OrderCarModel) a.getItem(1)).getMemo());
		sure.findViewById(R.id.tv_order_sure_bottom_order).performClick();
		AppHost.await(sure::isFinishing);
		assertEquals(sure.getString(R.string.order_sure_su), toast());
		// The book left out of the order stays in the cart.
		assertTrue(api("shopcartlist", "user_id", "1").contains("分单乙"));
		// the cart heard of the order: nothing is selected there now
		car.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(car.getString(R.string.hint_choose_del), toast());
	}

	/** E12: the count of a sold-out book stays 1; books with cents selected and unselected leave nothing selected. */
	@Test
	public void cartSoldOutCountAndCents() {
		// Stock of 1, so the one order placed below sells the book out while its cart row stays.
		String gone = book("售罄测试书", "12.10", "1");
		api("addshopcart", "user_id", "1", "old_book_id", gone, "buy_num", "1");
		api("addshopcart", "user_id", "1", "old_book_id", book("角分测试书", "0.10", "2"), "buy_num", "1");
		order(gone);
		MainActivity main = AppHost.logIn();
		OrderCarActivity car = open(main, R.id.tv_center_shop_car);
		AppHost.await(() -> indexOf(rows(car), "角分测试书") >= 0);
		goods(car, "售罄测试书").findViewById(R.id.img_order_car_add).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.tv_order_car_num)).setText("2");
		// The count field keeps 1 for a sold-out book even when 2 is typed.
		assertEquals("1", ((EditText) count.findViewById(R.id.tv_order_car_num)).getText().toString());
		count.findViewById(R.id.tv_dialog_cancel).performClick();
		// Each book is tapped twice, so both end unselected even though their cent prices, 12.10
		// and 0.10, pass through the running total.
		for (String b : new String[] {"售罄测试书", "角分测试书", "售罄测试书", "角分测试书"}) {
			goods(car, b).findViewById(R.id.cb_order_car_goods).performClick();
		}
		car.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(car.getString(R.string.hint_choose_del), toast());
	}

	/** H2: in change-address mode, an edit, then a tap on a row, then back: the screen closes with no change to report. */
	@Test
	public void changeAddressBackAfterEditAndRowTap() {
		AppHost.logIn();
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), UserAddressManagerActivity.class);
		// The extra puts the address list into change-address mode, where tapping a row returns
		// that address to the caller.
		intent.putExtra("change_address", true);
		UserAddressManagerActivity list = AppHost.start(intent);
		AppHost.await(() -> indexOf(rows(list), "科学大道100号") >= 0);
		// The edit tap starts an edit screen that the test never takes from AppHost, so the row
		// tap and the back tap run on the list itself.
		row(list, "科学大道100号").findViewById(R.id.tv_address_edit).performClick();
		pick(list, "科学大道100号");
		list.findViewById(R.id.hh_tv_top_back).performClick();
		assertTrue(list.isFinishing());
		// Back must finish the list with RESULT_CANCELED, so the caller gets no address from this
		// visit.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}

	/** E15: my purchases list the order; its screen shows number, state, seller and book. */
	@Test
	public void myPurchases() {
		String id = order(book("我的订单测试书", "20.00", "1"));
		MainActivity main = AppHost.logIn();
		OrderDetailsActivity detail = orderScreen(main, R.id.tv_center_xia, "我的订单测试书");
		assertEquals(id, detail.getIntent().getStringExtra("oderId"));
		// The order number shown on screen is the server's order_sn filled into the order_sn
		// format.
		assertEquals(String.format(detail.getString(R.string.order_sn), field(id, "order_sn")), shown(detail, R.id.tv_od_order_no));
		assertEquals(String.format(detail.getString(R.string.order_state), "Awaiting confirmation"), shown(detail, R.id.tv_od_order_state));
		assertEquals("小红", shown(detail, R.id.tv_od_name));
		assertTrue(texts(detail.findViewById(R.id.ll_od_order_details)).contains("我的订单测试书"));
		// For an unconfirmed order, the buyer's last button is cancel.
		assertEquals(detail.getString(R.string.order_cancel), shown(detail, R.id.tv_order_operation3));
	}

	/** E19, E21, E22, E23, E20 and a refused action: the seller's buttons from my sales. */
	@Test
	public void orderLifeAsSeller() {
		String sold = order(book("卖家订单一", "20.00", "1"));
		String refused = order(book("卖家订单二", "20.00", "1"));
		String late = order(book("卖家订单三", "20.00", "1"));
		// Logs in with the seller's account, so the order list entries below show the seller's
		// side.
		MainActivity main = AppHost.logIn("1", "郑州大学", "13800000002", "abc123");

		OrderDetailsActivity d = orderScreen(main, R.id.tv_center_shou, "卖家订单一");
		d.findViewById(R.id.tv_order_operation3).performClick();
		// A price of 0 is refused with its toast; input() clears older toasts first, so this toast
		// comes from this confirmation.
		input("0");
		assertEquals(d.getString(R.string.price_at_most_zero), toast());
		// A price of 18 is accepted: the state moves to awaiting payment (2) and final_fees reads
		// 18.00.
		input("18");
		AppHost.await(() -> d.getString(R.string.edit_su).equals(toast()));
		assertEquals(String.format(d.getString(R.string.order_state), d.getString(R.string.order_state_need_pay)), shown(d, R.id.tv_od_order_state));
		assertEquals("2", field(sold, "order_state"));
		assertEquals("18.00", field(sold, "final_fees"));

		// The buyer's balance payment is made directly on the server; the details screen is then
		// closed and reopened so it reloads the new state.
		api("payorder", "order_sn", field(sold, "order_sn"), "mark", "1", "is_use_fees", "1", "pay_type", "0");
		d.finish();
		OrderDetailsActivity paid = orderScreen(main, R.id.tv_center_shou, "卖家订单一");
		// the stand-in names a loaded order's state in the app's own words
		assertEquals(String.format(paid.getString(R.string.order_state), paid.getString(R.string.order_state_have_pay)), shown(paid, R.id.tv_od_order_state));
		paid.findViewById(R.id.tv_order_operation3).performClick();
		Dialog send = ShadowDialog.getLatestDialog();
		// Confirming the shipping dialog with both fields empty gives the hint to enter a
		// logistics company.
		send.findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals(paid.getString(R.string.hint_order_logistics_company), toast());
		((EditText) send.findViewById(R.id.et_order_sure_to_order_company)).setText("顺丰");
		((EditText) send.findViewById(R.id.et_order_sure_to_order_sn)).setText("SF1001");
		// Clears the hint toast, so the wait below only matches the success toast of shipping.
		ShadowToast.reset();
		send.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> paid.getString(R.string.deal_su).equals(toast()));
		assertEquals(String.format(paid.getString(R.string.order_state), paid.getString(R.string.order_state_have_send)), shown(paid, R.id.tv_od_order_state));
		assertEquals("4", field(sold, "order_state"));
		assertEquals("SF1001", field(sold, "logistics_sn"));

		// The buyer's refund request, with a reason, is made on the server, and the seller's
		// screen is reopened to show it.
		api("editorderstate", "user_id", "1", "refund_reason", "破损", "order_id", sold, "mark", "2");
		paid.finish();
		OrderDetailsActivity refund = orderScreen(main, R.id.tv_center_shou, "卖家订单一");
		assertEquals(String.format(refund.getString(R.string.order_state), refund.getString(R.string.order_state_apply)), shown(refund, R.id.tv_od_order_state));
		assertEquals(refund.getString(R.string.order_sure_apply), shown(refund, R.id.tv_order_operation3));
		refund.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(() -> refund.getString(R.string.deal_su).equals(toast()));
		// Agreeing to the refund sets refund_state to 3, and the last button then becomes delete.
		assertEquals("3", field(sold, "refund_state"));
		assertEquals(refund.getString(R.string.order_del), shown(refund, R.id.tv_order_operation3));
		refund.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(refund::isFinishing);
		assertEquals(refund.getString(R.string.del_su), toast());
		// After the delete, the seller's list (type 1) no longer holds the order.
		assertTrue(!api("orderlist", "user_id", "2", "type", "1", "mark", "0").contains("卖家订单一"));

		OrderDetailsActivity r = orderScreen(main, R.id.tv_center_shou, "卖家订单二");
		// The second button refuses the order, which moves it to state 7.
		r.findViewById(R.id.tv_order_operation2).performClick();
		confirm();
		AppHost.await(() -> r.getString(R.string.deal_su).equals(toast()));
		assertEquals(String.format(r.getString(R.string.order_state), r.getString(R.string.order_state_have_refuse)), shown(r, R.id.tv_od_order_state));
		assertEquals("7", field(refused, "order_state"));

		OrderDetailsActivity l = orderScreen(main, R.id.tv_center_shou, "卖家订单三");
		// The buyer cancels on the server after the seller's screen has loaded, so the screen
		// still offers the price button, and the server refuses the change.
		api("editorderstate", "user_id", "1", "refund_reason", "", "order_id", late, "mark", "1");
		l.findViewById(R.id.tv_order_operation3).performClick();
		input("18");
		AppHost.await(() -> l.getString(R.string.order_no_edit_price).equals(toast()));
		// The refused edit leaves the order cancelled, in state 6.
		assertEquals("6", field(late, "order_state"));
	}

	/** E16, E23, E18, E17 and a refused action: the buyer's buttons from my purchases. */
	@Test
	public void orderLifeAsBuyer() {
		String cancelled = order(book("买家订单一", "20.00", "1"));
		String shipped = order(book("买家订单二", "20.00", "1"));
		String paid = order(book("买家订单三", "20.00", "1"));
		String refused = order(book("买家订单四", "20.00", "1"));
		// Both orders get a price of 5 and are paid from the balance, and one of them is then
		// shipped.
		for (String o : new String[] {shipped, paid}) {
			api("editorderprice", "user_id", "2", "order_id", o, "final_fees", "5");
			api("payorder", "order_sn", field(o, "order_sn"), "mark", "1", "is_use_fees", "1", "pay_type", "0");
		}
		api("sendorder", "order_id", shipped, "user_id", "2", "logistics_sn", "YT9", "logistics_company", "圆通");
		MainActivity main = AppHost.logIn();

		OrderDetailsActivity c = orderScreen(main, R.id.tv_center_xia, "买家订单一");
		// Cancelling moves the order to state 6, and the same button then offers delete.
		c.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(() -> c.getString(R.string.deal_su).equals(toast()));
		assertEquals(String.format(c.getString(R.string.order_state), c.getString(R.string.order_state_cancel)), shown(c, R.id.tv_od_order_state));
		assertEquals("6", field(cancelled, "order_state"));
		c.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(c::isFinishing);
		assertEquals(c.getString(R.string.del_su), toast());
		assertTrue(!api("orderlist", "user_id", "1", "type", "2", "mark", "0").contains("买家订单一"));

		OrderDetailsActivity s = orderScreen(main, R.id.tv_center_xia, "买家订单二");
		// The shipped order shows the logistics number it was sent with.
		assertEquals(String.format(s.getString(R.string.order_detail_send_log_sn), "YT9"), shown(s, R.id.tv_od_logistics_no));
		// Confirming receipt moves the shipped order to state 5.
		s.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(() -> s.getString(R.string.deal_su).equals(toast()));
		assertEquals(String.format(s.getString(R.string.order_state), s.getString(R.string.order_state_finish)), shown(s, R.id.tv_od_order_state));
		assertEquals("5", field(shipped, "order_state"));

		OrderDetailsActivity p = orderScreen(main, R.id.tv_center_xia, "买家订单三");
		// On a paid order the buyer's button asks for a refund; the typed reason is stored with
		// refund_state 2.
		p.findViewById(R.id.tv_order_operation3).performClick();
		input("不想要了");
		AppHost.await(() -> p.getString(R.string.deal_su).equals(toast()));
		assertEquals(String.format(p.getString(R.string.order_state), p.getString(R.string.order_state_apply)), shown(p, R.id.tv_od_order_state));
		assertEquals("2", field(paid, "refund_state"));
		assertEquals("不想要了", field(paid, "refund_reason"));

		OrderDetailsActivity r = orderScreen(main, R.id.tv_center_xia, "买家订单四");
		// The seller refuses on the server after the buyer's screen has loaded, so the stale
		// cancel is refused and the order stays in state 7.
		api("editorderstate", "user_id", "2", "refund_reason", "", "order_id", refused, "mark", "5");
		r.findViewById(R.id.tv_order_operation3).performClick();
		confirm();
		AppHost.await(() -> r.getString(R.string.order_no_edit).equals(toast()));
		assertEquals("7", field(refused, "order_state"));
	}

	/** E14: pay an order from its screen with the balance; the server takes it from the balance. */
	@Test
	public void payWithBalance() {
		String id = order(book("余额支付测试书", "20.00", "1"));
		// The seller sets a final price of 12.5, which is what the balance must lose.
		api("editorderprice", "user_id", "2", "order_id", id, "final_fees", "12.5");
		double before = Double.parseDouble(json(api("getuserfees", "user_id", "1"), "user_fees"));
		MainActivity main = AppHost.logIn();
		OrderDetailsActivity detail = orderScreen(main, R.id.tv_center_xia, "余额支付测试书");
		PayActivity pay = payScreen(detail);
		pay.findViewById(R.id.cb_pay_balance).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		AppHost.await(pay::isFinishing);
		assertEquals(pay.getString(R.string.pay_su), toast());
		assertEquals(String.format(detail.getString(R.string.order_state), detail.getString(R.string.order_state_have_pay)), shown(detail, R.id.tv_od_order_state));
		assertEquals("3", field(id, "order_state"));
		// The balance must drop by exactly 12.5, compared with a tolerance of 0.001 because both
		// values are doubles.
		assertEquals(before - 12.5, Double.parseDouble(json(api("getuserfees", "user_id", "1"), "user_fees")), 0.001);
	}

	/**
	 * E14: Alipay ends cancelled and WeChat is not there, so the order stays unpaid; then the test
	 * plays WeChat handing a result to the app's pay-result screen (cancelled, then paid).
	 */
	@Test
	public void payWithAlipayAndWeChat() {
		String id = order(book("第三方支付测试书", "20.00", "1"));
		// A price of 9 puts the order into state 2, awaiting payment, before any payment is tried.
		api("editorderprice", "user_id", "2", "order_id", id, "final_fees", "9");
		MainActivity main = AppHost.logIn();
		OrderDetailsActivity detail = orderScreen(main, R.id.tv_center_xia, "第三方支付测试书");
		PayActivity pay = payScreen(detail);
		pay.findViewById(R.id.cb_pay_alipay).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// the payment shows nothing when it ends unpaid: let its worker finish
		AppHost.settle();
		assertTrue(!pay.isFinishing());
		// The cancelled payment leaves the pay screen open and the order unpaid.
		assertEquals("2", field(id, "order_state"));

		pay.findViewById(R.id.cb_pay_wechat).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// Choosing WeChat shows the not-supported toast, and the order stays in state 2.
		AppHost.await(() -> pay.getString(R.string.wx_pay_not_support).equals(toast()));
		assertEquals("2", field(id, "order_state"));

		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		// A cancel answer shows its toast and leaves the pay screen open.
		assertEquals(pay.getString(R.string.wx_pay_cancel), toast());
		assertTrue(!pay.isFinishing());
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		// A success answer closes the pay screen, and the details screen shows the order as paid.
		assertTrue(pay.isFinishing());
		assertEquals(String.format(detail.getString(R.string.order_state), detail.getString(R.string.order_state_have_pay)), shown(detail, R.id.tv_od_order_state));
	}

	/** The rules the order jobs rest on: the buttons an order's screen offers in each state, to buyer and seller. */
	@Test
	public void buttonsFollowOrderState() {
		// A stock of 20 leaves room for the nine one-copy orders below.
		String book = book("状态规则测试书", "10.00", "20");
		// Builds one order per state: 0 unpriced, 1 priced, 2 paid, 3 shipped, 4 shipped then
		// confirmed by the buyer, 5 cancelled by the buyer, 6 refused by the seller, 7 refund
		// asked, 8 refund done.
		String[] o = new String[9];
		for (int i = 0; i < o.length; i++) {
			o[i] = order(book);
			// Orders 5 and 6 are cancelled or refused straight from the unpriced state, so they
			// are neither priced nor paid.
			if (i >= 1 && i != 5 && i != 6) {
				api("editorderprice", "user_id", "2", "order_id", o[i], "final_fees", "10");
			}
			if (i >= 2 && i != 5 && i != 6) {
				api("payorder", "order_sn", field(o[i], "order_sn"), "mark", "1", "is_use_fees", "1", "pay_type", "0");
			}
		}
		api("sendorder", "order_id", o[3], "user_id", "2", "logistics_sn", "1", "logistics_company", "c");
		api("sendorder", "order_id", o[4], "user_id", "2", "logistics_sn", "1", "logistics_company", "c");
		api("editorderstate", "user_id", "1", "refund_reason", "", "order_id", o[4], "mark", "4");
		api("editorderstate", "user_id", "1", "refund_reason", "", "order_id", o[5], "mark", "1");
		api("editorderstate", "user_id", "2", "refund_reason", "", "order_id", o[6], "mark", "5");
		api("editorderstate", "user_id", "1", "refund_reason", "r", "order_id", o[7], "mark", "2");
		api("editorderstate", "user_id", "1", "refund_reason", "r", "order_id", o[8], "mark", "2");
		api("editorderstate", "user_id", "2", "refund_reason", "", "order_id", o[8], "mark", "3");
		// One buyer login serves both roles, because button() starts each details screen with an
		// explicit role extra.
		AppHost.logIn();
		// states 1-7, then refund asked and refund done; "" where the button is hidden
		int[] buyer = {R.string.order_cancel, R.string.order_to_pay, R.string.order_apply, R.string.order_sure,
				R.string.order_del, R.string.order_del, R.string.order_del, 0, R.string.order_del};
		int[] seller = {R.string.order_sure_price, R.string.order_refuse, R.string.order_send, 0,
				R.string.order_del, R.string.order_del, R.string.order_del, R.string.order_sure_apply, R.string.order_del};
		for (int i = 0; i < o.length; i++) {
			assertEquals("buyer, order " + i, buyer[i], button(o[i], 2));
			assertEquals("seller, order " + i, seller[i], button(o[i], 1));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the "me" tab and taps one of its entries; returns the screen it opens. */
	private static <T extends Activity> T open(MainActivity main, int entry) {
		// Tab 3 is the "me" tab; idling lets its fragment build the entry views before one of them
		// is looked up.
		main.chooseFragment(3);
		AppHost.idle();
		main.findViewById(entry).performClick();
		return AppHost.next();
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Idles first so toasts posted by pending work are shown; String.valueOf turns "no toast" into
	 * "null", so equals checks fail instead of throwing.
	 */
	private static String toast() {
		AppHost.idle();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The first list view on the screen, once its rows are loaded. */
	private static ListView rows(Activity a) {
		// A one-element array lets the lambda keep the list it found; the wait lasts until a list
		// with an adapter exists.
		ListView[] found = new ListView[1];
		AppHost.await(() -> (found[0] = AppHost.find(a.getWindow().getDecorView(), ListView.class)) != null
				&& found[0].getAdapter() != null);
		return found[0];
	}

	/** The rows of the screen's list, headers and footers not counted. */
	private static int count(Activity a) {
		ListView lv = AppHost.find(a.getWindow().getDecorView(), ListView.class);
		// Does not wait: it gives 0 while no list or adapter is there yet. With an adapter count
		// of 4 and one header, it gives 3.
		return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}


	/** Taps the list row whose text holds the given name. */
	private static void pick(Activity a, String name) {
		// Waits for the row, then reads the list and the row index again, because the list may
		// have reloaded in the meantime.
		AppHost.await(() -> indexOf(rows(a), name) >= 0);
		ListView lv = rows(a);
		int i = indexOf(lv, name);
		// The row's index serves as both position and id, matching how the screens handle item
		// clicks.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		AppHost.idle();
	}

	private static View row(Activity a, String name) {
		ListView lv = rows(a);
		// The view is built fresh from the adapter rather than taken from the screen, so taps on
		// it run the listeners the adapter sets.
		return lv.getAdapter().getView(indexOf(lv, name), null, lv);
	}

	/**
	 * Scans the adapter with its headers counted, so the index matches positions for
	 * performItemClick; with one header, the first address is at 1.
	 */
	private static int indexOf(ListView lv, String name) {
		try {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (row != null && texts(row).contains(name)) {
					return i;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// the list changed while it was read; it is read again
		}
		return -1;
	}

	/**
	 * Joins the text of every TextView in the tree, depth first, each followed by '|'; EditText is
	 * a TextView, so typed text is found too.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Hands a finished screen's result back to the screen that started it, as the platform does. */
	private static void result(Activity parent, Activity child) {
		// The child must have finished already; its starting intent, result code and result intent
		// are passed to the parent.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	/** Taps the confirm button of the latest dialog. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		// Clears older toasts, so a wait on a toast after the confirmation only matches what this
		// confirmation caused.
		ShadowToast.reset();
		d.findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** An order of one book by the buyer (user 1) to the default address, made through the stand-in. */
	private static String order(String book) {
		// The order is for one copy with delivery type 1, an empty memo and address 1; the
		// server's order_id is returned.
		return json(api("addorderinfo", "user_id", "1", "old_book_id", book, "buy_num", "1", "delivery_type", "1",
				"memo", "", "address_id", "1"), "order_id");
	}

	/** A field of the order as the stand-in now holds it. */
	private static String field(String order, String name) {
		return json(api("orderinfo", "order_id", order), name);
	}

	private static String json(String answer, String name) {
		// Matches only quoted string values and takes the first occurrence; when the field is
		// missing, the assertion fails with the whole answer as its message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	/** Opens my purchases or my sales and taps the order of the named book in the "all" tab. */
	private static OrderDetailsActivity orderScreen(MainActivity main, int entry, String book) {
		OrderListActivity orders = open(main, entry);
		ListView[] lv = new ListView[1];
		// Polls the activity's fragments for the one whose "mark" argument is "0", the "all" tab,
		// until its list shows the book.
		AppHost.await(() -> {
			for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
				if (f.getView() != null && "0".equals(f.getArguments().getString("mark"))) {
					lv[0] = AppHost.find(f.getView(), ListView.class);
				}
			}
			return lv[0] != null && lv[0].getAdapter() != null && indexOf(lv[0], book) >= 0;
		});
		int i = indexOf(lv[0], book);
		lv[0].performItemClick(lv[0].getAdapter().getView(i, null, lv[0]), i, i);
		OrderDetailsActivity detail = AppHost.next();
		// Waits for the action button, which exists only once the details screen has built its
		// content.
		AppHost.await(() -> detail.findViewById(R.id.tv_order_operation3) != null);
		return detail;
	}

	/** Taps "to pay" on the order's screen; returns the pay screen once it shows the balance. */
	private static PayActivity payScreen(OrderDetailsActivity detail) {
		// Checks that the last button offers payment before tapping it, so this helper only works
		// on priced, unpaid orders.
		assertEquals(detail.getString(R.string.order_to_pay), shown(detail, R.id.tv_order_operation3));
		detail.findViewById(R.id.tv_order_operation3).performClick();
		PayActivity pay = AppHost.next();
		AppHost.await(() -> pay.findViewById(R.id.tv_pay_have_blance) != null);
		return pay;
	}

	/** Plays WeChat: it opens the app's pay-result screen and hands it the payment's result. */
	private static void weChatAnswers(int errCode) {
		WXPayEntryActivity result = AppHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		// A minimal BaseResp subclass is enough to carry a type and the error code the test
		// chooses.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		resp.errCode = errCode;
		result.onResp(resp);
		// The result screen must finish after every answer, whether it was a cancel or a success.
		assertTrue(result.isFinishing());
		AppHost.idle();
	}

	/** The string id of the last button the order's screen offers to the role (2 buyer, 1 seller), 0 when hidden. */
	private static int button(String order, int type) {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
		intent.putExtra("oderId", order);
		intent.putExtra("type", type);
		// Starting the screen directly with a role extra lets one login read both the buyer's and
		// the seller's buttons.
		OrderDetailsActivity d = AppHost.start(intent);
		AppHost.await(() -> d.findViewById(R.id.tv_order_operation3) != null);
		TextView b = (TextView) d.findViewById(R.id.tv_order_operation3);
		int shown = 0;
		// Compares the visible button's text with each known label, and the matching label's id is
		// returned; 0 means the button is hidden or shows none of them.
		for (int id : new int[] {R.string.order_cancel, R.string.order_to_pay, R.string.order_apply, R.string.order_sure,
				R.string.order_del, R.string.order_sure_price, R.string.order_refuse, R.string.order_send, R.string.order_sure_apply}) {
			if (b.getVisibility() == View.VISIBLE && d.getString(id).contentEquals(b.getText())) {
				shown = id;
			}
		}
		// Each screen is finished after it is read, so nine checks per role do not leave screens
		// piling up.
		d.finish();
		return shown;
	}

	/** Types into the latest input dialog and confirms it. */
	private static void input(String s) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_dialog_input)).setText(s);
		// Clears older toasts before confirming, so the next toast check sees only what this input
		// caused.
		ShadowToast.reset();
		d.findViewById(R.id.tv_dialog_sure).performClick();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A book the seller (user 2, school 1) publishes through the stand-in; returns its id. */
	private static String book(String name, String price, String stock) {
		return book("2", name, price, stock);
	}

	/** A book the given seller publishes through the stand-in (school 1); returns its id. */
	private static String book(String seller, String name, String price, String stock) {
		// Every book goes to school 1 with a fixed market price, class and aging; only seller,
		// name, sale price and stock vary.
		String answer = multipart("addoldbookinfo", "school_id", "1", "user_id", seller, "old_book_name", name, "isbn", "",
				"author", "作者", "publish_house", "出版社", "market_price", "50.00", "sale_price", price, "stock_num", stock,
				"book_class_id", "1", "aging_degree", "1", "memo", "");
		// The book id must be all digits, or the assertion fails with the server's answer as its
		// message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"old_book_id\":\"(\\d+)\"").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	/** The book's screen, opened as the market's rows open it. */
	private static OldBookDescActivity bookScreen(String id) {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), OldBookDescActivity.class);
		intent.putExtra("old_book_id", id);
		OldBookDescActivity desc = AppHost.start(intent);
		// Waits for the add-to-cart button, which appears only after the book's details have
		// loaded.
		AppHost.await(() -> desc.findViewById(R.id.tv_old_desc_into_shop_car) != null);
		return desc;
	}

	/** The cart's goods row of the named book. */
	private static View goods(Activity car, String name) {
		// A cart row holds one seller's group of goods; the child whose text holds the name is the
		// one returned, and an AssertionError is thrown when no child matches.
		ViewGroup group = (ViewGroup) row(car, name).findViewById(R.id.ll_order_car_goods);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(name)) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	/** Posts a multipart form with a small image as "old_book_img", as the publish screen does. */
	private static String multipart(String method, String... kv) {
		try {
			// Each key and value pair becomes its own form-data part, delimited by this boundary.
			String b = "----order-jobs";
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < kv.length; i += 2) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"old_book_img\"; filename=\"b.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// A few bytes serve as the image body of the old_book_img part.
			body.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			// The closing boundary ends with "--", which marks the end of the form.
			body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
			// The boundary is named in the content type so the server can split the parts.
			return AppHost.post(method, "multipart/form-data; boundary=" + b, body.toByteArray());
		} catch (java.io.IOException e) {
			// The IOException that write declares is rethrown unchecked, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}
}
