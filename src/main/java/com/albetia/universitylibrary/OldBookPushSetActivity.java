/*
 * Serves one of three pick lists, chosen by the "mark" extra: book categories fetched from the
 * server, a fixed list from the book_xinjiu array, or renewal periods from the xuyue_time array.
 * onPageLoad reads mark and either starts the category fetch or reports success at once.
 * initValues then fills the shared list field and binds it to the adapter. Tapping an item in
 * modes 0 and 1 returns its id and name to the caller, while mode 2 sends a renewal request tagged
 * with the device location. Worker threads report back through handler messages, and
 * processHandlerMsg turns their server codes into load states, toasts and finishing.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.adapter.BaseRegionClassAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.imp.BaseRegionClassImp;
import com.albetia.universitylibrary.model.BookClassModel;
import com.albetia.universitylibrary.model.RegionModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材发布和续约设置类
 * 
 */
public class OldBookPushSetActivity extends HHBaseDataActivity {
	/**
	 * Handler message kinds: the category fetch and the renewal request each post their server
	 * code in arg1 under one of these values.
	 */
	private static final int GET_BOOK_CLASS = 0;
	private static final int XUYUE = 1;
	private ListView listView;
	private BaseRegionClassAdapter adapter;
	/**
	 * These are the rows the adapter shows. Clicks index into this list directly by position, so
	 * its order must match the display order.
	 */
	private List<BaseRegionClassImp> list = new ArrayList<BaseRegionClassImp>();
	/**
	 * This is filled on the worker thread in getBookClassList and copied into list for mode 0.
	 */
	private List<BookClassModel> classModels = new ArrayList<BookClassModel>();
	/** 0分类;1新旧;2续约时间 */
	private int mark = 0;

	@Override
	public void onPageLoad() {
		// The default is 0, so an intent without the extra opens the category list; any value
		// other than 0, 1 or 2 loads nothing here.
		mark = getIntent().getIntExtra("mark", 0);
		switch (mark) {
		case 0:
			getBookClassList();
			break;
		case 1:
			changeLoadState(HHLoadState.SUCCESS);
			break;
		case 2:
			changeLoadState(HHLoadState.SUCCESS);
			break;
		}

	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(getIntent().getStringExtra("title"));
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_region_class_list, null);
		listView = getViewByID(view, R.id.listview);
		return view;
	}

	@Override
	public void initValues() {
		switch (mark) {
		case 0:
			list.addAll(classModels);
			break;
		case 1:
			// Each string becomes a row whose id is its 1-based position, so a three-item array
			// gives the ids "1", "2" and "3".
			String[] datas = getResources()
					.getStringArray(R.array.book_xinjiu);
			for (int i = 0; i < datas.length; i++) {
				RegionModel model = new RegionModel();
				model.setRegion_id((i + 1) + "");
				model.setRegion_name(datas[i]);
				list.add(model);
			}
			break;
		case 2:
			String[] times = getResources().getStringArray(R.array.xuyue_time);
			for (int i = 0; i < times.length; i++) {
				RegionModel model = new RegionModel();
				model.setRegion_id((i + 1) + "");
				model.setRegion_name(times[i]);
				list.add(model);
			}
			break;
		}
		// The adapter shows list as the case above built it; for mode 0 that is whatever
		// classModels holds at this point.
		adapter = new BaseRegionClassAdapter(getPageContext(), list);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used as an index with no header offset, which relies on this
				// ListView having no headers.
				BaseRegionClassImp model = list.get(position);
				switch (mark) {
				case 2:
					// In renewal mode the row id is sent as the renewal time type, and the screen
					// stays open until the server answers.
					xuYue(model.getID());
					break;
				default:
					Intent intent = new Intent();
					// The other modes act as a picker: the caller reads "id" and "name" from the
					// result intent.
					intent.putExtra("id", model.getID());
					intent.putExtra("name", model.getName());
					setResult(RESULT_OK, intent);
					finish();
					break;
				}

			}
		});

	}

	// 获取教材分类信息
	private void getBookClassList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread because it makes a network request. The parsed
				// list and the response code both come from the same result string.
				String result = ZzlDataManager.getBookClassList();
				classModels = HHModelUtils.getModelList("code", "result",
						BookClassModel.class, result, true);

				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_BOOK_CLASS;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	// 续约
	private void xuYue(final String time_type) {
		// The dialog stays up until processHandlerMsg dismisses it or the location lookup fails,
		// so each path below must close it.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.dealing, false);
		HHLocationUtils.getInstance(getPageContext(), 500).requestLocation(
				new HHLocationUtils.LocationListener() {

					@Override
					public void onGetLocation(BDLocation bdLocation) {
						if (HHLocationUtils.getLocationResult(bdLocation)) {
							final double la = bdLocation.getLatitude();
							final double lo = bdLocation.getLongitude();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The coordinates are sent as decimal strings, together with
									// the user id and the order_id the caller passed in.
									String result = UserDataManager.xuYue(
											UserInfoUtils.getUserID(getPageContext()),
											getIntent().getStringExtra(
													"order_id"), time_type, la
													+ "", lo + "");
									int code = JsonParse
											.getResponceCode(result);
									Message msg = getNewHandlerMessage();
									msg.what = XUYUE;
									msg.arg1 = code;
									sendHandlerMessage(msg);
								}
							}).start();

						} else {
							// No request is sent without a usable location, so the dialog is
							// closed here and the activity stays open.
							HHTipUtils.getInstance().dismissProgressDialog();
							HHTipUtils.getInstance().showToast(
									getPageContext(), R.string.location_fa);

						}

					}
				});
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed for every message, including the category fetch, where no dialog
		// was shown.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case XUYUE:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.xuyue_su);
				sengAllBroad();
				// Only code 100 sets RESULT_OK and broadcasts; every other code finishes with the
				// default result.
				setResult(RESULT_OK);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.no_xuyue);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.no_xuyue_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.jie_shu_time);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.deal_fa);
				break;
			}
			// Every renewal outcome closes the screen, whether it succeeded or not.
			finish();
			break;
		case GET_BOOK_CLASS:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case 101:
				// Code 101 shows the empty-data state, and any code other than 100 or 101,
				// including -1, shows failure.
				changeLoadState(HHLoadState.NODATA);
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		}

	}

	private void sengAllBroad() {
		Intent intent = new Intent();
		// A local broadcast reaches only receivers registered with LocalBroadcastManager in this
		// app process. The mark extra is sent as the string "-1", not an int.
		intent.setAction("stateSu");
		intent.putExtra("mark", "-1");
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(getPageContext());
		broadcastManager.sendBroadcast(intent);

	}

}
