/*
 * Lists the user's withdrawal accounts and, when a positive type is given, lets each row be set as
 * default or deleted. Row clicks go through MyClick, which calls setDefAccount, or delAccount
 * after a confirm dialog. Each of these shows a progress dialog, runs the request on a new thread
 * and posts the response code and row position to handler. The handler runs on the main thread,
 * where it dismisses the dialog, updates the list and tells the hosting context through
 * AdapterViewClickListener. Only the three-argument constructor sets that listener and a type, so
 * the two-argument form shows rows without the controls.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.MyAccountListModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

public class MyAccountListAdapter extends HHBaseAdapter<MyAccountListModel> {
	/**
	 * Any value above zero shows the default and delete controls; zero, the default, hides them.
	 */
	private int type = 0;
	private AdapterViewClickListener clickListener;
	/**
	 * 实例化
	 * @param context
	 * @param list
	 * @param type
	 */
	public MyAccountListAdapter(Context context,List<MyAccountListModel> list,int type){
		super(context, list);
		this.type = type;
		// The context must implement AdapterViewClickListener, or this cast throws
		// ClassCastException.
		clickListener = (AdapterViewClickListener) context;
	}
	
	/**
	 * 实例化
	 * @param context
	 * @param list
	 */
	public MyAccountListAdapter(Context context,List<MyAccountListModel> list){
		super(context, list);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_my_amount_list, null);
			hodler.headImageView = HHViewHelper.getViewByID(convertView, R.id.img_tixian_head);
			hodler.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_tixian_account_name);
			hodler.numTextView = HHViewHelper.getViewByID(convertView, R.id.tv_tixian_account_num);
			hodler.defLayout = HHViewHelper.getViewByID(convertView, R.id.ll_def_account);
			hodler.defTextView = HHViewHelper.getViewByID(convertView, R.id.tv_set_def_account);
			hodler.delTextView = HHViewHelper.getViewByID(convertView, R.id.tv_del_account);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MyAccountListModel model = getList().get(position);
		
		//AccountType (1：支付宝 其他：微信)
		if (model.getAccount_type().equals("1")) {
			hodler.headImageView.setImageResource(R.drawable.alipay);
		} else {
			hodler.headImageView.setImageResource(R.drawable.weixin);
		}
		hodler.nameTextView.setText(model.getCard_master());
		hodler.numTextView.setText(getContext().getString(R.string.account)+model.getUser_account());
		if (type > 0) {
			hodler.defLayout.setVisibility(View.VISIBLE);
			if (model.getIs_default().equals("0")) {
				hodler.defTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_no, 0, 0, 0);
			} else {
				hodler.defTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_yes, 0, 0, 0);
			}
			// Listeners are replaced on each bind, so a recycled row acts on the position it now
			// shows.
			hodler.defTextView.setOnClickListener(new MyClick(position));
			hodler.delTextView.setOnClickListener(new MyClick(position));
		} else {
			hodler.defLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHodler{
		private ImageView headImageView;
		private TextView nameTextView,numTextView,defTextView,delTextView;
		private LinearLayout defLayout;
	}
	
	private class MyClick implements View.OnClickListener{
		int position;

		private MyClick(int posi){
			this.position = posi;
		}
		@Override
		public void onClick(View v) {
			final MyAccountListModel model = getList().get(position);
			switch (v.getId()) {
			case R.id.tv_set_def_account:
				// Tapping an account that is already default ("1") sends no request.
				if (!model.getIs_default().equals("1")) {
					setDefAccount(position, model.getUser_account_id());
				}
				break;
			case R.id.tv_del_account:
				// The first listener deletes and then closes the dialog; the second only closes
				// it.
				DialogUtils.showOptionDialog(getContext(), getContext().getString(R.string.is_sure_del), 
						new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View view) {
						delAccount(position, model.getUser_account_id());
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
	}
	
	/** 设置默认账户 */
	private void setDefAccount(final int position,final String user_account_id) {
		HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.dealing,false);
		new Thread(){
			public void run() {
				// The network call runs off the main thread, and its result is reduced to a code:
				// 100 is success and -1 a network error, as handled below.
				String result = UserDataManager.setDefAccount(user_account_id);
				int code = JsonParse.getResponceCode(result);
				Message message = new Message();
				// what 1 marks a default change and what 0 a deletion; arg2 carries the row index
				// back to the handler.
				message.what = 1;
				message.arg1 = code;
				message.arg2 = position;
				handler.sendMessage(message);
			};
		}.start();
	}
	
	/** 删除账户 */
	private void delAccount(final int position ,final String id) {
		HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.dealing,false);
		new Thread() {
			public void run() {
				String result = UserDataManager.delAccount(id, UserInfoUtils.getUserID(getContext()));
				int code = JsonParse.getResponceCode(result);
				Message message = new Message();
				message.what = 0;
				message.arg1 = code;
				message.arg2 = position;
				handler.sendMessage(message);
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, whatever the outcome.
			HHTipUtils.getInstance().dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://删除账户
				switch (msg.arg1) {
				case 100:
					HHTipUtils.getInstance().showToast(getContext(), R.string.del_su);
					// arg2 is an int, so List.remove(int) removes by index, not by object. When
					// the last account is removed the list is not redrawn, and the host is called
					// with 0 instead.
					getList().remove(msg.arg2);
					if (getList().size()>0) {
						notifyDataSetChanged();
					} else {
						clickListener.adapterViewClick(0, null);
					}
					break;
				case -1:
					HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
					break;
				default:
					HHTipUtils.getInstance().showToast(getContext(), R.string.deal_fa);
					break;
				}
				break;
			case 1://设置默认账户
				switch (msg.arg1) {
				case 100:
					MyAccountListModel model = getList().get(msg.arg2);
					// Only the tapped row's flag is flipped here, and other rows are left as they
					// are; the host is then called with 1.
					model.setIs_default(model.getIs_default().equals("0") ? "1" : "0");
					clickListener.adapterViewClick(1, null);
					break;
				case -1:
					HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
					break;
				default:
					HHTipUtils.getInstance().showToast(getContext(), R.string.deal_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

}
