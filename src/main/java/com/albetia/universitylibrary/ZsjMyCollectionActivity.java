/*
 * Shows the user's collection as a paged list of 30 rows per page, with a swipe-to-delete action
 * on each row. getListDataInThread loads a page for the current user, and instanceAdapter keeps
 * the adapter so later removals can refresh it. Tapping a row opens OldBookDescActivity with the
 * row's index; if that screen returns RESULT_OK, the row at the returned index is dropped. Swipe
 * delete asks for confirmation, calls the server on a worker thread and removes the row when
 * processHandlerMsg sees code 100, switching to the no-data state once the list is empty.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.albetia.universitylibrary.adapter.ZsjMyCollectionAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZsjDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.ZsjMyCollectionModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class ZsjMyCollectionActivity extends HHBaseListViewActivity<ZsjMyCollectionModel> implements OnClickListener{
	/**
	 * msg.what tag that marks delete replies in processHandlerMsg.
	 */
	private static final int DEL_MY_COLLECT = 0x00;
	/**
	 * Set by instanceAdapter when a list is loaded and used afterwards for notifyDataSetChanged
	 * after removals.
	 */
	private ZsjMyCollectionAdapter adapter = null;
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.center_collect);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void initValues() {
		super.initValues();
		// Every row gets the same single red delete item, 90 dp wide, so the menu index passed to
		// onMenuItemClick is not needed.
		getPageListView().setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int position) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
				deleteItem.setBackground(R.color.red);
                deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
                deleteItem.setTitle(R.string.del);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
				return true;
			}
		}); 
	}
	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				delMyCollection(position);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected List<ZsjMyCollectionModel> getListDataInThread(int pageIndex) {
		// Rows are parsed from the "result" array, with "code" as the status field.
		String rootName = "result";
		Class<ZsjMyCollectionModel> clazz = ZsjMyCollectionModel.class;
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String json = ZsjDataManager.getMyCollection(pageIndex, user_id);
		return HHModelUtils.getModelList("code", rootName,clazz, json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<ZsjMyCollectionModel> list) {
		adapter = new ZsjMyCollectionAdapter(getPageContext(),list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, and only positions that map to data rows are handled.
		// Example: one header and three items accept positions 1 to 3, which map to indices 0 to
		// 2; the header at 0 is ignored.
		if(position>=getPageListView().getHeaderViewsCount()&&
				position<=getPageDataList().size()-1+getPageListView().getHeaderViewsCount()){
			int posi  = position- getPageListView().getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), OldBookDescActivity.class);
			intent.putExtra("old_book_id",getPageDataList().get(posi).getOld_book_id());
			// The index is sent so the detail screen can return it and onActivityResult can remove
			// the same row.
			intent.putExtra("position", posi);
			startActivityForResult(intent, 10086);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 10086:
				// getIntExtra returns an int, so remove(int) drops the row by index, falling back
				// to 1 if the extra is absent. If the list becomes empty, onRefresh reloads it
				// instead of only notifying the adapter.
				int position = data.getIntExtra("position", 1);
				getPageDataList().remove(position);
				if(getPageDataList().size()>0){
					adapter.notifyDataSetChanged();
				}else{
					onRefresh();
				}
				break;
			}
		}
	}
	
	
	private void delMyCollection(final int position) {
		// The row is taken by its index at the time of the swipe, on the main thread.
		final ZsjMyCollectionModel model = getPageDataList().get(position);
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.tip_delete_collection), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				// The captured row, not the swipe position, is passed on to the delete request.
				delMyCollectItem(model);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	private void delMyCollectItem(final ZsjMyCollectionModel model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = ZsjDataManager.delMyCollection(model.getCollect_id(),user_id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = DEL_MY_COLLECT;
				msg.arg1 = code;
				// The row travels in obj so the handler removes that same row, wherever it now is.
				msg.obj = model;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// super runs first so the base list class can handle its own messages.
		super.processHandlerMsg(msg);
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case DEL_MY_COLLECT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// msg.obj is typed Object, so List.remove(Object) applies and the row is matched
				// by equals rather than by index. A row that is already gone leaves the list
				// unchanged.
				getPageDataList().remove(msg.obj);
				// An empty list switches the page to NODATA instead of refreshing the adapter.
				if(getPageDataList().size()==0){
					changeLoadState(HHLoadState.NODATA);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		}
	}
}
