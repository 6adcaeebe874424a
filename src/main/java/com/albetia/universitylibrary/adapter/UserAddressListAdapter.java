/*
 * Shows a user's saved addresses, one row each with consignee, phone, the full address and a
 * default marker, plus buttons to make an address the default, edit it or delete it. Setting the
 * default and deleting each call the server on a new thread, then post the response code and row
 * position to a shared Handler. The Handler updates the UI by showing a toast, notifying the click
 * listener and asking the activity to refresh. The hosting context is cast both to
 * AddressAdapterClickListener and to UserAddressManagerActivity, so it has to be both.
 */
package com.albetia.universitylibrary.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.UserAddressEditActivity;
import com.albetia.universitylibrary.UserAddressManagerActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AddressAdapterClickListener;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.UserAddressListModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表的适配器
 */
public class UserAddressListAdapter extends HHBaseAdapter<UserAddressListModel> {
	/**
	 * These are the Message.what values that tell handleMessage whether a result came from
	 * changeDefaultState (DEFAULT) or deleteAddress (DEL).
	 */
	private static final int DEFAULT = 0;
	private static final int DEL = 1;
	/**
	 * The listener is notified with code 2 when a row is edited, with code 1 and position 0 after
	 * a successful default change, and with code 3 and the row position after a successful delete.
	 */
	private AddressAdapterClickListener clickListener;

	/**
	 * 标记是否是选择
	 */
	private boolean is_choose;

	/**
	 * The cast throws ClassCastException unless the context implements
	 * AddressAdapterClickListener; the click and result paths also cast it to
	 * UserAddressManagerActivity.
	 */
	public UserAddressListAdapter(Context context,
			List<UserAddressListModel> list, boolean is_choose) {
		super(context, list);
		this.is_choose = is_choose;
		clickListener = (AddressAdapterClickListener) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its views; a recycled row gets them back
		// from the ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.item_user_address_manager_list, null);
			holder = new ViewHolder();
			holder.addressTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_address);
			holder.nameTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_user_name);
			holder.phoneTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_user_phone);
			holder.defaultTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_address_default);
			holder.editTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_address_edit);
			holder.delTextView = HHViewHelper.getViewByID(
					convertView, R.id.tv_address_del);
			holder.setLayout = HHViewHelper.getViewByID(
					convertView, R.id.ll_set_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserAddressListModel model = getList().get(position);
		// Only the exact string "1" marks the default address, which gets the checked icon and the
		// main colour. Both branches set the icon and the colour because a recycled row keeps
		// whatever the previous row showed.
		if (model.getIs_default().equals("1")) {
			holder.defaultTextView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.duo_click_yes, 0, 0, 0);
			holder.defaultTextView.setTextColor(getContext().getResources()
					.getColor(R.color.main_base_color));
		} else {
			holder.defaultTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.duo_click_no, 0, 0, 0);
			holder.defaultTextView.setTextColor(getContext().getResources()
					.getColor(R.color.gray_text));
		}

		// In choose mode setLayout is hidden. Both branches set the visibility for the same
		// reason: recycled rows keep their old state.
		if (is_choose) {
			holder.setLayout.setVisibility(View.GONE);
		} else {
			holder.setLayout.setVisibility(View.VISIBLE);
		}
		holder.nameTextView.setText(String.format(getContext().getString(
				R.string.address_user_name), model.getConsignee()));
		holder.phoneTextView.setText(model.getTelphone());
		// String.valueOf turns a null province into "null". The other parts are appended with no
		// separator, so "P", "C", "D" and "1 Road" become "PCD1 Road", which then fills
		// format_address_info.
		String address = new StringBuilder(String.valueOf(model.getProvince_name()))
				.append(model.getCity_name()).append(model.getDistrict_name())
				.append(model.getAddress()).toString();
		holder.addressTextView.setText(String.format(
				getContext().getString(R.string.format_address_info), address));
		// Each bind attaches new listeners that carry this row's position, replacing the listeners
		// left from the row this view showed before.
		holder.defaultTextView.setOnClickListener(new onSingleItemClickListener(
				position));
		holder.editTextView.setOnClickListener(new onSingleItemClickListener(
				position));
		holder.delTextView.setOnClickListener(new onSingleItemClickListener(
				position));

		return convertView;
	}

	/**
	 * 各个ITEM的点击事件
	 */
	private class onSingleItemClickListener implements View.OnClickListener {
		/**
		 * 位置
		 */
		private int position;

		/**
		 * 构造一个各个iTem中条目的点击事件
		 * 
		 * @param posi
		 *            位置
		 */
		public onSingleItemClickListener(int posi) {
			position = posi;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves all three buttons and tells them apart by the clicked
			// view's id.
			switch (v.getId()) {
			case R.id.tv_address_default:// 默认地址
				// Tapping the default button on a row that is already the default sends no
				// request.
				if (!getList().get(position).getIs_default().equals("1")) {
					changeDefaultState(position);
				}
				break;
			case R.id.tv_address_edit:// 编辑
				// The host is notified before the edit screen starts. The row model goes as a
				// Serializable extra under "model", so the model class must implement
				// Serializable, and the result returns to UserAddressManagerActivity with request
				// code 0.
				clickListener.adapterViewClick(position, 2);
				Intent intent = new Intent(getContext(),
						UserAddressEditActivity.class);

				intent.putExtra("model", (Serializable) getList()
						.get(position));
				((UserAddressManagerActivity) getContext())
						.startActivityForResult(intent,0);
				break;
			case R.id.tv_address_del:// 删除
				deleteDialog(position);
				break;
			}

		}

	}

	/**
	 * 改变默认地址
	 * 
	 * @param position
	 *            位置
	 */
	private void changeDefaultState(final int position) {
		// The progress dialog shown here is dismissed in handleMessage. The request runs on its
		// own thread because the server call blocks.
		HHTipUtils.getInstance().showProgressDialog(getContext(),
				R.string.operting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userID = UserInfoUtils.getUserInfo(getContext(),
						"user_id");
				// The address id is read from the list when the worker thread runs, not when the
				// button was tapped.
				String addressID = getList().get(position).getId();
				String result = UserDataManager.changeAddressDefaultState(
						userID, addressID);
				int code = JsonParse.getResponceCode(result);
				// The response code travels in arg1 and the position in arg2, so the main thread
				// needs nothing else from the worker.
				Message msg = handler.obtainMessage();
				msg.what = DEFAULT;
				msg.arg1 = code;
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 更改显示
	 */
	private Handler handler = new Handler() {
		// A Handler built with no Looper argument binds to the thread that constructs the adapter,
		// so the toasts and list changes here run there rather than on the worker threads.
		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed first for every message, whatever its what value or
			// code.
			HHTipUtils.getInstance().dismissProgressDialog();
			switch (msg.what) {
			case DEFAULT:
				switch (msg.arg1) {
				// Code 100 counts as success and -1 as a network error. Any other code shows the
				// generic failure toast and leaves the list unchanged.
				case 100:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.set_success);
					((UserAddressManagerActivity) getContext())
							.onRefreshData(0);
					clickListener.adapterViewClick(0, 1);
					break;
				case -1:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.hh_net_error);
					break;
				default:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.set_failed);
					break;
				}
				break;
			case DEL:
				switch (msg.arg1) {
				case 100:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.del_su);
					// The listener is told before the removal, so the index still points at the
					// deleted address.
					clickListener.adapterViewClick(msg.arg2, 3);
					getList().remove(msg.arg2);
					// If rows remain, the adapter redraws and the activity refreshes with -1. If
					// the list is now empty, the activity refreshes with 1 and
					// notifyDataSetChanged is not called.
					if (getList().size() > 0) {
						notifyDataSetChanged();
						((UserAddressManagerActivity) getContext())
								.onRefreshData(-1);
					} else {
						((UserAddressManagerActivity) getContext())
								.onRefreshData(1);
					}

					break;
				case -1:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.hh_net_error);
					break;
				default:
					HHTipUtils.getInstance().showToast(getContext(),
							R.string.del_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 删除确定弹出按钮
	 * 
	 * @param position
	 *            选中的位置
	 */
	private void deleteDialog(final int position) {
		// Confirming closes the dialog and starts deleteAddress for the captured position;
		// cancelling only closes it.
		DialogUtils.showOptionDialog(getContext(),
				getContext().getString(R.string.is_del),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						deleteAddress(position);
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 删除地址
	 * 
	 * @param position
	 *            选择的位置
	 */
	private void deleteAddress(final int position) {
		HHTipUtils.getInstance().showProgressDialog(getContext(),
				R.string.deling);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// As in changeDefaultState, the id is looked up on the worker thread, and the
				// outcome reaches handleMessage tagged with DEL.
				String result = UserDataManager.deleteAddress(getList().get(
						position).getId());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL;
				msg.arg1 = code;
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 填充ItemUI
	 */
	private class ViewHolder {
		/**
		 * The ViewHolder is kept in the row's tag so a recycled row skips the view lookups.
		 */
		TextView nameTextView, phoneTextView, addressTextView, defaultTextView,
				editTextView, delTextView;
		LinearLayout setLayout;
	}
}
