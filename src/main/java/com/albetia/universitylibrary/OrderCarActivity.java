/*
 * Shows the user's shopping cart as a list of groups, each holding book items, and lets the user
 * select single items, whole groups or everything, change a quantity in a dialog, delete the
 * selected items, or go on to order confirmation. Selection lives on the models as "1"/"0" strings
 * plus a per-group selected count, while firstSelectCount tracks fully selected groups and total
 * holds the sum of quantity times price over selected items. Each selection change ends in
 * canToOrder, which rounds total and redraws the label and the order button. Server calls run on
 * worker threads and post their response codes as handler messages to processHandlerMsg. A local
 * "orderSu" broadcast resets the selection and reloads, and each successful load broadcasts
 * "carChange" with the item count.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.manager.HHListViewManager;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.universitylibrary.adapter.OrderCarAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.imp.OnOrderOperationListener;
import com.albetia.universitylibrary.model.OrderBookModel;
import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Receives row events from the adapter through orderOperation, and clicks on the bottom bar
 * through onClick.
 */
public class OrderCarActivity extends HHBaseRefreshListViewActivity<OrderCarModel> implements OnOrderOperationListener, OnClickListener {

	private TextView totalTextView, sureBuyTextView;
	private CheckBox allBox;
	/**
	 * Updated step by step by item toggles and quantity edits, and rebuilt from scratch by
	 * getTotal; a value of 0 is what the delete and order buttons take to mean nothing is
	 * selected.
	 */
	private float total = 0f;// 总价
	/**
	 * Counts groups whose Is_sclect is "1"; when it equals the number of groups, the select-all
	 * box is ticked.
	 */
	private int firstSelectCount = 0;// 已经选中的一级分类的个数
	private OrderCarAdapter adapter;

	/**
	 * Handler message codes that tell a quantity edit result from a delete result in
	 * processHandlerMsg.
	 */
	private final int EDIT_COUNT = 1;

	private final int DEL_CAR = 2;

	/**
	 * The receiver is registered in loadActivityInfo and unregistered in onDestroy, so both calls
	 * must stay paired.
	 */
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;

	@Override
	protected void loadActivityInfo() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("orderSu");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		manger.registerReceiver(reciver, mIntentFilter);
		setPageTitle(R.string.shop_car);
	}

	@Override
	protected List<OrderCarModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String result = OrderDataManager.getCarList(user_id);
		int code = JsonParse.getResponceCode(result);
		List<OrderCarModel> list = HHModelUtils.getModelList("code", "result", OrderCarModel.class, result, true);
		// Only a response code of 100 sends "carChange"; the count sums item lists over all
		// groups, e.g. groups of 2 and 3 items give "5", sent as a string.
		if (code == 100) {
			int count = 0;
			for (OrderCarModel carModel : list) {
				count += carModel.getShop_cart_list().size();
			}
			Intent intent = new Intent();
			intent.setAction("carChange");
			intent.putExtra("count", count + "");
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
			manager.sendBroadcast(intent);
		}
		return list;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<OrderCarModel> list) {
		// The reference is kept because selection handlers call notifyDataSetChanged on it
		// directly.
		adapter = new OrderCarAdapter(getPageContext(), list);
		adapter.setOnOperationListener(this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return -1;
	}

	@Override
	public void initValues() {
		super.initValues();

		// The same 8dp value pads the list bottom and all four sides of the delete button.
		int pad = HHDensityUtils.dip2px(getPageContext(), 8);
		// 设置一个padding
		getPageListView().setPadding(0, 0, 0, pad);

		// The bottom bar holds the select-all box, the total label and the order button, and is
		// added under the list.
		View view = View.inflate(getPageContext(), R.layout.view_order_car_bottom, null);
		allBox = getViewByID(view, R.id.cb_order_car_bottom_all);
		totalTextView = getViewByID(view, R.id.tv_order_car_bottom_all);
		sureBuyTextView = getViewByID(view, R.id.tv_order_car_bottom_order);
		getBaseBottomLayout().addView(view);

		// 初始化合计钱数
		Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total), "0"));
		totalTextView.setText(totalMsg);
		// 设置删除按钮
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		// The top bar's "more" text view is reused as the delete button, shown with a trash icon.
		TextView moreTextView = manager.getMoreTextView();
		moreTextView.setPaddingRelative(pad, pad, pad, pad);
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del_w, 0);
		moreTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A total of 0 is read as no selection, so a toast is shown; otherwise a confirm
				// dialog runs delCar on its positive button.
				if (total == 0f) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_choose_del);
				} else {
					DialogUtils.showOptionDialog(getPageContext(), getString(R.string.hint_order_del), new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							delCar();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);
				}

			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Pull-to-refresh is switched off; reloads happen only through onRefresh after a delete or
		// an "orderSu" broadcast.
		getPageListView().setOnRefreshListener(null);
		// A click listener rather than a checked-change listener, so the setChecked calls
		// elsewhere in this class do not fire select-all logic.
		allBox.setOnClickListener(this);
		sureBuyTextView.setOnClickListener(this);
	}

	@Override
	public void orderOperation(View view, int posi, TextView textview) {
		// posi is the group index; for item views the tag holds the item index inside that group.
		switch (view.getId()) {
		// 编辑数量
		case R.id.img_order_car_coust:
		case R.id.img_order_car_add:
			int child = (Integer) view.getTag();
			Log.i("cyb", "posi==" + posi + "child==" + child);
			OrderBookModel bookModel = getPageDataList().get(posi).getShop_cart_list().get(child);
			showInputDialog(bookModel);
			break;
		// 选中一级分类
		case R.id.cb_order_car_first:
			// Toggles the whole group: every item flag, the group flag and the group's selected
			// count (0 or the item count) change together, and getTotal then rebuilds total from
			// scratch.
			if ("1".equals(getPageDataList().get(posi).getIs_sclect())) {
				for (OrderBookModel model : getPageDataList().get(posi).getShop_cart_list()) {
					model.setIs_selector("0");
				}
				getPageDataList().get(posi).setIs_sclect("0");
				getPageDataList().get(posi).setSelectCount("0");
				firstSelectCount--;
				if (allBox.isChecked()) {
					allBox.setChecked(false);
				}
			} else {
				for (OrderBookModel model : getPageDataList().get(posi).getShop_cart_list()) {
					model.setIs_selector("1");
				}
				getPageDataList().get(posi).setIs_sclect("1");
				firstSelectCount++;
				if (firstSelectCount == getPageDataList().size()) {
					allBox.setChecked(true);
				}
				getPageDataList().get(posi).setSelectCount(getPageDataList().get(posi).getShop_cart_list().size() + "");
			}
			adapter.notifyDataSetChanged();
			getTotal();
			break;
		// 选中订单
		case R.id.cb_order_car_goods:
			int goodsChild = (Integer) view.getTag();
			OrderBookModel goodsBookModel = getPageDataList().get(posi).getShop_cart_list().get(goodsChild);
			// 如果已选中的操作
			if ("1".equals(goodsBookModel.getIs_selector())) {
				// A quantity that does not parse counts as 1 and a price as 0; e.g. 3 at 12.5
				// takes 37.5 off the total.
				float coutMoney = TurnsUtils.getInt(goodsBookModel.getBuy_num(), 1) * TurnsUtils.getFloat(goodsBookModel.getSale_price(), 0);
				total -= coutMoney;
				goodsBookModel.setIs_selector("0");
				// Deselecting one item of a fully selected group drops the group from
				// firstSelectCount.
				if ("1".equals(getPageDataList().get(posi).getIs_sclect())) {
					getPageDataList().get(posi).setIs_sclect("0");
					firstSelectCount--;
					adapter.notifyDataSetChanged();
				}
				if (allBox.isChecked()) {
					allBox.setChecked(false);
				}
				int selectCount = TurnsUtils.getInt(getPageDataList().get(posi).getSelectCount(), 0) - 1;
				getPageDataList().get(posi).setSelectCount(selectCount + "");
			} else {
				float addMoney = TurnsUtils.getInt(goodsBookModel.getBuy_num(), 1) * TurnsUtils.getFloat(goodsBookModel.getSale_price(), 0);
				total += addMoney;
				goodsBookModel.setIs_selector("1");
				// The group's selected count goes up by one; when it reaches the item count, e.g.
				// the 3rd of 3, the group becomes fully selected.
				int selectCount = TurnsUtils.getInt(getPageDataList().get(posi).getSelectCount(), 0) + 1;
				getPageDataList().get(posi).setSelectCount(selectCount + "");
				if (selectCount == getPageDataList().get(posi).getShop_cart_list().size()) {
					getPageDataList().get(posi).setIs_sclect("1");
					firstSelectCount++;
					if (firstSelectCount == getPageDataList().size()) {
						allBox.setChecked(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Rounds total to cents and redraws the label and button colour.
			canToOrder();
			break;
		}
	}

	/**
	 * 编辑购物车的数量
	 */
	private void editBuyCount(final OrderBookModel model, final String count) {
		// The request is skipped when the text equals the stored quantity; this compares strings,
		// so "05" and "5" differ.
		if (!model.getBuy_num().equals(count)) {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			// The request runs off the UI thread; its code reaches processHandlerMsg as arg1 of an
			// EDIT_COUNT message.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = OrderDataManager.EditCarCount(model.getShop_cart_id(), count);
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = EDIT_COUNT;
					msg.arg1 = code;
					if (code == 100) {
						// The difference must be taken before setBuy_num overwrites the old
						// quantity, e.g. 2 to 5 at price 10.5 adds 31.5 to the total; only a
						// selected item counts in the total, as in getTotal.
						int changeCount = TurnsUtils.getInt(count, 0) - TurnsUtils.getInt(model.getBuy_num(), 0);
						if ("1".equals(model.getIs_selector())) {
							total += changeCount * TurnsUtils.getFloat(model.getSale_price(), 0f);
						}
						model.setBuy_num(count);
					}
					// The message is sent for any code, so the progress dialog is always
					// dismissed.
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 删除购物车中的选中数据
	 */
	private void delCar() {
		// The progress dialog cannot be cancelled; it is dismissed when the DEL_CAR message
		// arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuilder builder = new StringBuilder();
				// Builds a comma-separated list of cart ids with a trailing comma, e.g. "12,15,";
				// groups whose selected count is not positive are skipped.
				for (OrderCarModel carModel : getPageDataList()) {
					int selectCount = TurnsUtils.getInt(carModel.getSelectCount(), 0);
					if (selectCount > 0) {
						for (OrderBookModel bookModel : carModel.getShop_cart_list()) {
							if ("1".equals(bookModel.getIs_selector())) {
								builder.append(bookModel.getShop_cart_id());
								builder.append(",");
							}
						}
					}
				}
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = OrderDataManager.delCar(user_id, builder.toString());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = DEL_CAR;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 得到总价
	 */
	private void getTotal() {
		// Sums quantity times price over every selected item in all groups, with the same defaults
		// as the per-item toggle.
		total = 0f;
		for (OrderCarModel model : getPageDataList()) {
			for (OrderBookModel booksModel : model.getShop_cart_list()) {
				if ("1".equals(booksModel.getIs_selector())) {
					total += TurnsUtils.getInt(booksModel.getBuy_num(), 1) * TurnsUtils.getFloat(booksModel.getSale_price(), 0f);
				}
			}
		}
		canToOrder();
	}

	/**
	 * The quantity dialog starts from the item's quantity; the text watcher keeps the field
	 * between 1 and the stock, and confirming passes the text to editBuyCount.
	 */
	private void showInputDialog(final OrderBookModel model) {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.dialog_input_count, null);
		TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		final EditText countEditText = HHViewHelper.getViewByID(view, R.id.tv_order_car_num);
		ImageView addImageView = HHViewHelper.getViewByID(view, R.id.img_order_car_add);
		ImageView cutImageView = HHViewHelper.getViewByID(view, R.id.img_order_car_coust);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog is the screen width less 30dp.
		attributes.width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 30);
		dialog.getWindow().setAttributes(attributes);

		countEditText.setText(model.getBuy_num());
		// Puts the cursor after the current quantity.
		countEditText.setSelection(model.getBuy_num().length());

		addImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or unparsable text counts as 0, so plus gives 1; the text watcher then
				// caps values above the stock.
				String add = countEditText.getText().toString().trim();
				int num = 0;
				if (!TextUtils.isEmpty(add)) {
					num = TurnsUtils.getInt(add, 0);
				}
				num++;
				countEditText.setText(num + "");
				countEditText.setSelection(countEditText.getText().toString().length());
			}
		});

		cutImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cut = countEditText.getText().toString().trim();
				// Minus only acts above 1, so the button never takes the field below 1.
				if (TurnsUtils.getInt(cut, 0) > 1) {
					int count = 0;
					if (!TextUtils.isEmpty(cut)) {
						count = TurnsUtils.getInt(cut, 0);
					}
					count--;
					countEditText.setText(count + "");
					countEditText.setSelection(countEditText.getText().toString().length());
				}
			}
		});

		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes at once; the result arrives later via the EDIT_COUNT message.
				editBuyCount(model, countEditText.getText().toString());
				dialog.dismiss();
			}
		});

		countEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or zero input becomes "1", and input above stock becomes the stock value,
				// at least 1 (a stock of 0 or one that does not parse caps the input at 1).
				// The setText call runs this watcher again, and that second pass leaves the
				// corrected value unchanged.
				if (TextUtils.isEmpty(s.toString()) || TurnsUtils.getInt(s.toString(), 0) == 0) {
					countEditText.setText("1");
					countEditText.setSelection(1);
				} else {
					int stock = Math.max(TurnsUtils.getInt(model.getStock_num(), 0), 1);
					if (TurnsUtils.getInt(s.toString(), 0) > stock) {
						countEditText.setText(stock + "");
						countEditText.setSelection(countEditText.getText().length());
					}
				}
			}
		});

		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_order_car_bottom_all:
			// A CheckBox toggles before calling its click listener, so isChecked already shows the
			// new state.
			if (allBox.isChecked()) {
				for (OrderCarModel model : getPageDataList()) {
					model.setIs_sclect("1");
					model.setSelectCount(model.getShop_cart_list().size() + "");
					for (OrderBookModel bookModel : model.getShop_cart_list()) {
						bookModel.setIs_selector("1");
					}
				}
				firstSelectCount = getPageDataList().size();
				getTotal();
			} else {
				for (OrderCarModel model : getPageDataList()) {
					model.setIs_sclect("0");
					model.setSelectCount("0");
					for (OrderBookModel bookModel : model.getShop_cart_list()) {
						bookModel.setIs_selector("0");
					}
				}
				firstSelectCount = 0;
				// Clearing everything sets total straight to 0 instead of summing.
				total = 0f;
				canToOrder();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_order_car_bottom_order:
			// Order only goes ahead when total is not 0; the full list, with its selection flags,
			// is passed with the total and a "car" flag set to true.
			if (total != 0f) {
				Intent intent = new Intent();
				intent.setClass(getPageContext(), OrderSureToOrderActivity.class);
				intent.putExtra("list", (Serializable) getPageDataList());
				intent.putExtra("total", total);
				intent.putExtra("car", true);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 判断是否能进入下一步
	 */
	private void canToOrder() {
		// The total is kept to whole cents, so that adding and taking away the same prices
		// leaves exactly 0 when nothing is selected.
		total = Math.round(total * 100) / 100f;
		if (total == 0f) {
			// Grey means there is nothing to order, red means there is something.
			sureBuyTextView.setBackgroundResource(R.color.gray_light);
		} else {
			sureBuyTextView.setBackgroundResource(R.color.red);
		}
		Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total), total + ""));
		totalTextView.setText(totalMsg);
	}

	/**
	 * Handles "orderSu": clears the total, the group count and the select-all box, then reloads
	 * the cart.
	 */
	private class MyLocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			total = 0f;
			firstSelectCount = 0;
			Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total), "0"));
			totalTextView.setText(totalMsg);
			allBox.setChecked(false);
			onRefresh();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in loadActivityInfo.
		manger.unregisterReceiver(reciver);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Runs for every message, including the list-load result, so any open progress dialog is
		// dismissed.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_COUNT:
			switch (msg.arg1) {
			// arg1 is the server response code; -1 shows the network error toast and 103 the
			// not-enough-stock toast.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
				// The worker thread has already adjusted total and the quantity, so this only
				// redraws the list and the label.
				adapter.notifyDataSetChanged();
				Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total), total + ""));
				totalTextView.setText(totalMsg);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_enougth);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
				break;
			}
			break;
		case DEL_CAR:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// After a delete, selection state is reset and the cart reloads, so stale flags do
				// not carry over.
				total = 0f;
				firstSelectCount = 0;
				Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total), "0"));
				totalTextView.setText(totalMsg);
				onRefresh();
				allBox.setChecked(false);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		// 刷新结束后，无数据时禁用下单和删除按钮
		case HHListViewManager.GET_LIST_DATA:
			// With no rows after a load, the order and delete buttons lose their click listeners.
			if ((getPageDataList() == null || getPageDataList().size() == 0) && sureBuyTextView != null) {
				sureBuyTextView.setOnClickListener(null);
				HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
				manager.getMoreTextView().setOnClickListener(null);
			}
			break;
		default:
			break;
		}
	}
}
