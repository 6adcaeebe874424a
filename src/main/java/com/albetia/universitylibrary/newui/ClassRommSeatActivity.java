/*
 * Shows the seats of one classroom in a grid and lets the user take one. onPageLoad fetches the
 * seat tables on a worker thread, using the classroom id from the launching intent.
 * processHandlerMsg then handles the reply, sets the load state and builds the adapter. Tapping a
 * seat makes it the only selected seat and opens a confirm dialog. Confirming with GPS on requests
 * a location, after which a worker thread sends the seat and coordinates to the server and posts a
 * QIANG message. The list field is shared between those worker threads and the UI callbacks.
 */
package com.albetia.universitylibrary.newui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.RandomResultActivity;
import com.albetia.universitylibrary.adapter.ClassRoomSeatNewAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.imp.SeatClickListener;
import com.albetia.universitylibrary.model.RandomSuModel;
import com.albetia.universitylibrary.model.SeatModel;
import com.albetia.universitylibrary.model.TableModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述： 座位信息界面
 * 
 */
public class ClassRommSeatActivity extends HHBaseDataActivity implements SeatClickListener {

	/**
	 * Seats are addressed as list.get(posi).getSeat_list().get(index); the fetch thread replaces
	 * the whole list, and the grab thread sets one seat's is_free to "0" after a code 100 reply.
	 */
	private List<TableModel> list = new ArrayList<TableModel>();
	/**
	 * Set true only in getData and cleared on every handler message, so onSeatClick ignores taps
	 * from the start of a seat fetch until its reply is handled.
	 */
	private boolean loading = false;// 网络请求是否正在进行
	private ClassRoomSeatNewAdapter adapter;
	private GridView gridView;

	/**
	 * Message what values: GET_DATA is 0, QIANG 1 and RANDOM 2; processHandlerMsg has cases only
	 * for the first two.
	 */
	private static final int GET_DATA = 0;
	private static final int QIANG = GET_DATA + 1;
	private static final int RANDOM = QIANG + 1;

	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		// The same title extra is reused by showYuyueDialog as the prefix of the seat label.
		String title = getIntent().getStringExtra("title");
		setPageTitle(title);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_seat, null);
		gridView = getViewByID(view, R.id.most_gv_room_seat);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The id extra set by SeatMainActivity selects the classroom; it is read on the
				// worker thread, just before the network call.
				String class_room_id = getIntent().getStringExtra("id");
				String result = UserDataManager.getSeatListNew(class_room_id);
				// The list is parsed before the code is read, so after a failed reply list holds
				// whatever the parser returned; setData only runs for code 100.
				list = HHModelUtils.getModelList("code", "result", TableModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置ui数据
	 */
	private void setData() {
		// Builds a fresh adapter over the current list each time, so a refetch replaces the grid
		// contents rather than merging into them.
		adapter = new ClassRoomSeatNewAdapter(getPageContext(), list);
		gridView.setAdapter(adapter);
	}

	/**
	 * 显示是否抢座位的Dialog
	 * 
	 * @param posi
	 */
	private void showYuyueDialog(final int posi, final int index, final SeatModel selectSeatModel, int type) {
		// type 0 picks is_sure_seat and any other value is_sure_seat_system; the format argument
		// joins title and seat number with no separator, e.g. title "Room A" with seat_sn "12"
		// gives "Room A12".
		String message = String.format(getString(type == 0 ? R.string.is_sure_seat : R.string.is_sure_seat_system),
				getIntent().getStringExtra("title") + (selectSeatModel.getSeat_sn()));
		DialogUtils.showOptionDialog(getPageContext(), message, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				// With GPS off the dialog just closes and no grab is attempted, while the seat's
				// selection mark stays set.
				if (TurnsUtils.isGPSOpen(getPageContext())) {
					qiangSeat(posi, index, selectSeatModel);
				}
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message, fetch or grab, clears loading and dismisses the progress dialog that
		// qiangSeat shows.
		loading = false;
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// -1 shows the failed state, 100 the loaded grid, and any other code the no-data
			// state.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case QIANG:// 抢座
			// Each listed code gets its own toast; any code not listed falls through to the
			// deal_fa toast.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.qiang_su);
				// Redraws the grid so the seat the grab thread marked not free is shown as taken,
				// then opens RandomResultActivity with the parsed reply and closes this screen.
				adapter.notifyDataSetChanged();
				RandomSuModel suModel = (RandomSuModel) msg.obj;
				Intent intent = new Intent(getPageContext(), RandomResultActivity.class);
				intent.putExtra("model", suModel);
				startActivity(intent);
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_school_no_qiang);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.quxiao_zige);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.yuyue_ones);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.seat_have_p);
				break;
			case 107:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.taiyuan_no_yue);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.fu_wu_qi_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}

	/**
	 * 抢座
	 * 
	 * @param posi
	 */
	private void qiangSeat(final int posi, final int index, final SeatModel seatModel) {
		// The progress dialog cannot be cancelled; it is dismissed either by processHandlerMsg or
		// by the location failure branch below.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		// 第1步，创建HHLocationUtils实例
		HHLocationUtils locationUtils = HHLocationUtils.getInstance(getApplicationContext(), 500);
		// 第2步，调用当前实例的requestLocation方法，并传入监听事件
		locationUtils.requestLocation(new HHLocationUtils.LocationListener() {

			@Override
			public void onGetLocation(BDLocation bdLocation) {
				// Only a location that passes getLocationResult leads to a request; on failure no
				// handler message is sent, so loading is left untouched.
				if (HHLocationUtils.getLocationResult(bdLocation)) {// 获取经纬度成功
					final double latitude = bdLocation.getLatitude();// 纬度
					final double longitude = bdLocation.getLongitude();// 经度
					new Thread(new Runnable() {

						@Override
						public void run() {

							String user_id = UserInfoUtils.getUserID(getPageContext());
							String school_id = UserInfoUtils.getSchoolID(getPageContext());
							// Coordinates are sent as decimal strings built by concatenation, e.g.
							// 30.5 becomes "30.5".
							String result = UserDataManager.qiangSeat(user_id, school_id, seatModel.getSeat_sn(),
									seatModel.getSeat_id(), latitude + "", longitude + "");
							RandomSuModel suModel = HHModelUtils.getModel("code", "result", RandomSuModel.class,
									result, true);
							int code = JsonParse.getResponceCode(result);
							if (code == 100) {
								// The seat is marked not free before the message is sent, so the
								// UI sees the change when it handles QIANG; posi and index must
								// still point into the same list the tap came from.
								list.get(posi).getSeat_list().get(index).setIs_free("0");
							}
							Message msg = getNewHandlerMessage();
							msg.what = QIANG;
							msg.arg1 = code;
							msg.obj = suModel;
							sendHandlerMessage(msg);
						}
					}).start();

				} else {
					HHTipUtils.getInstance().dismissProgressDialog();
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.location_failed);
				}
			}
		});
	}

	@Override
	public void onSeatClick(int posi, int index) {
		if (loading) {// 正在加载中,直接返回
			return;
		}
		// posi selects the table and index the seat within that table's seat list, as passed to
		// this callback.
		SeatModel selectSeatModel = list.get(posi).getSeat_list().get(index);
		// Seats whose is_free is "0" ignore taps entirely.
		if ("0".equals(selectSeatModel.getIs_free())) {// 不可用
			return;
		}
		// For a seat not yet selected, every seat in every table is cleared first, so at most one
		// seat is marked after the tap.
		if (selectSeatModel.isSelect() == false) {// 选中
			// 取消所有的选中标记
			for (int j = 0; j < list.size(); j++) {
				TableModel tableModel = list.get(j);
				for (int i = 0; i < tableModel.getSeat_list().size(); i++) {
					SeatModel model = tableModel.getSeat_list().get(i);
					model.setSelect(false);
				}
			}
			list.get(posi).getSeat_list().get(index).setSelect(true);
			adapter.notifyDataSetChanged();
			showYuyueDialog(posi, index, selectSeatModel, 0);
		} else {// 取消
			// Tapping the seat that is already selected reopens the same confirm dialog without
			// changing any marks.
			showYuyueDialog(posi, index, selectSeatModel, 0);
		}
	}
}
