/*
 * Shows a paged list of second-hand book listings, either the signed-in user's own or those of
 * another user whose id arrives in the "user_id" extra. loadActivityInfo reads that extra and sets
 * isFromTA, and the list setup, page loading and tap handling all branch on that flag. In own mode
 * each row gets a swipe delete item, and a tap opens the edit screen with request code 10086; a
 * RESULT_OK reply refreshes the list. A delete goes from a confirm dialog to a worker thread that
 * calls the server, then through a DEL_MY_SELL message to processHandlerMsg, which updates the
 * list. In other-user mode a tap opens the read-only detail screen and no swipe menu is installed.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.universitylibrary.adapter.ZsjMySellAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZsjDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.ZsjMysellModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 学长二货我的宝贝页面
 */
public class ZsjMySellActivity extends HHBaseListViewActivity<ZsjMysellModel> implements View.OnClickListener {
	
	protected static final int DEL_MY_SELL = 0;
	private ZsjMySellAdapter adapter;
	/**
	 * True when another user's listings are shown. initValues, initListeners, getListDataInThread
	 * and onItemClick read it to choose the mode.
	 */
	private boolean isFromTA = false;
	/**
	 * Holds the extra's value. In own mode getListDataInThread overwrites it with the signed-in
	 * user's id on every page load.
	 */
	private String user_id;
	@Override
	protected void loadActivityInfo() {
		user_id = getIntent().getStringExtra("user_id");
		// A missing or empty extra means the user's own listings are shown.
		if (!TextUtils.isEmpty(user_id)) {
			isFromTA = true;
			setPageTitle(R.string.ta_chu);
		}else {
			isFromTA = false;
			setPageTitle(R.string.center_chu);
		}
	}

	@Override
	public void initValues() {
		super.initValues();
		if (!isFromTA) {
			// The delete menu is installed only in own mode, so listings that belong to another
			// user cannot be swiped away.
			getPageListView().setMenuCreator(new SwipeMenuCreator() {

				@Override
				public boolean create(SwipeMenu menu, int position) {
					SwipeMenuItem item = new SwipeMenuItem(getPageContext());
					item.setBackground(R.color.red);//设置背景
					// 90dp is converted to pixels so the button keeps the same physical width on
					// every screen density.
					item.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
					item.setTitle(R.string.del);
					item.setTitleSize(18);//字体大小
					item.setTitleColor(Color.WHITE);//字体颜色
					menu.addMenuItem(item);
					return true;
				}
			});
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		if (!isFromTA) {
			getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
					// The menu position is used directly as the index into getPageDataList when
					// the confirm button is tapped.
					delMySell(position);
					return false;
				}
			});
		}
	}
	/**
	 * 获取列表的返回数据
	 */
	@Override
	protected List<ZsjMysellModel> getListDataInThread(int pageIndex) {
		// The id is re-read for each page, so a page loaded after a sign-in change uses the
		// current id.
		if (!isFromTA) {
			user_id = UserInfoUtils.getUserID(getPageContext());
		}
		String result = ZsjDataManager.getMySell(pageIndex, user_id);
		// The response JSON is parsed using its "code" and "result" keys into a list of
		// ZsjMysellModel rows.
		return HHModelUtils.getModelList("code", "result",ZsjMysellModel.class, result, true);
	}
	@Override
	protected BaseAdapter instanceAdapter(List<ZsjMysellModel> list) {
		HHLog.i("ZsjMySellActivity", "list"+list);
		adapter = new ZsjMySellAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows that map to data are handled. For example, with 1 header and 3 items,
		// positions 1 to 3 become indices 0 to 2, while the header at 0 and anything at 4 or
		// beyond are ignored.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= (getPageDataList().size() - 1 + getPageListView()
						.getHeaderViewsCount())) {
			int posi = position - getPageListView().getHeaderViewsCount();
			if (isFromTA) {
				Intent intent = new Intent(getPageContext(),OldBookDescActivity.class);
				intent.putExtra("old_book_id", getPageDataList().get(posi).getOld_book_id());
				startActivity(intent);
			}else {
				Intent intent = new Intent(getPageContext(), OldBookPushActivity.class);
				intent.putExtra("is_update", true);
				intent.putExtra("old_book_id", getPageDataList().get(posi).getOld_book_id());
				// onActivityResult matches this request code to refresh the list after an edit.
				startActivityForResult(intent, 10086);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any other result code, leaves the list unchanged.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 10086:
				//由二货详情页面  来  刷新列表即可
				onRefresh();
				break;
			}
		}
	}
	/**
	 * 删除卖单
	 */
	private void delMySell(final int position) {
		// The model is looked up when the confirm button is tapped, not when the swipe item is
		// tapped. Cancel only closes the dialog.
		DialogUtils.showOptionDialog(getPageContext(),getString(R.string.tip_delete_sell),  new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				ZsjMysellModel model = getPageDataList().get(position);
				delMySellItem(model);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	private void delMySellItem(final ZsjMysellModel model) {
		// The network call runs on a separate thread. Its result comes back as a Message: what is
		// DEL_MY_SELL, arg1 is the response code, and obj is the model, so the handler removes
		// exactly that object.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This local variable shadows the field, so the delete always uses the signed-in
				// user's id.
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = ZsjDataManager.delMySell( model.getOld_book_id(),user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = DEL_MY_SELL;
				msg.arg1 = code;
				msg.obj = model;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The progress dialog is dismissed for every message, before the switch runs.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case DEL_MY_SELL:
				switch (msg.arg1) {
				// A code of -1 means a network error, 100 means success, and any other code is
				// shown as a failed delete.
				case -1:HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
					break;
				case 100:
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
					// The row is removed by object equality. If that empties the list, the page
					// switches to the no-data state instead of redrawing an empty adapter.
					getPageDataList().remove(msg.obj);
					if (getPageDataList().size()==0) {
						changeLoadState(HHLoadState.NODATA);
					}else {
						adapter.notifyDataSetChanged();
					}
					break;
				default:HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
					break;
				}
				break;
		}
	}
}
