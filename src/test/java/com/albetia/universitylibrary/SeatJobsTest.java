package com.albetia.universitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MyYuYueModel;
import com.albetia.universitylibrary.newui.ClassRommSeatActivity;
import com.albetia.universitylibrary.newui.SeatMainActivity;
import com.baidu.location.LocationClient;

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

	@Before
	public void setUp() {
		System.setProperty(LocationClient.KEY_LATITUDE, "34.8167");
		System.setProperty(LocationClient.KEY_LONGITUDE, "113.535");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppHost.server();
		release(USER);
	}

	@After
	public void tearDown() {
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
		TextView seat = main.findViewById(R.id.tv_main_seat);
		assertTrue("the home page loads", AppHost.await(() -> seat.getText().length() > 0));
		return main;
	}

	private static SeatMainActivity seatMain(MainActivity main) {
		main.findViewById(R.id.tv_main_class_down_one).performClick();
		SeatMainActivity seats = AppHost.followTo(SeatMainActivity.class);
		assertNotNull(seats);
		TextView free = seats.findViewById(R.id.tv_free_count);
		assertTrue(AppHost.await(() -> free.getText().length() > 0));
		return seats;
	}

	private static ClassRommSeatActivity room(SeatMainActivity seats, int position) {
		GridView rooms = seats.findViewById(R.id.gv_main);
		AppHost.await(() -> rooms.getChildCount() > position);
		rooms.performItemClick(rooms.getChildAt(position), position, position);
		ClassRommSeatActivity room = AppHost.followTo(ClassRommSeatActivity.class);
		assertNotNull(room);
		GridView tables = room.findViewById(R.id.most_gv_room_seat);
		assertTrue(AppHost.await(() -> tables.getChildCount() > 0));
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("a confirm dialog shows", dialog);
		dialog.findViewById(R.id.tv_dialog_sure).performClick();
	}

	// ---------------------------------------------------------------- jobs

	/** C1: home, seat rooms, a room's seat grid, a free seat, confirm: the reservation shows. */
	@Test
	public void reserveSeatFromTheGrid() {
		MainActivity main = logIn();
		SeatMainActivity seats = seatMain(main);
		ClassRommSeatActivity room = room(seats, 0);
		seat(room, 0, 0).performClick();
		confirm();
		assertTrue(AppHost.await(room::isFinishing));
		assertEquals(string(R.string.qiang_su), toast());
		RandomResultActivity result = AppHost.followTo(RandomResultActivity.class);
		assertNotNull(result);
		String shown = ((TextView) result.findViewById(R.id.tv_random_su_tip)).getText().toString();
		assertTrue(shown, shown.contains("A01"));
	}
}
