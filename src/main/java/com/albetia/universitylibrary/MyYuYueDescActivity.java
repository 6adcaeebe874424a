/*
 * Shows the detail of one seat appointment, fetched on a background thread by the
 * "appoint_order_id" extra, as a timeline list plus the action buttons allowed in its current
 * state. getData parses the reply into indexModel and posts GET_DATA; processHandlerMsg then calls
 * setData, which rebuilds the timeline and toggles the buttons. Leave, cancel and delete go
 * through updateState and come back as UPDATE messages, while renew and scan open other screens
 * under request code 10086 and reload on RESULT_OK. On back, the page reports a result only if the
 * appointment state text has changed since initValues.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.universitylibrary.adapter.YuYueDescAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.XuYueModel;
import com.albetia.universitylibrary.model.YuYueDescModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyYuYueDescActivity extends HHBaseDataActivity implements View.OnClickListener {

	private HHAtMostListView listview;
	private TextView snTextView;
	private TextView quxiaoTextView;
	private TextView sureTextView;
	private TextView likaiTextView;
	private TextView xuyueTextView;
	private YuYueDescAdapter adapter;
	/**
	 * Starts as an empty model. Each run of getData replaces it from its worker thread, so
	 * setData, the click handlers and the back check all read whichever instance was assigned
	 * last.
	 */
	private YuYueDescModel indexModel = new YuYueDescModel();
	/**
	 * Rows for the timeline adapter: the server's renewal entries, if any, plus the step rows that
	 * setData inserts around them.
	 */
	private List<XuYueModel> list = new ArrayList<XuYueModel>();
	/**
	 * Snapshot of the state text taken in initValues, so the back handlers can tell whether
	 * anything changed while the page was open.
	 */
	private String state = "";
	/**
	 * Values for msg.what that tell processHandlerMsg which background call a result belongs to.
	 */
	private static final int GET_DATA = 0;
	private static final int UPDATE = 1;
	private static final int SURE = 2;

	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.my_yuyue_desc);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_yuyue_dec, null);
		listview = getViewByID(view, R.id.lv_yuyue_desc);
		snTextView = getViewByID(view, R.id.tv_yuyue_desc_sn);
		quxiaoTextView = getViewByID(view, R.id.tv_desc_quxiao);
		sureTextView = getViewByID(view, R.id.tv_desc_sure);
		likaiTextView = getViewByID(view, R.id.tv_desc_likai);
		xuyueTextView = getViewByID(view, R.id.tv_desc_xuyue);
		return view;
	}

	@Override
	public void initValues() {
		// The snapshot is taken once, so a state reached through any number of reloads still
		// counts as a change.
		state = indexModel.getAppoint_state_str();
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		TextView backTextView = manager.getBackTextView();
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 is the value of Activity.RESULT_OK, so the caller sees success only when the
				// state text differs from the snapshot.
				if (state.equals(indexModel.getAppoint_state_str())) {
					finish();
				}else {
					setResult(-1);
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back button so both ways of leaving report changes the same way.
		// Returning true stops the default back handling from running after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (state.equals(indexModel.getAppoint_state_str())) {
				finish();
			}else {
				setResult(-1);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void initListeners() {
		likaiTextView.setOnClickListener(this);
		quxiaoTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		xuyueTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_desc_likai:
			// Mark "2" asks the server to record that the user has left the seat.
			updateState("2");
			break;
		case R.id.tv_desc_xuyue:
			// Renewal opens only while GPS is on; otherwise this click does nothing in this
			// method.
			if (TurnsUtils.isGPSOpen(getPageContext())) {
				intent = new Intent(getPageContext(), OldBookPushSetActivity.class);
				intent.putExtra("title", getPageContext().getString(R.string.xuyue_time));
				intent.putExtra("mark", 2);
				intent.putExtra("order_id", indexModel.getAppoint_order_id());
				startActivityForResult(intent, 10086);
			}
			break;
		case R.id.tv_desc_quxiao:
			// The same button cancels a pending appointment (state "1") and deletes one in any
			// other state, matching the label setData gives it.
			if (indexModel.getAppoint_state().equals("1")) {
				updateState("1");
			}else {
				updateState("3");
			}
			break;
		case R.id.tv_desc_sure:
			// The scanner signs in to the seat it reads; its RESULT_OK reloads the detail through
			// request code 10086 as a renewal does.
			intent = new Intent();
			intent.setClass(getPageContext(), CaptureActivity.class);
			startActivityForResult(intent, 10086);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Renew and scan share request code 10086, so either one reloads the detail on success.
		// Any other code or a cancelled result is ignored.
		if (resultCode == RESULT_OK && requestCode == 10086) {
			getData();
		}
	}

	/**
	 * 修改预约状态
	 * 
	 * @param mark
	 *            1:取消 2：离开 3：删除
	 */
	private void updateState(final String mark) {
		// The dialog stays up until processHandlerMsg dismisses it, which it does for every
		// message kind.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the UI thread. The mark travels in msg.obj so the handler
				// can choose the matching toast and follow-up.
				String json = UserDataManager.updateYuYueState(UserInfoUtils.getUserID(getPageContext()),
						indexModel.getAppoint_order_id(), mark);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE;
				msg.arg1 = code;
				msg.obj = mark;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void setData() {
		// The format string takes four values in this order: order number, state text, room name,
		// seat number.
		snTextView.setText(String.format(getString(R.string.yuyue_desc_sn), indexModel.getAppoint_order_sn(),
				indexModel.getAppoint_state_str(), indexModel.getClass_room_name(), indexModel.getSeat_sn()));
		// When is_renew is "0", a fresh empty list is used. Otherwise the model's renewal list is
		// used as it is, and the step rows are inserted directly into it.
		if (indexModel.getIs_renew().equals("0")) {
			list = new ArrayList<XuYueModel>();
		} else {
			list = (List<XuYueModel>) indexModel.getRenew_list();
		}
		// Step rows are added per state. For example, state "3" with renewals R1 and R2 becomes
		// [start, confirm, R1, R2, leave], and state "4" with no renewals becomes [start, cancel].
		// Any other state leaves the list unchanged.
		switch (indexModel.getAppoint_state()) {
		case "1":
			XuYueModel pendingStart = new XuYueModel();
			pendingStart.setRenew_time_type_str(getString(R.string.faqi_yuyue));
			pendingStart.setStart_time(indexModel.getAdd_time());
			// Renew id "-1" tags a row as built here rather than taken from the server's renewal
			// list.
			pendingStart.setRenew_id("-1");
			list.add(0, pendingStart);
			break;
		case "2":
			XuYueModel inUseStart = new XuYueModel();
			inUseStart.setRenew_time_type_str(getString(R.string.faqi_yuyue));
			inUseStart.setStart_time(indexModel.getAdd_time());
			inUseStart.setRenew_id("-1");
			list.add(0, inUseStart);
			
			XuYueModel inUseConfirm = new XuYueModel();
			inUseConfirm.setRenew_time_type_str(getString(R.string.sure_yuyue));
			inUseConfirm.setStart_time(indexModel.getConfirm_time());
			inUseConfirm.setRenew_id("-1");
			list.add(1, inUseConfirm);
			break;
		case "3":
			XuYueModel leftStart = new XuYueModel();
			leftStart.setRenew_time_type_str(getString(R.string.faqi_yuyue));
			leftStart.setStart_time(indexModel.getAdd_time());
			leftStart.setRenew_id("-1");
			list.add(0, leftStart);
			
			XuYueModel leftConfirm = new XuYueModel();
			leftConfirm.setRenew_time_type_str(getString(R.string.sure_yuyue));
			leftConfirm.setStart_time(indexModel.getConfirm_time());
			leftConfirm.setRenew_id("-1");
			list.add(1, leftConfirm);
			
			XuYueModel leftLeave = new XuYueModel();
			leftLeave.setRenew_time_type_str(getString(R.string.desc_likai));
			leftLeave.setStart_time(indexModel.getLeave_time());
			leftLeave.setRenew_id("-1");
			// Appending at list.size() puts the leave step after every renewal, so it is always
			// the last row.
			list.add(list.size(),leftLeave);
			break;
		case "4":
			XuYueModel cancelledStart = new XuYueModel();
			cancelledStart.setRenew_time_type_str(getString(R.string.faqi_yuyue));
			cancelledStart.setStart_time(indexModel.getAdd_time());
			cancelledStart.setRenew_id("-1");
			list.add(0, cancelledStart);
			
			XuYueModel cancelledCancel = new XuYueModel();
			cancelledCancel.setRenew_time_type_str(getString(R.string.qu_yuyue));
			cancelledCancel.setStart_time(indexModel.getCancel_time());
			cancelledCancel.setRenew_id("-1");
			list.add(1, cancelledCancel);
			break;
		default:
			break;
		}
		adapter = new YuYueDescAdapter(getPageContext(), list);
		listview.setAdapter(adapter);
		// Pending shows cancel and scan, in use shows leave and renew, and left or cancelled shows
		// only delete. Unknown states keep whatever visibility the buttons already had.
		switch (indexModel.getAppoint_state()) {
		case "1":
			quxiaoTextView.setText(getString(R.string.qu_yuyue));
			quxiaoTextView.setVisibility(View.VISIBLE);
			sureTextView.setVisibility(View.VISIBLE);
			likaiTextView.setVisibility(View.GONE);
			xuyueTextView.setVisibility(View.GONE);
			break;
		case "2":
			quxiaoTextView.setVisibility(View.GONE);
			sureTextView.setVisibility(View.GONE);
			likaiTextView.setVisibility(View.VISIBLE);
			xuyueTextView.setVisibility(View.VISIBLE);
			break;
		case "3":
		case "4":
			quxiaoTextView.setText(getString(R.string.del_yuyue));
			quxiaoTextView.setVisibility(View.VISIBLE);
			sureTextView.setVisibility(View.GONE);
			likaiTextView.setVisibility(View.GONE);
			xuyueTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 签到操作
	 */
	private void sureYuYue() {
		// The dialog is dismissed here only when no location is obtained. Otherwise the SURE
		// message dismisses it after the server replies.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		HHLocationUtils.getInstance(getPageContext(), 500).requestLocation(new HHLocationUtils.LocationListener() {

			@Override
			public void onGetLocation(BDLocation location) {
				// On a usable fix, the latitude and longitude are sent to the server as decimal
				// strings, along with the order and seat ids.
				if (HHLocationUtils.getLocationResult(location)) {
					final double la = location.getLatitude();
					final double lo = location.getLongitude();
					new Thread(new Runnable() {

						@Override
						public void run() {
							String json = UserDataManager.sureYuYue(UserInfoUtils.getUserID(getPageContext()),
									indexModel.getAppoint_order_id(), indexModel.getSeat_id(), la + "", lo + "");
							int code = JsonParse.getResponceCode(json);
							Message msg = getNewHandlerMessage();
							msg.what = SURE;
							msg.arg1 = code;
							sendHandlerMessage(msg);
						}
					}).start();
				}else {
					HHTipUtils.getInstance().dismissProgressDialog();
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.location_fa);
				}
			}
		});

	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserDataManager.yuYueDescData(UserInfoUtils.getUserID(getPageContext()),
						getIntent().getStringExtra("appoint_order_id"));
				// The model is replaced before the code is checked, so even a failed reply
				// overwrites indexModel with whatever getModel returns.
				indexModel = HHModelUtils.getModel("code", "result", YuYueDescModel.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissing first means each handled message closes the progress dialog, whatever the
		// outcome.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			switch (msg.arg1) {
			// Only code 100 counts as success for a load; -1 and every other code mark the page as
			// failed.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case UPDATE:
			switch (msg.arg1) {
			case 100:
				String mark = (String) msg.obj;
				switch (mark) {
				case "1":
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_su);
					getData();
					break;
				case "2":
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.liksi_ed);
					getData();
					break;
				// A deleted order is not reloaded. The page returns RESULT_OK to its caller and
				// closes.
				case "3":
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
				break;
			// Codes 101, 103 and -1 each get their own toast; any other non-100 code gets the
			// generic failure toast.
			case 101:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_fa);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_caozuo);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		// A successful sign-in reloads the detail so the timeline and buttons move to the new
		// state. Codes 103, 104 and -1 each get their own toast.
		case SURE:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.sure_yuyue_su);
				getData();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_caozuo);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_yuyue);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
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
