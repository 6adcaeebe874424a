package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MyYuYueModel;
import com.albetia.universitylibrary.model.SeatModel;
import com.albetia.universitylibrary.model.TableModel;
import com.albetia.universitylibrary.model.XuYueModel;
import com.albetia.universitylibrary.model.YuYueDescModel;
import com.albetia.universitylibrary.newui.ClassRommSeatActivity;
import com.albetia.universitylibrary.newui.SeatMainActivity;
import com.baidu.location.LocationClient;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The seat jobs (C1-C11 of shared/survey/jobs.md) from the app's start, as seed user 13800000002
 * (school 1), standing inside the school's range; and the seat rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatJobsTest {

	private static final String USER = "2";
	private static final String LAT = "34.8167";
	private static final String LNG = "113.535";

	@Before
	public void setUp() {
		System.setProperty(LocationClient.KEY_LATITUDE, LAT);
		System.setProperty(LocationClient.KEY_LONGITUDE, LNG);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppHost.server();
		release(USER);
	}

	@After
	public void tearDown() {
		AppHost.settle();
		release(USER);
		System.clearProperty(LocationClient.KEY_LATITUDE);
		System.clearProperty(LocationClient.KEY_LONGITUDE);
	}

	/** Ends the user's live reservation, if an earlier test left one, so each test starts with none. */
	private static void release(String userId) {
		List<MyYuYueModel> list = HHModelUtils.getModelList("code", "result", MyYuYueModel.class,
				UserDataManager.getMyYuYue(userId, "1", "0"), true);
		for (MyYuYueModel m : list) {
			if ("1".equals(m.getAppoint_state()) || "2".equals(m.getAppoint_state())) {
				UserDataManager.updateYuYueState(userId, m.getAppoint_order_id(), m.getAppoint_state());
			}
		}
	}

	private static MainActivity logIn() {
		MainActivity main = AppHost.logIn("1", "郑州大学", "13800000002", "abc123");
		assertNotNull(main);
		TextView seat = AppHost.shown(main, R.id.tv_main_seat);
		assertTrue("the home page loads", AppHost.await(() -> seat.getText().length() > 0));
		return main;
	}

	private static SeatMainActivity seatMain(MainActivity main) {
		main.findViewById(R.id.tv_main_class_down_one).performClick();
		SeatMainActivity seats = AppHost.followTo(SeatMainActivity.class);
		assertNotNull(seats);
		TextView free = AppHost.shown(seats, R.id.tv_free_count);
		assertTrue(AppHost.await(() -> free.getText().length() > 0));
		for (int id : new int[] {R.id.iv_seat_help, R.id.iv_seat_scan, R.id.iv_seat_tel}) {
			assertNotNull("the button shows its picture", ((ImageView) seats.findViewById(id)).getDrawable());
		}
		return seats;
	}

	private static ClassRommSeatActivity room(SeatMainActivity seats, int position) {
		GridView rooms = AppHost.shown(seats, R.id.gv_main);
		// The cell the grid itself lays out on the screen, as a finger finds it.
		assertTrue(AppHost.await(() -> rooms.getChildCount() > position && rooms.getChildAt(position).getHeight() > 0));
		View cell = rooms.getChildAt(position);
		rooms.performItemClick(cell, rooms.getPositionForView(cell), 0);
		ClassRommSeatActivity room = AppHost.followTo(ClassRommSeatActivity.class);
		assertNotNull(room);
		GridView tables = AppHost.shown(room, R.id.most_gv_room_seat);
		assertTrue(AppHost.await(() -> tables.getChildCount() > 0 && tables.getChildAt(0).getWidth() > 0));
		// Two tables a row, each whole in its cell.
		assertEquals(2, tables.getNumColumns());
		View table = tables.getChildAt(0);
		assertTrue(table.findViewById(R.id.tv_table).getRight() <= table.getWidth());
		return room;
	}

	/** The seat views of a table in the grid, in the order of its seat list (top row even, bottom odd). */
	private static View seat(ClassRommSeatActivity room, int table, int index) {
		GridView tables = room.findViewById(R.id.most_gv_room_seat);
		View tableView = tables.getChildAt(table);
		LinearLayout row = tableView.findViewById(index % 2 == 0 ? R.id.ll_table_top : R.id.ll_table_bottom);
		return row.getChildAt(index / 2);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void confirm() {
		assertTrue("a confirm dialog shows", AppHost.await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_sure) != null;
		}));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** The user's reservations as the stand-in holds them, newest first. */
	private static List<MyYuYueModel> orders(String userId) {
		return HHModelUtils.getModelList("code", "result", MyYuYueModel.class,
				UserDataManager.getMyYuYue(userId, "1", "0"), true);
	}

	/** Reserves the seat for the user through the stand-in (inside the school's range). */
	private static MyYuYueModel reserve(String userId, String seatId) {
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.qiangSeat(userId, "1", "", seatId, LAT, LNG)));
		return orders(userId).get(0);
	}

	/** Reserves the seat and checks in at once, as scanning a seat's code does. */
	private static MyYuYueModel reserveInUse(String userId, String seatId) {
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.scanSureSeat(userId, seatId, LAT, LNG)));
		return orders(userId).get(0);
	}

	/** A free seat of room 1 as {table, index, seat_id}. */
	private static String[] freeSeat() {
		List<TableModel> tables = HHModelUtils.getModelList("code", "result", TableModel.class,
				UserDataManager.getSeatListNew("1"), true);
		for (int t = 0; t < tables.size(); t++) {
			List<SeatModel> seats = tables.get(t).getSeat_list();
			for (int i = 0; i < seats.size(); i++) {
				if ("1".equals(seats.get(i).getIs_free())) {
					return new String[] {"" + t, "" + i, seats.get(i).getSeat_id()};
				}
			}
		}
		throw new AssertionError("no free seat");
	}

	/** Me tab, "my reservations": the list screen, with its "all" tab loaded. */
	private static MyYuYueListActivity myReservations(MainActivity main) {
		RadioGroup tabs = main.findViewById(R.id.hh_rg_main_bottom);
		tabs.getChildAt(3).performClick();
		AppHost.idle();
		AppHost.shown(main, R.id.tv_center_yue).performClick();
		MyYuYueListActivity list = AppHost.followTo(MyYuYueListActivity.class);
		assertNotNull(list);
		return list;
	}

	/** The page of the tab with the mark ("0" all, "1" to sign in, "2" in use). */
	private static View page(MyYuYueListActivity list, String mark) {
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			if (mark.equals(f.getArguments().getString("mark"))) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + mark);
	}

	/** Whether the tab's page shows its no-data view. */
	private static boolean showsNoData(MyYuYueListActivity list, String mark) {
		TextView info = page(list, mark).findViewById(R.id.hh_tv_load_info);
		return info != null && info.isShown() && string(R.string.hh_no_data).contentEquals(info.getText());
	}

	/** The list of a tab's page (there once it has loaded a row). */
	private static ListView tab(MyYuYueListActivity list, String mark) {
		AppHost.await(() -> AppHost.find(page(list, mark), ListView.class) != null);
		return AppHost.find(page(list, mark), ListView.class);
	}


	/** The row of the reservation in a list, once it shows, or null. */
	private static View row(ListView list, MyYuYueModel order) {
		AppHost.await(() -> rowNow(list, order) != null);
		return rowNow(list, order);
	}

	private static View rowNow(ListView list, MyYuYueModel order) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView sn = list.getChildAt(i).findViewById(R.id.tv_yuyue_order_sn);
			if (sn != null && order.getAppoint_order_sn().contentEquals(sn.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The text a view shows, or "" while the view is not there yet (a page builds on loading). */
	private static String text(View view, int id) {
		TextView text = view.findViewById(id);
		return text == null ? "" : text.getText().toString();
	}

	/** Opens the detail screen of a row and waits for it to load. */
	private static MyYuYueDescActivity detail(ListView list, MyYuYueModel order) {
		View row = row(list, order);
		list.performItemClick(row, list.getPositionForView(row), 0);
		MyYuYueDescActivity desc = AppHost.followTo(MyYuYueDescActivity.class);
		assertNotNull(desc);
		assertTrue(AppHost.await(() -> text(desc.getWindow().getDecorView(), R.id.tv_yuyue_desc_sn).contains(order.getAppoint_order_sn())));
		return desc;
	}

	private static String state(String userId, String orderId) {
		for (MyYuYueModel m : orders(userId)) {
			if (m.getAppoint_order_id().equals(orderId)) {
				return m.getAppoint_state();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- jobs

	/** C1: home, seat rooms, a room's seat grid, a free seat, confirm: the reservation shows. */
	@Test
	public void reserveSeatFromTheGrid() {
		String[] free = freeSeat();
		ClassRommSeatActivity room = room(seatMain(logIn()), 0);
		seat(room, Integer.parseInt(free[0]), Integer.parseInt(free[1])).performClick();
		confirm();
		assertTrue(AppHost.await(room::isFinishing));
		assertEquals(string(R.string.qiang_su), toast());
		RandomResultActivity result = AppHost.followTo(RandomResultActivity.class);
		assertNotNull(result);
		MyYuYueModel order = orders(USER).get(0);
		assertEquals(free[2], order.getSeat_id());
		assertEquals("1", order.getAppoint_state());
		String shown = text(result.getWindow().getDecorView(), R.id.tv_random_su_tip);
		assertTrue(shown, shown.contains(order.getSeat_sn()));
	}

	/** C2: the seat rooms' scan button; scanning a seat's code reserves it in use at once. */
	@Test
	public void reserveSeatByScanningItsCode() {
		String seatId = freeSeat()[2];
		SeatMainActivity seats = seatMain(logIn());
		seats.findViewById(R.id.iv_seat_scan).performClick();
		CaptureActivity scan = AppHost.followTo(CaptureActivity.class);
		assertNotNull(scan);
		scan.handleDecode("seat:" + seatId);
		assertTrue(AppHost.await(scan::isFinishing));
		assertEquals(string(R.string.qiang_su), toast());
		MyYuYueModel order = orders(USER).get(0);
		assertEquals(seatId, order.getSeat_id());
		assertEquals("2", order.getAppoint_state());
	}

	/** C7: a waiting reservation's "sign in" button; scanning the seat's code puts it in use. */
	@Test
	public void checkInByScanningTheSeat() {
		MyYuYueModel order = reserve(USER, freeSeat()[2]);
		MyYuYueListActivity list = myReservations(logIn());
		row(tab(list, "1"), order).findViewById(R.id.tv_yuyue_sure).performClick();
		CaptureActivity scan = AppHost.followTo(CaptureActivity.class);
		assertNotNull(scan);
		scan.handleDecode("seat:" + order.getSeat_id());
		assertTrue(AppHost.await(scan::isFinishing));
		assertEquals(string(R.string.sure_yuyue_su), toast());
		assertEquals("2", state(USER, order.getAppoint_order_id()));
		// The lists reload: the reservation leaves "to sign in" and shows under "in use".
		assertTrue("the to-sign-in tab shows no data", AppHost.await(() -> showsNoData(list, "1")));
		assertNotNull(row(tab(list, "2"), order));
	}

	/** C7 from the detail: its "sign in" scans the seat; back on the detail, it reloads as in use. */
	@Test
	public void checkInFromTheDetail() {
		MyYuYueModel order = reserve(USER, freeSeat()[2]);
		MyYuYueDescActivity desc = detail(tab(myReservations(logIn()), "1"), order);
		desc.findViewById(R.id.tv_desc_sure).performClick();
		Intent request = shadowOf(desc).peekNextStartedActivityForResult().intent;
		CaptureActivity scan = AppHost.followTo(CaptureActivity.class);
		scan.handleDecode("seat:" + order.getSeat_id());
		assertTrue(AppHost.await(scan::isFinishing));
		shadowOf(desc).receiveResult(request, shadowOf(scan).getResultCode(), null);
		assertTrue(AppHost.await(() -> desc.findViewById(R.id.tv_desc_likai).getVisibility() == View.VISIBLE));
	}

	/** C10, the user's only reservation: the list takes the row's removal in the same step. */
	@Test
	public void deleteTheOnlyReservation() throws InterruptedException {
		MyYuYueModel order = reserveInUse(USER, freeSeat()[2]);
		UserDataManager.updateYuYueState(USER, order.getAppoint_order_id(), "2");
		for (MyYuYueModel m : orders(USER)) {
			if (!m.getAppoint_order_id().equals(order.getAppoint_order_id())) {
				UserDataManager.updateYuYueState(USER, m.getAppoint_order_id(), "3");
			}
		}
		ListView rows = tab(myReservations(logIn()), "0");
		row(rows, order).findViewById(R.id.tv_yuyue_del).performClick();
		// the answer's message alone, before the reload it asks for (30 s at most)
		long end = System.currentTimeMillis() + 30_000;
		while (!string(R.string.del_su).equals(toast()) && System.currentTimeMillis() < end) {
			if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
	}

	/** C3: the service desk button lists the school's numbers; a number opens the dialer. */
	@Test
	public void callTheServiceDesk() {
		SeatMainActivity seats = seatMain(logIn());
		seats.findViewById(R.id.iv_seat_tel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView numbers = dialog.findViewById(R.id.lv_popwindow_filter);
		assertEquals(2, numbers.getAdapter().getCount());
		numbers.performItemClick(null, 1, 1);
		Intent dial = shadowOf(seats).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:037167785678", dial.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** C4: the help button opens the school's seat help page. */
	@Test
	public void readTheSeatHelp() {
		SeatMainActivity seats = seatMain(logIn());
		seats.findViewById(R.id.iv_seat_help).performClick();
		WebViewActivity help = AppHost.followTo(WebViewActivity.class);
		assertNotNull(help);
		WebView web = help.findViewById(R.id.wv_helper);
		assertEquals(AppHost.server().baseUrl() + "files/pages/seat-help.html", shadowOf(web).getLastLoadedUrl());
	}

	/** C5: my reservations: the tabs hold the reservation by its state; a row opens its detail. */
	@Test
	public void seeMyReservations() {
		MyYuYueModel order = reserve(USER, freeSeat()[2]);
		MyYuYueListActivity list = myReservations(logIn());
		View row = row(tab(list, "0"), order);
		assertNotNull(row);
		assertEquals(order.getSeat_sn(), text(row, R.id.tv_yuyue_seat));
		assertNotNull(row(tab(list, "1"), order));
		assertTrue("the in-use tab shows no data", AppHost.await(() -> showsNoData(list, "2")));
		MyYuYueDescActivity desc = detail(tab(list, "0"), order);
		String sn = text(desc.getWindow().getDecorView(), R.id.tv_yuyue_desc_sn);
		assertTrue(sn, sn.contains(order.getClass_room_name() + "-" + order.getSeat_sn()));
		assertEquals(View.VISIBLE, desc.findViewById(R.id.tv_desc_sure).getVisibility());
	}

	/** C6: cancelling a waiting reservation from its row: the row says cancelled, the seat is free. */
	@Test
	public void cancelAReservation() {
		MyYuYueModel order = reserve(USER, freeSeat()[2]);
		MyYuYueListActivity list = myReservations(logIn());
		View row = row(tab(list, "0"), order);
		row.findViewById(R.id.tv_yuyue_del).performClick();
		assertTrue(AppHost.await(() -> string(R.string.cancel_su).equals(toast())));
		assertEquals(string(R.string.quxiao_ed), text(row(tab(list, "0"), order), R.id.tv_yuyue_state));
		assertEquals("4", state(USER, order.getAppoint_order_id()));
	}

	/** C8: leaving the seat from the detail: the detail reloads as left, with "delete" offered. */
	@Test
	public void leaveTheSeat() {
		MyYuYueModel order = reserveInUse(USER, freeSeat()[2]);
		MyYuYueDescActivity desc = detail(tab(myReservations(logIn()), "0"), order);
		desc.findViewById(R.id.tv_desc_likai).performClick();
		assertTrue(AppHost.await(() -> desc.findViewById(R.id.tv_desc_quxiao).getVisibility() == View.VISIBLE));
		assertEquals(string(R.string.liksi_ed), toast());
		assertEquals(string(R.string.del_yuyue), text(desc.getWindow().getDecorView(), R.id.tv_desc_quxiao));
		assertEquals("3", state(USER, order.getAppoint_order_id()));
		desc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("the list is told to reload", Activity.RESULT_OK, shadowOf(desc).getResultCode());
	}

	/** C9: renewing a reservation in use: pick 2 hours; the detail shows the renewal's new end. */
	@Test
	public void renewAReservation() {
		MyYuYueModel order = reserveInUse(USER, freeSeat()[2]);
		MyYuYueDescActivity desc = detail(tab(myReservations(logIn()), "0"), order);
		desc.findViewById(R.id.tv_desc_xuyue).performClick();
		Intent request = shadowOf(desc).peekNextStartedActivityForResult().intent;
		OldBookPushSetActivity times = AppHost.followTo(OldBookPushSetActivity.class);
		assertNotNull(times);
		ListView list = AppHost.shown(times, R.id.listview);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(AppHost.await(times::isFinishing));
		assertEquals(string(R.string.xuyue_su), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());
		shadowOf(desc).receiveResult(request, Activity.RESULT_OK, null);
		XuYueModel held = HHModelUtils.getModel("code", "result", YuYueDescModel.class,
				UserDataManager.yuYueDescData(USER, order.getAppoint_order_id()), true).getRenew_list().get(0);
		assertEquals("2", held.getRenew_time_type());
		ListView timeline = desc.findViewById(R.id.lv_yuyue_desc);
		assertTrue(AppHost.await(() -> timeline.getChildCount() == 3));
		assertEquals(held.getStart_time() + "~" + held.getEnd_time(), text(timeline.getChildAt(2), R.id.iv_desc_time));
	}

	/** C10: deleting a finished reservation from its row: the row goes, the stand-in no longer lists it. */
	@Test
	public void deleteAFinishedReservation() {
		MyYuYueModel order = reserveInUse(USER, freeSeat()[2]);
		UserDataManager.updateYuYueState(USER, order.getAppoint_order_id(), "2");
		MyYuYueListActivity list = myReservations(logIn());
		row(tab(list, "0"), order).findViewById(R.id.tv_yuyue_del).performClick();
		assertTrue(AppHost.await(() -> string(R.string.del_su).equals(toast())));
		assertTrue(AppHost.await(() -> rowNow(tab(list, "0"), order) == null));
		assertNull(state(USER, order.getAppoint_order_id()));
	}

	/** C11: the classroom list started by its intent: a room, a random seat, confirm: reserved. */
	@Test
	public void classroomListRandomSeat() {
		logIn();
		ClassRoomListActivity rooms = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ClassRoomListActivity.class));
		GridView grid = AppHost.shown(rooms, R.id.agv_class_room_list);
		assertTrue(AppHost.await(() -> grid.getChildCount() == 2));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ClassRoomSeatActivity room = AppHost.followTo(ClassRoomSeatActivity.class);
		assertNotNull(room);
		AppHost.shown(room, R.id.tv_classroom_suiji).performClick();
		confirm();
		assertTrue(AppHost.await(() -> string(R.string.qiang_su).equals(toast())));
		RandomResultActivity result = AppHost.followTo(RandomResultActivity.class);
		assertNotNull(result);
		MyYuYueModel order = orders(USER).get(0);
		assertEquals("1", order.getAppoint_state());
		assertTrue(text(result.getWindow().getDecorView(), R.id.tv_random_su_tip).contains(order.getSeat_sn()));
	}

	/** C11: the service numbers screen started with its "tel" extra dials the tapped number. */
	@Test
	public void serviceNumbersScreenDials() {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatCustomerTelListActivity.class);
		intent.putExtra("tel", "037167781234,037167785678");
		SeatCustomerTelListActivity tel = AppHost.start(intent);
		ListView numbers = tel.findViewById(R.id.lv_popwindow_filter);
		assertEquals(2, numbers.getAdapter().getCount());
		numbers.performItemClick(null, 0, 0);
		Intent dial = shadowOf(tel).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:037167781234", dial.getDataString());
	}

	// ---------------------------------------------------------------- rules

	/** Free counts follow the reservations: a reserved or used seat is not free; a left or cancelled one is. */
	@Test
	public void freeCountsFollowTheStates() {
		MainActivity main = logIn();
		int free = freeCount(seatMain(main));
		String seatId = freeSeat()[2];
		MyYuYueModel first = reserve(USER, seatId);
		assertEquals(free - 1, freeCount(seatMain(main)));
		UserDataManager.scanSure(USER, seatId, LAT, LNG);
		assertEquals("2", state(USER, first.getAppoint_order_id()));
		assertEquals(free - 1, freeCount(seatMain(main)));
		UserDataManager.updateYuYueState(USER, first.getAppoint_order_id(), "2");
		assertEquals(free, freeCount(seatMain(main)));
		MyYuYueModel second = reserve(USER, seatId);
		UserDataManager.updateYuYueState(USER, second.getAppoint_order_id(), "1");
		assertEquals("4", state(USER, second.getAppoint_order_id()));
		assertEquals(free, freeCount(seatMain(main)));
	}

	private static int freeCount(SeatMainActivity seats) {
		return Integer.parseInt(text(seats.getWindow().getDecorView(), R.id.tv_free_count));
	}

	/**
	 * Reserving from the grid is refused with its toast: a second live reservation (105), a seat
	 * someone took after the grid loaded (106), a place out of the school's range (107).
	 */
	@Test
	public void reservingFollowsTheRules() {
		String[] free = freeSeat();
		ClassRommSeatActivity room = room(seatMain(logIn()), 0);
		View seat = seat(room, Integer.parseInt(free[0]), Integer.parseInt(free[1]));
		MyYuYueModel other = reserve("1", free[2]);
		try {
			seat.performClick();
			confirm();
			assertTrue(AppHost.await(() -> string(R.string.seat_have_p).equals(toast())));
		} finally {
			UserDataManager.updateYuYueState("1", other.getAppoint_order_id(), "1");
		}
		System.setProperty(LocationClient.KEY_LATITUDE, "39.9928");
		System.setProperty(LocationClient.KEY_LONGITUDE, "116.3055");
		seat.performClick();
		confirm();
		assertTrue(AppHost.await(() -> string(R.string.taiyuan_no_yue).equals(toast())));
		assertTrue(toast(), toast().contains("too far"));
		System.setProperty(LocationClient.KEY_LATITUDE, LAT);
		System.setProperty(LocationClient.KEY_LONGITUDE, LNG);
		reserve(USER, freeSeat()[2]);
		seat.performClick();
		confirm();
		assertTrue(AppHost.await(() -> string(R.string.yuyue_ones).equals(toast())));
		assertEquals(1, live(USER));
		assertFalse(room.isFinishing());
	}

	private static int live(String userId) {
		int n = 0;
		for (MyYuYueModel m : orders(userId)) {
			n += "1".equals(m.getAppoint_state()) || "2".equals(m.getAppoint_state()) ? 1 : 0;
		}
		return n;
	}

	/** A user barred from reserving gets the toast, and holds nothing. */
	@Test
	public void barredUserCannotReserve() {
		MainActivity main = AppHost.logIn("1", "郑州大学", "20150004", "111111");
		assertNotNull(main);
		TextView seatText = AppHost.shown(main, R.id.tv_main_seat);
		assertTrue(AppHost.await(() -> seatText.getText().length() > 0));
		String[] free = freeSeat();
		ClassRommSeatActivity room = room(seatMain(main), 0);
		seat(room, Integer.parseInt(free[0]), Integer.parseInt(free[1])).performClick();
		confirm();
		assertTrue(AppHost.await(() -> string(R.string.quxiao_zige).equals(toast())));
		assertEquals(0, live("4"));
	}
}
