/*
 * Shows the signed-in user's system messages in a paged list where each row can be swiped to
 * delete it, and lets the user clear all of them from the top bar. The base list activity calls
 * getListDataInThread with a page index and binds the result through instanceAdapter. delete and
 * emptyMsg each run their network call on a new thread, then post a Message whose what is DETELE
 * or EMPTY and whose arg1 is the response code. processHandlerMsg handles that message on the
 * handler. Tapping a row opens MySystemMsgDetailActivity and sets that row's state to "2" locally.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.universitylibrary.adapter.MySystemMsgAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.MySystemMsgModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class MySystemMsgActivity extends HHBaseListViewActivity<MySystemMsgModel> implements View.OnClickListener {

	/**
	 * These what codes tell the two background results apart in processHandlerMsg, so they must
	 * stay different from each other.
	 */
	private static final int DETELE = 13;
	private static final int EMPTY = 14;
	private MySystemMsgAdapter adapter;
	private boolean isFrist = true;

	private TextView moreBaseTextView;

	/**
	 * 加载资源
	 */
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.system_msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFrist) {
			isFrist = false;
		}
	}

	/**
	 * 添加数据
	 */
	@Override
	public void initValues() {
		super.initValues();
		// The top bar's "more" text view is reused as the remove-all button. The cast needs the
		// default top manager; any other manager type throws ClassCastException.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreBaseTextView = manager.getMoreTextView();
		moreBaseTextView.setText(R.string.remove_all);
		moreBaseTextView.setTextSize(14);
		moreBaseTextView.setPadding(pading, pading, pading, pading);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		// Id 0 is the value onClick's case 0 matches, so changing one means changing the other.
		moreBaseTextView.setId(0);

		// create ignores posi, so every row gets the same single red delete item, 90dp wide.
		getPageListView().setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
				// set item background
				deleteItem.setBackground(R.color.red);
				// set item width
				deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
				// set item title
				deleteItem.setTitle(R.string.del);
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				return true;
			}
		});

	}

	/**
	 * 事件监听
	 */
	@Override
	public void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(this);
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is ignored because the menu has one item. position goes straight to
				// delete, which uses it as the index into the page data list.
				delete(position);
				return false;
			}
		});
	}

	/**
	 * 在子线程中获取数据
	 * 
	 * @param pageIndex
	 * @return 要添加到页面的数据
	 */
	@Override
	protected List<MySystemMsgModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		String result = UserDataManager.getSystemMsgList(user_id, pageIndex);
		// The response is parsed as JSON, with "code" and "result" keys, into a list of
		// MySystemMsgModel.
		return HHModelUtils.getModelList("code", "result", MySystemMsgModel.class, result, true);
	}

	/**
	 * 将从网络上获取的数据和适配器绑定
	 * 
	 * @return 该页面的适配器
	 */
	@Override
	protected BaseAdapter instanceAdapter(List<MySystemMsgModel> list) {
		// The adapter is kept in a field so onItemClick and processHandlerMsg can call
		// notifyDataSetChanged after changing the list in place.
		adapter = new MySystemMsgAdapter(getPageContext(), list);
		return adapter;
	}

	/**
	 * 设置获取数据的条数
	 * 
	 * @return 从网络获取的数据条数
	 */
	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			// Only the first listener calls emptyMsg; both listeners dismiss the dialog.
			DialogUtils.showOptionDialog(getPageContext(), getString(R.string.empty_sure),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							emptyMsg();
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);
			break;

		default:
			break;
		}
	}

	private void emptyMsg() {
		// The progress dialog stays up until processHandlerMsg dismisses it, which it does first
		// for every message.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the main thread. The code travels back in arg1 so the
				// handler can act on it on the UI side.
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserDataManager.emptySystemMsg(user_id);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = EMPTY;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List positions count header views, so data rows run from headerCount to headerCount +
		// size - 1. For example, with 1 header and 5 items, positions 1 to 5 pass, while 0 and 6
		// return early.
		if (position < getPageListView().getHeaderViewsCount()
				|| position > getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
			return;
		}
		// Subtracting the header count gives the list index. For example, position 3 with 1 header
		// gives index 2.
		int posi = position - getPageListView().getHeaderViewsCount();
		MySystemMsgModel model = getPageDataList().get(posi);
		Intent intent = new Intent(getPageContext(), MySystemMsgDetailActivity.class);
		intent.putExtra("system_id", model.getSystem_id());
		if (intent != null) {
			startActivity(intent);
			// The state is changed only on the local model, with no server call, and the adapter
			// is refreshed only when the state was not already "2".
			if (!"2".equals(model.getState())) {
				model.setState("2");
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void delete(final int position) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		// The model is read on the UI thread, so the worker thread only captures the two strings
		// and the position.
		MySystemMsgModel model = getPageDataList().get(position);
		final String info_id = model.getSystem_id();
		final String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.deteleSystemMsg(info_id, user_id);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = DETELE;
				message.arg1 = code;
				// The position goes back in arg2 so the handler removes the same entry on success.
				message.arg2 = position;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DETELE:
			switch (msg.arg1) {
			// Code 100 is handled as success and -1 as a network error; any other code shows a
			// failure toast.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// arg2 is an int, so this calls List.remove(int) and removes by index.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size() > 0) {
					adapter.notifyDataSetChanged();
				}
				// 设置显示加载状态为无数据
				else {
					// When the last entry is removed, the page switches to the no-data state
					// instead of showing an empty list.
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case EMPTY:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// After clearing, the list is reloaded from the server rather than cleared
				// locally.
				onRefresh();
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
