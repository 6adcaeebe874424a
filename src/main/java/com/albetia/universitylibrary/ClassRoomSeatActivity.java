/*
 * Shows the seats of one classroom, whose id comes from the launching Intent's "class_room_id"
 * extra, in a grid, and lets the user either pick a seat by hand or ask the server for a random
 * one, then books it together with the device's current location. Each UserDataManager request
 * runs on a background thread and posts a Message: what (GET_DATA, QIANG or RANDOM) says which
 * request the reply is for, and arg1 carries the response code. processHandlerMsg handles each
 * reply. The list and the seat_id/seat_sn pair are shared by these steps. Manual booking needs a
 * grid tap first. A random reply goes through the confirmation dialog in showSureYuYue before
 * qiangSeat is called with type 1.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.universitylibrary.adapter.ClassRoomSeatAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.ClassRoomSeatModel;
import com.albetia.universitylibrary.model.RandomSuModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选座的Activity
 */
public class ClassRoomSeatActivity extends HHBaseDataActivity implements View.OnClickListener {

	/**
	 * Tapping this view calls qiangSeat for the hand-picked seat, but only when
	 * TurnsUtils.isGPSOpen reports true.
	 */
	private TextView qiangTextView;
	private TextView suijiTextView;
	private HHAtMostGridView gridView;
	/**
	 * Seats of the current classroom. The background thread in getData replaces this field with a
	 * new list; the grid click handler and showSureYuYue read it.
	 */
	private List<ClassRoomSeatModel> list=new ArrayList<ClassRoomSeatModel>();
	private ClassRoomSeatAdapter adapter;
	/**
	 * Values for Message.what, which tell processHandlerMsg which request a reply belongs to.
	 */
	private static final int GET_DATA=0;
	private static final int QIANG=1;
	private static final int RANDOM=2;
	/**
	 * The seat chosen for booking. It stays empty until a grid cell is tapped or a random seat
	 * reaches showSureYuYue, and qiangSeat with type 0 refuses to book while seat_id is empty.
	 */
	private String seat_sn = "";
	private String seat_id = "";
	/**
	 * Copy of the random seat the user confirmed in the dialog, passed to qiangSeat with type 1.
	 */
	private String rand_seat_id="";
	private String rand_seat_sn="";
	
	@Override
	public void onPageLoad() {
		// The page's load state is set only when the GET_DATA reply arrives in processHandlerMsg.
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		return false;
	}

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.activity_classroom_seat, null);
		qiangTextView=getViewByID(view, R.id.tv_classroom_qiang);
		suijiTextView=getViewByID(view, R.id.tv_classroom_suiji);
		gridView=getViewByID(view, R.id.most_gv_room_seat);
		return view;
	}

	@Override
	public void initValues() {
		// A grid tap only records the seat; nothing is sent until the booking button is pressed.
		adapter=new ClassRoomSeatAdapter(getPageContext(), list, new AdapterViewClickListener() {
			@Override
			public void adapterViewClick(int position, View v) {
				seat_sn = list.get(position).getSeat_sn();
				seat_id = list.get(position).getSeat_id();
			}
		});
		gridView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		qiangTextView.setOnClickListener(this);
		suijiTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_classroom_qiang:
			// Type 0 marks the manual path, where the seat comes from the seat_id/seat_sn fields
			// set by a grid tap.
			if (TurnsUtils.isGPSOpen(getPageContext())) {
				qiangSeat(seat_id, seat_sn, 0);
			}
			break;

		case R.id.tv_classroom_suiji:
			randomSeat();
			break;
		default:
			break;
		}
	}

	/**
	 * 随机选座
	 */
	private void randomSeat(){
		// The progress dialog opened here is closed at the top of processHandlerMsg when the
		// RANDOM reply arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=UserDataManager.classroomRandomSeat(UserInfoUtils.getUserID(getPageContext()), UserInfoUtils.getSchoolID(getPageContext()), getIntent().getStringExtra("class_room_id"));
				// Parsed from the same response body as the code, but it is only used when the
				// code is 100.
				RandomSuModel model=HHModelUtils.getModel("code", "result", RandomSuModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Message message=getNewHandlerMessage();
				message.what=RANDOM;
				message.arg1=code;
				message.obj=model;
				sendHandlerMessage(message);
			}
		}).start();
	}
	
	/**
	 * 抢座
	 */
	private void qiangSeat(final String id,final String sn,final int type) {
		// The check reads the seat_id field, not the id argument, and applies only to type 0; the
		// dialog path (type 1) skips it.
		if (TextUtils.isEmpty(seat_id) && type == 0) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_seat);
		}else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			// The location arrives in a callback, and only a successful fix leads to the network
			// call. Otherwise the dialog must be closed here, because no message will reach
			// processHandlerMsg.
			HHLocationUtils.getInstance(getApplicationContext(), 500).requestLocation(new HHLocationUtils.LocationListener() {
				@Override
				public void onGetLocation(BDLocation result) {
					if(HHLocationUtils.getLocationResult(result)){
						final double la= result.getLatitude();
						final double lo=result.getLongitude();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The coordinates are turned into strings by concatenation, so a
								// latitude of 34.5 is sent as "34.5".
								String result=UserDataManager.qiangSeat(UserInfoUtils.getUserID(getPageContext()), UserInfoUtils.getSchoolID(getPageContext()),sn,id, la+"", lo+"");
								RandomSuModel model=HHModelUtils.getModel("code", "result", RandomSuModel.class, result, true);
								int code=JsonParse.getResponceCode(result);
								Message message=getNewHandlerMessage();
								message.what=QIANG;
								message.arg1=code;
								message.obj=model;
								sendHandlerMessage(message);
							}
						}).start();
					}else {
						HHTipUtils.getInstance().dismissProgressDialog();
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.location_failed);
					}
				}
			});
			
		}
	}

	private void getData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The parsed list replaces the field before the message is sent, so
				// processHandlerMsg sees the new data when it sets the load state.
				String result=UserDataManager.getSeatList(getIntent().getStringExtra("class_room_id"));
				list = HHModelUtils.getModelList("code", "result", ClassRoomSeatModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Message message=getNewHandlerMessage();
				message.what=GET_DATA;
				message.arg1=code;
				sendHandlerMessage(message);
			}
		}).start();
	}
	
	/**
	 * 随机选座确认弹框
	 */
	private void showSureYuYue(final RandomSuModel model){
		// Marks only the seat matching the random result as chosen ("1") and clears every other
		// seat ("0"). It also copies that seat into seat_id/seat_sn, so a later manual booking
		// targets it too. If no seat matches, all seats are cleared and seat_id keeps its old
		// value.
		for (int i=0; i< list.size();i++) {
			ClassRoomSeatModel seatModel=list.get(i);
			if (model.getSeat_id().equals(seatModel.getSeat_id())) {
				seatModel.setIs_choose("1");
				seat_id = model.getSeat_id();
				seat_sn = model.getSeat_sn();
			}else {
				seatModel.setIs_choose("0");
			}
		}
		adapter.notifyDataSetChanged();
		// The message joins the room name directly to the seat number. Confirming re-checks GPS
		// and books with type 1; cancelling only closes the dialog and leaves the seat marked.
		DialogUtils.showOptionDialog(getPageContext(), String.format(getString(R.string.is_sure_seat), model.getClass_room_name()+model.getSeat_sn()), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				if (TurnsUtils.isGPSOpen(getPageContext())) {
					rand_seat_id = model.getSeat_id();
					rand_seat_sn = model.getSeat_sn();
					qiangSeat(rand_seat_id, rand_seat_sn, 1);
				}
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
		
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is closed before any branch runs, whichever request the reply is for.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// -1 and any unknown code both show the failed state; 100 shows the loaded seats and
			// 101 the no-data state.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case 101:
				changeLoadState(HHLoadState.NODATA);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case QIANG:
			// On 100 the booked seat model is passed to RandomResultActivity under the extra
			// "model" and this page finishes. Every other code only shows a toast, so the user can
			// try again.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;

			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.qiang_su);
				RandomSuModel qiangModel=(RandomSuModel) msg.obj;
				Intent intent = new Intent(getPageContext(), RandomResultActivity.class);
				intent.putExtra("model", qiangModel);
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
		case RANDOM:
			// A 100 reply does not book anything yet; it only proposes a seat through
			// showSureYuYue. Some codes map to different messages than in the QIANG branch: for
			// example, 105 and 106.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				RandomSuModel model=(RandomSuModel) msg.obj;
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
		
		default:
			break;
		}
		
	}
}
