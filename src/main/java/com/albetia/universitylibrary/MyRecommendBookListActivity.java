/*
 * Lists book recommendations for either the logged-in user or another user whose ID arrives in the
 * "user_id_ta" extra. loadActivityInfo, initValues, onItemClick and getListDataInThread repeat the
 * same test (extra non-empty and different from the logged-in ID) to choose between the two modes.
 * Another user's list is read-only and opens the detail screen. The user's own list gets an add
 * button and swipe-to-delete, and opens the edit screen. Deletion runs on a worker thread and
 * reports back through processHandlerMsg with the response code and row index. onActivityResult
 * updates the row recorded in itemPosition from the returned data, or reloads after a new
 * recommendation.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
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
import com.albetia.universitylibrary.adapter.MyRecommendBookListAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.MyRecommendBookListModel;
import com.albetia.universitylibrary.model.RecommendationDetailModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的荐书/他人荐书列表
 */
public class MyRecommendBookListActivity extends HHBaseListViewActivity<MyRecommendBookListModel>{

	/**
	 * The three request codes tell onActivityResult which screen returned, because each one
	 * returns its data differently.
	 */
	private static final int REQUEST_FOR_DETAIL = 1;
	private static final int REQUEST_FOR_CHANGE = 2;
	private static final int REQUEST_FOR_RELEASE = 3;
	/**
	 * Handler message code for a finished delete; processHandlerMsg passes every message to the
	 * base class before checking for it.
	 */
	private static final int DELETE_ITEM = 0;
	/**
	 * ID of the user whose list is shown; an empty value or the logged-in user's own ID selects
	 * the own-list mode.
	 */
	private String user_id_ta;
	private MyRecommendBookListAdapter adapter;
	/**
	 * Index into the page data of the last row opened; onActivityResult writes the returned values
	 * back into this row.
	 */
	private int itemPosition;
	private  List<MyRecommendBookListModel> list;

	/**
	 * No user_id_ta extra is set, so the screen started here always shows the logged-in user's own
	 * list.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyRecommendBookListActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are subtracted from the position. For example, with 1 header and 5 items,
		// positions 1..5 become indices 0..4.
		if (position >= getPageListView().getHeaderViewsCount() && position
				< getPageListView().getHeaderViewsCount() + getPageDataList().size()) {
			int i = position - getPageListView().getHeaderViewsCount();
			MyRecommendBookListModel model = getPageDataList().get(i);
			String recommend_book_id = model.getRecommend_book_id();
			itemPosition = i;
			// Another user's recommendation opens the read-only detail screen, which can send back
			// an updated recommend_count.
			if (!TextUtils.isEmpty(user_id_ta) && !user_id_ta.equals(UserInfoUtils.getUserID(getPageContext()))) {
				Intent intent = new Intent(getPageContext(), RecommendationDetailActivity.class);
				intent.putExtra("recommend_book_id", recommend_book_id);
				startActivityForResult(intent, REQUEST_FOR_DETAIL);
			}else {
				// The user's own recommendation opens the release screen in edit mode (type 1),
				// which sends back a detailModel on success.
				Intent intent = new Intent(getPageContext(), ReleaseRecommendationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("recommend_book_id", recommend_book_id);
				startActivityForResult(intent,REQUEST_FOR_CHANGE);
			}
		}
	}
	
	@Override
	protected void loadActivityInfo() {
		user_id_ta = getIntent().getStringExtra("user_id_ta");
		if (!TextUtils.isEmpty(user_id_ta) && !user_id_ta.equals(UserInfoUtils.getUserID(getPageContext()))) {
			//他人主页进入
			setPageTitle(R.string.ta_recommend_book);
		}else {
			setPageTitle(R.string.my_recommend_book);
			// The own list: the top bar's add button publishes a new recommendation (type 0).
			TextView moreTextView = ((HHDefaultTopViewManager) getTopManager().getAvalibleManager()).getMoreTextView();
			int pading = HHDensityUtils.dip2px(getPageContext(), 8);
			// Here the add icon sits in the left-hand drawable slot, unlike on the account screen.
			moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_whrite, 0, 0, 0);
			moreTextView.setPadding(pading, pading, pading, pading);
			moreTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getPageContext(), ReleaseRecommendationActivity.class);
					intent.putExtra("type", 0);
					startActivityForResult(intent, REQUEST_FOR_RELEASE);
				}
			});
		}
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setBackgroundResource(R.color.white);
		//设置滑动删除，仅自己的荐书可删除
		if (TextUtils.isEmpty(user_id_ta) || user_id_ta.equals(UserInfoUtils.getUserID(getPageContext()))) {
			getPageListView().setMenuCreator(new SwipeMenuCreator() {
				@Override
				public boolean create(SwipeMenu menu, int position) {
					// 创建删除的menu
					SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
					// The delete button is 90 dp wide, converted to pixels.
					deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
					deleteItem.setBackground(R.color.red);
					deleteItem.setTitle(R.string.del);
					deleteItem.setTitleColor(Color.WHITE);
					deleteItem.setTitleSize(18);
					menu.addMenuItem(deleteItem);
					return true;
				}
			});
		}
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		//滑动菜单点击事件
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				//提示是否删除
				DialogUtils.showOptionDialog(getPageContext(), getString(R.string.tip_delete_account),new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						deleteItem(position);
					}
				} ,new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				},true);
				return false;
			}
		});
	}
	/**
	 * 执行删除
	 */
	private void deleteItem(final int position) {
		// The user ID is read on the UI thread before the worker thread starts.
		final String user_id = UserInfoUtils.getUserID(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deling);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The row's ID is looked up inside the worker thread, using the position captured
				// when the menu item was tapped.
				String result = ZzlDataManager.getDeleteMyRecommendBookResult(user_id, 
						getPageDataList().get(position).getRecommend_book_id());
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = DELETE_ITEM;
				msg.arg1 = responceCode;
				// arg2 carries the row index, so the handler removes the same row that was sent
				// for deletion.
				msg.arg2  = position;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected List<MyRecommendBookListModel> getListDataInThread(int pageIndex) {
		String result;
		// pageIndex is passed to the request as a decimal string, for example "2".
		if (!TextUtils.isEmpty(user_id_ta) && !user_id_ta.equals(UserInfoUtils.getUserID(getPageContext()))) {
			//他人主页进入
			result = ZzlDataManager.getMyRecommendBookListResult(user_id_ta, pageIndex + "");
		}else {
			String user_id = UserInfoUtils.getUserID(getPageContext());
			result = ZzlDataManager.getMyRecommendBookListResult(user_id, pageIndex + "");
		}
		list = HHModelUtils.getModelList("code", "result", MyRecommendBookListModel.class, result, true);
		return list;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<MyRecommendBookListModel> list) {
		adapter = new MyRecommendBookListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DELETE_ITEM:
			HHTipUtils.getInstance().dismissProgressDialog();
			//100：删除成功 -1：删除失败 101：删除失败
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// arg2 is an int, so remove(int) deletes by index. If the list becomes empty, the
				// page switches to the no-data state instead of redrawing the adapter.
				getPageDataList().remove(msg.arg2);
				if(getPageDataList().size() == 0) {
					changeLoadState(HHLoadState.NODATA);
				}else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				// Any code other than -1 and 100, including 101, is reported as a failed delete.
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A new recommendation: reload as UserAddressManagerActivity.onRefreshData does.
			if (requestCode == REQUEST_FOR_RELEASE) {
				// With no rows loaded, the page is returned to the loading state; otherwise
				// onRefresh reloads the list that already has rows.
				if (getPageDataList().size() == 0) {
					changeLoadState(HHLoadState.LOADING);
				} else {
					onRefresh();
				}
			}
			if (requestCode == REQUEST_FOR_CHANGE) {
				RecommendationDetailModel resultDetailModel = (RecommendationDetailModel) 
						data.getSerializableExtra("detailModel");
				// The image is overwritten only when a non-empty one comes back, so an edit
				// without a new image keeps the old thumbnail.
				if(!TextUtils.isEmpty(resultDetailModel.getSource_img())) {
					getPageDataList().get(itemPosition).setSource_img(resultDetailModel.getSource_img());
				}
				getPageDataList().get(itemPosition).setRecommend_book_name(resultDetailModel.getRecommend_book_name());
				
				getPageDataList().get(itemPosition).setAuthor(resultDetailModel.getAuthor());
				// The detail's recommend_count is stored as the row's user_count, which is the
				// same field the detail screen result updates.
				getPageDataList().get(itemPosition).setUser_count(resultDetailModel.getRecommend_count());
				adapter.notifyDataSetChanged();
			}
			//从荐书详情返回的数据
			if (requestCode == REQUEST_FOR_DETAIL) {
				// The detail screen returns the count as a string extra, and it is written into
				// the row at itemPosition.
				String recommend_count = data.getStringExtra("recommend_count");
				getPageDataList().get(itemPosition).setUser_count(recommend_count);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
