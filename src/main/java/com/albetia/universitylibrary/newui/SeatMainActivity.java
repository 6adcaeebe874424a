/*
 * Loads the user's classroom list with seat totals and shows it as a grid; tapping a classroom
 * opens ClassRommSeatActivity with that room's id and name. onPageLoad starts a worker thread that
 * fetches by user and school id and replaces the shared model field. processHandlerMsg then sets
 * the load state, filling the counts and grid only for code 100. The three header icons read the
 * same model: help opens its helper URL in a web page, scan opens the barcode capture screen when
 * GPS is on, and the phone icon offers the customer numbers for dialing.
 */
package com.albetia.universitylibrary.newui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.WebViewActivity;
import com.albetia.universitylibrary.adapter.ClazzRoomAdapter;
import com.albetia.universitylibrary.adapter.FilterTextViewAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.BookClassModel;
import com.albetia.universitylibrary.model.ClassRoomModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述： 选座位数据
 * 
 */
public class SeatMainActivity extends HHBaseDataActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView helpImageView, scanImageView, telImageView;
	private TextView topCountTextView, needCountTextView;
	private LinearLayout layout;
	private GridView gridView;
	/**
	 * Starts as an empty ClassRoomModel so the icon handlers have an object to read before the
	 * fetch finishes; the fetch thread later replaces the reference.
	 */
	private ClassRoomModel model = new ClassRoomModel();

	private static final int GET_DATA = 0;
	/**
	 * Set only by getData and cleared by processHandlerMsg, so grid taps are ignored while a fetch
	 * is outstanding.
	 */
	private boolean loading = false;// 网络请求是否正在进行

	@Override
	public void onPageLoad() {
		getData();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.zuowei);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_classroom_main, null);
		helpImageView = getViewByID(view, R.id.iv_seat_help);
		scanImageView = getViewByID(view, R.id.iv_seat_scan);
		telImageView = getViewByID(view, R.id.iv_seat_tel);
		topCountTextView = getViewByID(view, R.id.tv_zuowei_count);
		needCountTextView = getViewByID(view, R.id.tv_free_count);
		layout = getViewByID(view, R.id.ll_main_bg);
		gridView = getViewByID(view, R.id.gv_main);
		return view;
	}

	@Override
	public void initValues() {

		// The same 10dp value is used as both the margin and the inner padding of the background
		// layout, leaving 20dp between its content and the parent's edges.
		int padding = HHDensityUtils.dip2px(getPageContext(), 10);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llParam.setMargins(padding, padding, padding, padding);

		layout.setPadding(padding, padding, padding, padding);
		layout.setLayoutParams(llParam);

		// Grid cells get 10dp gaps both across and down.
		int spaceSize = HHDensityUtils.dip2px(getPageContext(), 10);
		gridView.setHorizontalSpacing(spaceSize);
		gridView.setVerticalSpacing(spaceSize);
	}

	@Override
	public void initListeners() {
		helpImageView.setOnClickListener(this);
		scanImageView.setOnClickListener(this);
		telImageView.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_seat_help:
			Intent intent = new Intent(getPageContext(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.main_zuowei));
			// The helper URL comes from the current model, so its value depends on whether the
			// fetch has already replaced the initial empty model.
			intent.putExtra("url", model.getAndroid_helper_url());
			startActivity(intent);
			break;
		case R.id.iv_seat_scan:// 扫码预约
			// With GPS off the scan screen is not opened.
			if (TurnsUtils.isGPSOpen(getPageContext())) {// 判断是否打开了GPS
				Intent seatIntent = new Intent(getPageContext(), CaptureActivity.class);
				startActivity(seatIntent);
			}
			break;
		case R.id.iv_seat_tel:// 客服电话
			// A null or empty number string shows a toast instead of the chooser.
			if (TextUtils.isEmpty(model.getCustomer_tel())) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.seat_customer_tel_no);
			} else {
				showPopupWindow();
			}
			break;
		}
	}

	/*****
	 * 
	 * 显示客服电话选择的Dialog
	 * 
	 */
	private void showPopupWindow() {
		// Numbers are comma separated with no trimming. For example, "111,222" gives two rows,
		// with ids "0" and "1" and names "111" and "222"; BookClassModel serves only as the row
		// holder that FilterTextViewAdapter takes.
		String[] tel = model.getCustomer_tel().split(",");
		List<BookClassModel> listFilters = new ArrayList<BookClassModel>();
		for (int i = 0; i < tel.length; i++) {
			BookClassModel telModel = new BookClassModel();
			telModel.setBook_class_id(i + "");
			telModel.setBook_class_name(tel[i]);
			listFilters.add(telModel);
		}
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog_operation);
		View view = View.inflate(getPageContext(), R.layout.popupwindow_filter, null);
		dialog.setContentView(view);
		ListView filterListView = HHViewHelper.getViewByID(view, R.id.lv_popwindow_filter);
		FilterTextViewAdapter adapter = new FilterTextViewAdapter(getPageContext(), listFilters);
		filterListView.setAdapter(adapter);
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// The row position indexes listFilters directly, so tapping the second row in the
				// example above dials tel:222; ACTION_DIAL only opens the dialer with the number
				// filled in.
				Uri data = Uri.parse("tel:" + listFilters.get(position).getBook_class_name());
				intent.setData(data);
				startActivity(intent);

			}
		});
		// 设置Dialog的宽高
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog is 56dp narrower than the screen; if 56dp converts to 168px on a 1080px-wide
		// screen, it is 912px wide, with its height fitted to its content.
		params.width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 56);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(params);
		dialog.show();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {

				String school_id = UserInfoUtils.getSchoolID(getPageContext());
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserDataManager.getClassRoomList(user_id, school_id);
				// model is replaced before the code is checked, and UI code reads it only after
				// the GET_DATA message arrives on the handler.
				model = HHModelUtils.getModel("code", "result", ClassRoomModel.class, result, true);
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
		// The counts and grid are filled from the model only after a code 100 reply.
		topCountTextView.setText(model.getSeat_count());
		needCountTextView.setText(model.getFree_count());
		ClazzRoomAdapter adapter = new ClazzRoomAdapter(getPageContext(), model.getClass_room_list());
		gridView.setAdapter(adapter);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		loading = false;
		switch (msg.what) {
		case GET_DATA:
			// -1 shows the failed state, 100 fills the page, and any other code shows the no-data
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (loading) {// 正在加载中,直接返回
			return;
		}
		// 到达座位页面
		Intent intent = new Intent();
		intent.setClass(getPageContext(), ClassRommSeatActivity.class);
		// position indexes class_room_list, the same list given to ClazzRoomAdapter in setData, so
		// the tapped cell and the room passed on always match; id and title are the extras
		// ClassRommSeatActivity reads.
		intent.putExtra("id", model.getClass_room_list().get(position).getClass_room_id());
		intent.putExtra("title", model.getClass_room_list().get(position).getClass_room_name());
		startActivity(intent);

	}

}
