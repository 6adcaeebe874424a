/*
 * Lists classrooms with seat counts and lets the user take a randomly assigned seat. getData loads
 * a ClassRoomModel for the current user and school on a worker thread; on code 100 setData fills
 * the summary text and grid, and every onResume after the first reloads it. The random-seat flow
 * runs in three steps: randomSeat asks the server for a seat (RANDOM), showSureYuYue asks the user
 * to confirm, and qiangSeat gets a location and submits the seat with its coordinates (QIANG),
 * opening RandomResultActivity on success. Worker threads post results as a message id plus
 * response code, and processHandlerMsg turns them into UI updates and toasts.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.universitylibrary.adapter.ClassRoomListAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.ClassRoomListModel;
import com.albetia.universitylibrary.model.ClassRoomModel;
import com.albetia.universitylibrary.model.RandomSuModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomListActivity extends HHBaseDataActivity {

	private TextView topCountTextView;

	private HHAtMostGridView gridView;

	private TextView suijiTextView;

	/**
	 * Starts as an empty model, but getData replaces it with the parsed result, which can be null;
	 * setData checks for that.
	 */
	private ClassRoomModel model = new ClassRoomModel();

	private List<ClassRoomListModel> list = new ArrayList<>();

	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.zuowei);
		return false;
	}

	/**
	 * The first onResume is skipped; each later one, for example after returning from the seat
	 * screen, reloads the list.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			onPageLoad();
		}
	}

	@Override
	public View initView() {
		View layout = View.inflate(getPageContext(), R.layout.activity_class_room_list, null);
		topCountTextView = getViewByID(layout, R.id.tv_zuowei_count);
		gridView = getViewByID(layout, R.id.agv_class_room_list);
		suijiTextView = getViewByID(layout, R.id.tv_suiji);
		return layout;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list field, which setData replaces together with the
				// adapter, so the two stay in step.
				ClassRoomListModel item = list.get(position);
				Intent intent = new Intent(getPageContext(), ClassRoomSeatActivity.class);
				intent.putExtra("title", item.getClass_room_name());
				intent.putExtra("class_room_id", item.getClass_room_id());
				startActivity(intent);
			}
		});

		suijiTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				randomSeat();

			}
		});
	}

	private void setData() {
		if (model != null) {
			// The four values fill the zuowei_top format in order (appointments, rank, seats, free
			// seats), and the result is rendered as HTML.
			topCountTextView.setText(Html.fromHtml(String.format(getString(R.string.zuowei_top), model.getAppoint_count(),
					model.getRank_num(), model.getSeat_count(), model.getFree_count())));
			// When model is null the previous list is kept and shown again.
			list = model.getClass_room_list();
		}

		ClassRoomListAdapter adapter = new ClassRoomListAdapter(getPageContext(), list);
		gridView.setAdapter(adapter);
	}

	/**
	 * GET_DATA, RANDOM and QIANG must stay distinct, since processHandlerMsg switches on them.
	 */
	private final int GET_DATA = 0;

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String school_id = UserInfoUtils.getSchoolID(getPageContext());
				String result = UserDataManager.getClassRoomList(user_id, school_id);
				// Written on this worker thread and read on the main thread in setData.
				model = HHModelUtils.getModel("code", "result", ClassRoomModel.class, result, true);

				int tmpCode = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = tmpCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private final int RANDOM = 1;

	private void randomSeat() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String school_id = UserInfoUtils.getSchoolID(getPageContext());
				// The school type sent is fixed at "0" for this request.
				String school_type_id = "0";
				String result = UserDataManager.classroomRandomSeat(user_id, school_id, school_type_id);
				// This local model shadows the field; the suggested seat travels to the main
				// thread in msg.obj for confirmation.
				RandomSuModel model = HHModelUtils.getModel("code", "result", RandomSuModel.class, result, true);
				int tmpCode = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = RANDOM;
				msg.arg1 = tmpCode;
				msg.obj = model;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void showSureYuYue(final RandomSuModel model) {

		// The room name and seat number are joined with no separator into the is_sure_seat text;
		// the first listener confirms and the second only closes the dialog.
		DialogUtils.showOptionDialog(getPageContext(),
				String.format(getString(R.string.is_sure_seat), model.getClass_room_name() + model.getSeat_sn()),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						// If the GPS check fails, the dialog is already closed and qiangSeat is
						// not called.
						if (TurnsUtils.isGPSOpen(getPageContext())) {
							qiangSeat(model);
						}
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 开始抢
	 */
	private void qiangSeat(final RandomSuModel model) {
		// This dialog is dismissed by processHandlerMsg on QIANG, or directly in the
		// failed-location branch, because no message is sent there.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		HHLocationUtils.getInstance(getApplicationContext(), 500)
				.requestLocation(new HHLocationUtils.LocationListener() {

					@Override
					public void onGetLocation(BDLocation location) {
						if (HHLocationUtils.getLocationResult(location)) {
							// Coordinates are copied into final locals so the worker thread below
							// can read them.
							final double la = location.getLatitude();
							final double lo = location.getLongitude();
							HHLog.i("mtj", "la== " + la + "\nlo" + lo);
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String user_id = UserInfoUtils.getUserID(getPageContext());
									String seatSn = model.getSeat_sn();
									String seatId = model.getSeat_id();
									String school_id = UserInfoUtils.getSchoolID(getPageContext());
									// The doubles become strings by concatenation; 30.5 becomes
									// "30.5".
									String latitude = la + "";
									String longitude = lo + "";
									String result = UserDataManager.qiangSeat(user_id, school_id, seatSn, seatId,
											latitude, longitude);
									// The reply is parsed into a new local model that shadows the
									// parameter, whose ids were already read; this reply is what
									// the result screen receives.
									RandomSuModel model = HHModelUtils.getModel("code", "result", RandomSuModel.class,
											result, true);
									int tmpCode = JsonParse.getResponceCode(result);
									Message msg = getNewHandlerMessage();
									msg.what = QIANG;
									msg.arg1 = tmpCode;
									msg.obj = model;
									sendHandlerMessage(msg);	
								}
							}).start();
							
							

						} else {
							// No handler message follows this branch, so the progress dialog has
							// to be closed here.
							HHTipUtils.getInstance().dismissProgressDialog();
							
								HHTipUtils.getInstance().showToast(getPageContext(), R.string.location_failed);
							
						}
					}
				});
	}

	private final int QIANG = 2;

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// Here every code other than 100, including -1, counts as FAILED.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case RANDOM:
			// The same codes mean different things for RANDOM and QIANG: 104 is room_no here but
			// quxiao_zige for QIANG, and 105 and 106 differ too, so the two tables must be kept
			// separate.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// Only on code 100 is the parsed seat passed on for the confirmation dialog.
				RandomSuModel model = (RandomSuModel) msg.obj;
				showSureYuYue(model);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_school_no_qiang);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.room_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.school_no);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.yuyue_ones);
				break;

			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.fu_wu_qi_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case QIANG:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.qiang_su);

				RandomSuModel qiangModel = (RandomSuModel) msg.obj;
				Intent intent = new Intent(getPageContext(), RandomResultActivity.class);
				// The model travels as an intent extra, so RandomSuModel has to be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("model", qiangModel);
				startActivity(intent);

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
		default:
			break;
		}

	}

}
