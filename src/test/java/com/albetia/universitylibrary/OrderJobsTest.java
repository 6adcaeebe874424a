package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Cart, orders, payment and delivery addresses (E11-E23, H1-H6 of shared/survey/jobs.md) from the
 * app's start, against the API server stand-in. Buyer: seed user 13800000001; seller: seed user
 * 13800000002. Each test first makes its own book through the stand-in (as the seller would
 * publish it), so that no other test's changes to the seed books matter.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	// ------------------------------------------------------------------ jobs

	/** H1-H5: list, add (region walk), edit, set default and delete an address; a missing field. */
	@Test
	public void addresses() {
		MainActivity main = AppHost.logIn();
		UserAddressManagerActivity list = open(main, R.id.tv_center_address);
		assertTrue(AppHost.await(() -> indexOf(rows(list), "科学大道100号") >= 0));
		int before = count(list);

		list.findViewById(R.id.hh_tv_top_more).performClick();
		UserAddressAddActivity add = AppHost.next();
		text(add, R.id.et_address_add_user, "王明");
		text(add, R.id.et_address_add_phone, "13800000009");
		add.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(add.getString(R.string.please_select_area), toast());
		add.findViewById(R.id.tv_address_select).performClick();
		BaseRegionClassListActivity region = AppHost.next();
		pick(region, "河南省");
		pick(region, "郑州市");
		pick(region, "二七区");
		result(add, region);
		assertEquals("河南省郑州市二七区", ((TextView) add.findViewById(R.id.tv_address_select)).getText().toString());
		text(add, R.id.et_address_detail, "大学路75号");
		add.findViewById(R.id.hh_tv_top_more).performClick();
		AppHost.await(add::isFinishing);
		assertEquals(add.getString(R.string.add_su), toast());
		result(list, add);
		assertTrue(AppHost.await(() -> count(list) == before + 1));
		assertTrue(api("useraddresslist", "user_id", "1").contains("\"district_id\":\"21\",\"district_name\":\"二七区\",\"address\":\"大学路75号\""));

		pick(list, "大学路75号");
		UserAddressEditActivity edit = AppHost.next();
		text(edit, R.id.et_address_detail, "大学路76号");
		edit.findViewById(R.id.hh_tv_top_more).performClick();
		AppHost.await(edit::isFinishing);
		assertEquals(edit.getString(R.string.edit_su), toast());
		result(list, edit);
		assertTrue(AppHost.await(() -> indexOf(rows(list), "大学路76号") >= 0));

		row(list, "大学路76号").findViewById(R.id.tv_address_default).performClick();
		AppHost.await(() -> list.getString(R.string.set_success).equals(toast()));
		assertTrue(api("defaultaddress", "user_id", "1").contains("大学路76号"));

		AppHost.await(() -> indexOf(rows(list), "大学路76号") >= 0);
		row(list, "大学路76号").findViewById(R.id.tv_address_del).performClick();
		confirm();
		AppHost.await(() -> list.getString(R.string.del_su).equals(toast()));
		assertEquals(before, count(list));
		assertTrue(api("defaultaddress", "user_id", "1").contains("科学大道100号"));
	}

	/** E11, E12: add a book to the cart (quantity kept within stock), select it, change its quantity, remove it. */
	@Test
	public void cart() {
		String book = book("购物车测试书", "12.00", "3");
		AppHost.logIn();
		OldBookDescActivity desc = bookScreen(book);
		desc.findViewById(R.id.tv_old_desc_into_shop_car).performClick();
		View popup = shadowOf(desc.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < 4; i++) {
			popup.findViewById(R.id.iv_order_add).performClick();
		}
		assertEquals("3", ((EditText) popup.findViewById(R.id.et_order_num)).getText().toString());
		popup.findViewById(R.id.iv_order_cut).performClick();
		popup.findViewById(R.id.tv_order_sure).performClick();
		AppHost.await(() -> desc.getString(R.string.add_su).equals(toast()));
		String inCart = api("shopcartlist", "user_id", "1");
		assertTrue(inCart, inCart.contains("\"old_book_name\":\"购物车测试书\",\"thumb_img\""));
		int carts = inCart.split("\"shop_cart_id\"").length - 1;
		assertEquals(String.valueOf(carts), ((TextView) desc.findViewById(R.id.tv_old_desc_shop_car_count)).getText().toString());

		desc.findViewById(R.id.tv_old_desc_shop_car).performClick();
		OrderCarActivity car = AppHost.next();
		AppHost.await(() -> indexOf(rows(car), "购物车测试书") >= 0);
		// the cart's "carChange" broadcast sets the book screen's count
		assertEquals(String.valueOf(carts), ((TextView) desc.findViewById(R.id.tv_old_desc_shop_car_count)).getText().toString());
		goods(car, "购物车测试书").findViewById(R.id.cb_order_car_goods).performClick();
		assertTrue(((TextView) car.findViewById(R.id.tv_order_car_bottom_all)).getText().toString().contains("24.0"));
		goods(car, "购物车测试书").findViewById(R.id.img_order_car_add).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.tv_order_car_num)).setText("7");
		assertEquals("3", ((EditText) count.findViewById(R.id.tv_order_car_num)).getText().toString());
		count.findViewById(R.id.tv_dialog_sure).performClick();
		AppHost.await(() -> car.getString(R.string.edit_su).equals(toast()));
		String sum = ((TextView) car.findViewById(R.id.tv_order_car_bottom_all)).getText().toString();
		assertTrue(toast() + sum, sum.contains("36.0"));
		assertTrue(api("shopcartlist", "user_id", "1").contains("\"old_book_id\":\"" + book + "\",\"old_book_name\":\"购物车测试书\",\"thumb_img\""));
		assertTrue(api("shopcartlist", "user_id", "1").matches("(?s).*\"old_book_id\":\"" + book + "\".*?\"buy_num\":\"3\".*"));

		car.findViewById(R.id.hh_tv_top_more).performClick();
		confirm();
		AppHost.await(() -> car.getString(R.string.del_su).equals(toast()));
		assertTrue(!api("shopcartlist", "user_id", "1").contains("购物车测试书"));
		assertTrue(AppHost.await(() -> indexOf(rows(car), "购物车测试书") < 0));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the "me" tab and taps one of its entries; returns the screen it opens. */
	private static <T extends Activity> T open(MainActivity main, int entry) {
		main.chooseFragment(3);
		AppHost.idle();
		main.findViewById(entry).performClick();
		return AppHost.next();
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String toast() {
		AppHost.idle();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The first list view on the screen, once its rows are loaded. */
	private static ListView rows(Activity a) {
		ListView[] found = new ListView[1];
		AppHost.await(() -> (found[0] = find(a.getWindow().getDecorView(), ListView.class)) != null
				&& found[0].getAdapter() != null);
		return found[0];
	}

	/** The rows of the screen's list, headers and footers not counted. */
	private static int count(Activity a) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the list row whose text holds the given name. */
	private static void pick(Activity a, String name) {
		AppHost.await(() -> indexOf(rows(a), name) >= 0);
		ListView lv = rows(a);
		int i = indexOf(lv, name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		AppHost.idle();
	}

	private static View row(Activity a, String name) {
		ListView lv = rows(a);
		return lv.getAdapter().getView(indexOf(lv, name), null, lv);
	}

	private static int indexOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (row != null && texts(row).contains(name)) {
				return i;
			}
		}
		return -1;
	}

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
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	/** Taps the confirm button of the latest dialog. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** A book the seller (user 2, school 1) publishes through the stand-in; returns its id. */
	private static String book(String name, String price, String stock) {
		String answer = multipart("addoldbookinfo", "school_id", "1", "user_id", "2", "old_book_name", name, "isbn", "",
				"author", "作者", "publish_house", "出版社", "market_price", "50.00", "sale_price", price, "stock_num", stock,
				"book_class_id", "1", "aging_degree", "1", "memo", "");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"old_book_id\":\"(\\d+)\"").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	/** The book's screen, opened as the market's rows open it. */
	private static OldBookDescActivity bookScreen(String id) {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), OldBookDescActivity.class);
		intent.putExtra("old_book_id", id);
		OldBookDescActivity desc = AppHost.start(intent);
		AppHost.await(() -> desc.findViewById(R.id.tv_old_desc_into_shop_car) != null);
		return desc;
	}

	/** The cart's goods row of the named book. */
	private static View goods(Activity car, String name) {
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
			String b = "----order-jobs";
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < kv.length; i += 2) {
				body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"old_book_img\"; filename=\"b.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + method).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toByteArray());
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a form to the API server stand-in, as a client does; returns its answer. */
	private static String api(String method, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + method).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
