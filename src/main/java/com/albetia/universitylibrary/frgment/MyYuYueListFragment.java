/*
 * Shows a paged list of the user's appointment orders, filtered by the "mark" argument, and acts
 * on individual orders. Row taps open MyYuYueDescActivity. Adapter button callbacks either change
 * an order's state on a worker thread, open the scanner, or open the renewal-time screen. Worker
 * threads post handler messages carrying the response code, the row position and the requested
 * state. processHandlerMsg then patches or reloads the list, shows a toast and sends a local
 * "stateSu" broadcast.
 */
package com.albetia.universitylibrary.frgment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.location.BDLocation;
import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.universitylibrary.MyYuYueDescActivity;
import com.albetia.universitylibrary.OldBookPushSetActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.MyYuYueListAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AddressAdapterClickListener;
import com.albetia.universitylibrary.model.MyYuYueModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的预约
 */
public class MyYuYueListFragment extends HHBaseListViewFragement<MyYuYueModel> implements AddressAdapterClickListener {

	/**
	 * Kept so the handler can redraw rows after changing a model in place.
	 */
	private MyYuYueListAdapter adapter;
	/**
	 * Read from the arguments in loadActivityInfo; it is sent with each list request and in each
	 * "stateSu" broadcast.
	 */
	private String mark;
	/**
	 * Request code for the detail screen; UPDATE and SURE tag handler messages from the worker
	 * threads.
	 */
	private static final int DESC = 10086;
	private static final int UPDATE = 1001;
	private static final int SURE = 1002;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Positions count header views, so only the data range is accepted. With 1 header and 5
		// items, positions 1 to 5 pass and map to indexes 0 to 4.
		if (position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
			// 去掉多余位置
			int posi = position - getPageListView().getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), MyYuYueDescActivity.class);
			intent.putExtra("appoint_order_id", getPageDataList().get(posi).getAppoint_order_id());
			startActivityForResult(intent, DESC);
		}
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
		// Must run before the first list load, because getListDataInThread and the handler
		// branches compare against mark.
		mark = getArguments().getString("mark");
	}

	@Override
	protected List<MyYuYueModel> getListDataInThread(int pageIndex) {
		String json = UserDataManager.getMyYuYue(UserInfoUtils.getUserID(getPageContext()), pageIndex + "", mark);
		// Parses the "result" part of the response into a list of orders, using the "code" key for
		// the status.
		return HHModelUtils.getModelList("code", "result", MyYuYueModel.class, json, true);

	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyYuYueModel> list) {
		adapter = new MyYuYueListAdapter(getPageContext(), list, this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * Reloads from page 1 only when the given type differs from mark; an equal type does nothing.
	 */
	public void refreshData(String newType) {
		if (!mark.equals(newType)) {
			setPageIndex(1);
			onPageLoad();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case DESC:
				// A successful return from the detail screen reloads the list and broadcasts the
				// current mark.
				onPageLoad();
				sengBroad();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void adapterViewClick(final int posi, int button) {
		// Button 0 asks for state "1" when the order is in state "1" and "3" otherwise, button 3
		// asks for "2", and any other button index does nothing.
		MyYuYueModel model = getPageDataList().get(posi);
		switch (button) {
		case 0:// 处理
			if (model.getAppoint_state().equals("1")) {
				updateState(posi, model.getAppoint_order_id(), "1");
			} else {
				updateState(posi, model.getAppoint_order_id(), "3");
			}

			break;
		case 1://扫码
			Intent scanIntent = new Intent();
			scanIntent.setClass(getPageContext(), CaptureActivity.class);
			startActivity(scanIntent);
			break;
		case 2://续约时间
			// Started without a result, so the list is not refreshed when the renewal screen
			// closes.
			Intent intent = new Intent(getContext(), OldBookPushSetActivity.class);
			intent.putExtra("title", getContext().getString(R.string.xuyue_time));
			intent.putExtra("mark", 2);
			intent.putExtra("order_id", model.getAppoint_order_id());
			getContext().startActivity(intent);
			break;
		case 3:
			updateState(posi, model.getAppoint_order_id(), "2");
			break;

		}
	}

	/**
	 * Inside this method mark is the requested state parameter, not the list filter field. The
	 * request runs on a new thread and the outcome is handed back through the fragment handler.
	 */
	private void updateState(final int posi, final String appoint_order_id, final String mark) {// 取消，离开
		HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserDataManager.updateYuYueState(UserInfoUtils.getUserID(getContext()), appoint_order_id, mark);
				// The handler treats -1 as a network error.
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = UPDATE;
				msg.arg1 = responceCode;
				msg.arg2 = posi;
				// The requested state travels in obj so the handler can pick the matching success
				// branch.
				msg.obj = mark;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void sureYuYue(final int posi) {// 处理
		HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.dealing, false);
		HHLocationUtils.getInstance(getContext(), 500).requestLocation(new HHLocationUtils.LocationListener() {

			@Override
			public void onGetLocation(BDLocation location) {
				if (HHLocationUtils.getLocationResult(location)) {
					final double latitude = location.getLatitude();
					final double longitude = location.getLongitude();
					new Thread(new Runnable() {

						@Override
						public void run() {
							String json = UserDataManager.sureYuYue(UserInfoUtils.getUserID(getContext()), getPageDataList().get(posi).getAppoint_order_id(),
									getPageDataList().get(posi).getSeat_id(), latitude + "", longitude + "");
							int responceCode = JsonParse.getResponceCode(json);
							Message msg = getNewHandlerMessage();
							msg.what = SURE;
							msg.arg1 = responceCode;
							msg.arg2 = posi;
							sendHandlerMessage(msg);
						}
					}).start();
				} else {
					HHTipUtils.getInstance().dismissProgressDialog();
					HHTipUtils.getInstance().showToast(getContext(), R.string.location_fa);
				}

			}
		});
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Both message kinds follow a progress dialog, so it is closed before any branch runs.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case UPDATE:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
				break;
			case 100:
				String chuli = (String) msg.obj;
				// arg2 is the index of the row that was acted on.
				MyYuYueModel model = getPageDataList().get(msg.arg2);
				switch (chuli) {
				case "1":
					HHTipUtils.getInstance().showToast(getContext(), R.string.cancel_su);
					// On the mark "0" list the row is patched in place; on any other mark the
					// whole list is refreshed instead.
					if (mark.equals("0")) {
						sengBroad();
						model.setAppoint_state("4");
						model.setAppoint_state_str(getContext().getString(R.string.quxiao_ed));
						adapter.notifyDataSetChanged();
					} else {
						onRefresh();
						sengBroad();
					}
					break;
				case "2":
					HHTipUtils.getInstance().showToast(getContext(), R.string.liksi_ed);
					if (mark.equals("0")) {
						sengBroad();
						model.setAppoint_state("3");
						model.setAppoint_state_str(getContext().getString(R.string.liksi_ed));
						adapter.notifyDataSetChanged();
					} else {
						onRefresh();
						sengBroad();
					}
					break;
				case "3":
					HHTipUtils.getInstance().showToast(getContext(), R.string.del_su);
					// State "3" removes the row. When that empties the list, the broadcast carries
					// "-1" instead of the current mark.
					getPageDataList().remove(msg.arg2);
					if (getPageDataList().size() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						sengAllBroad();
					}
					break;
				default:
					break;
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getContext(), R.string.no_caozuo);
				break;
			case 101:
				HHTipUtils.getInstance().showToast(getContext(), R.string.cancel_fa);
				break;
			default:
				HHTipUtils.getInstance().showToast(getContext(), R.string.deal_fa);
				break;
			}
			break;
		case SURE:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getContext(), R.string.sure_yuyue_su);
				// A confirmed order is set to state "2" locally rather than reloading the list.
				MyYuYueModel model = getPageDataList().get(msg.arg2);
				model.setAppoint_state("2");
				model.setAppoint_state_str(getContext().getString(R.string.sure_ed));
				adapter.notifyDataSetChanged();
				sengBroad();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getContext(), R.string.no_caozuo);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getContext(), R.string.no_yuyue);
				break;
			default:
				HHTipUtils.getInstance().showToast(getContext(), R.string.deal_fa);
				break;
			}

			break;
		}
	}

	/**
	 * LocalBroadcastManager delivers this only to receivers registered in the same app process.
	 */
	private void sengBroad() {
		Intent intent = new Intent();
		intent.setAction("stateSu");
		intent.putExtra("mark", mark);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
		manager.sendBroadcast(intent);
	}

	/**
	 * Same action as sengBroad but with mark "-1", sent when the last row has been removed.
	 */
	private void sengAllBroad() {
		Intent intent = new Intent();
		intent.setAction("stateSu");
		intent.putExtra("mark", "-1");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
		manager.sendBroadcast(intent);
	}
}
