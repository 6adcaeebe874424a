/*
 * Shows a paged list of the current user's orders and runs the action chosen from each row's
 * buttons: chat, pay, cancel, confirm receipt, delete, apply for or decide after-sales, edit the
 * price, or confirm shipping. Each server action shows a progress dialog, calls OrderDataManager
 * on a new thread, and posts a Message: what names the action, arg1 holds the response code and
 * arg2 the row position. processHandlerMsg then shows a toast, broadcasts "stateSu" and either
 * updates that row or removes it when its new state no longer fits this list's mark. The "mark"
 * and "type" arguments are read in loadActivityInfo and used by both the data load and the
 * adapter.
 */
package com.albetia.universitylibrary.frgment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.OrderDetailsActivity;
import com.albetia.universitylibrary.PayActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.OrderAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.imp.OnAdapterViewClickListener;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.OrderModel;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListFragment extends HHBaseListViewFragement<OrderModel> implements OnAdapterViewClickListener {

	/**
	 * Created in instanceAdapter; processHandlerMsg uses it to redraw rows after an order changes
	 * locally.
	 */
	private OrderAdapter adapter;
	/**
	 * List filter taken from the arguments. It is sent with each page request and compared with
	 * "2", "3" and "4" to decide whether a changed order leaves this list.
	 */
	private String mark = "";
	/**
	 * Sent to the server, the adapter and the details screen; 1 makes chat open with the order's
	 * user, any other value with its merchant.
	 */
	private int type = 1;
	/**
	 * Values for Message.what, telling processHandlerMsg which background action finished.
	 */
	private final int EDIT_ORDER_STATE = 1, DEL = 2, EDIT_ORDER_PRICE = 3, SURE_SEND = 4;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips header and footer rows. For example, with 1 header and 3 orders, only positions 1
		// to 3 pass and map to indexes 0 to 2.
		if (position >= getPageListView().getHeaderViewsCount() && position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
			int posi = position - getPageListView().getHeaderViewsCount();
			Intent intent = new Intent(getPageContext(), OrderDetailsActivity.class);
			// The key is spelled "oderId" and must match what OrderDetailsActivity reads.
			intent.putExtra("oderId", getPageDataList().get(posi).getOrder_id());
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
		// Both values must be set here, before the first page loads, because getListDataInThread
		// uses them.
		mark = getArguments().getString("mark");
		type = getArguments().getInt("type", 1);
	}

	@Override
	protected List<OrderModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String result = OrderDataManager.getOrderList(user_id, pageIndex, type, mark);
		return HHModelUtils.getModelList("code", "result", OrderModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<OrderModel> list) {
		adapter = new OrderAdapter(getPageContext(), list, type);
		adapter.setOnAdapterViewClickListener(this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		// Each request asks for 30 orders per page.
		return 30;
	}

	/**
	 * The mark parameter hides the field. It is the target state code sent to the server and is
	 * returned in msg.obj, so the handler knows which change succeeded.
	 */
	private void editOrderState(final String hintMsg, final String refund_reason, final int posi, final String mark) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), hintMsg, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// Reads the row from the list on this worker thread, so posi must still point at
				// the same order when the thread runs.
				String result = OrderDataManager.editOrderState(user_id, refund_reason, getPageDataList().get(posi).getOrder_id(), mark);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT_ORDER_STATE;
				msg.arg1 = code;
				msg.arg2 = posi;
				msg.obj = mark;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * On code 100 the model is updated here, before the message is posted: the new fees, state "2"
	 * and the need-pay text. The handler then only redraws.
	 */
	private void editOrderPrice(final String final_fees, final int posi) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = OrderDataManager.editOrderPrice(user_id, getPageDataList().get(posi).getOrder_id(), final_fees);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT_ORDER_PRICE;
				msg.arg1 = code;
				if (code == 100) {
					getPageDataList().get(posi).setOrder_total_fees(final_fees);
					getPageDataList().get(posi).setOrder_state("2");
					getPageDataList().get(posi).setOrder_state_str(getString(R.string.order_state_need_pay));
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void delOrder(final int posi) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deling, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The list type is sent as a string with the order id.
				String result = OrderDataManager.delOrder(getPageDataList().get(posi).getOrder_id(), type + "");
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = DEL;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void sureSend(final int posi, final String logistics_company, final String logistics_sn) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.operting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// The arguments go in a different order from this method's own: order id, user id,
				// tracking number, then company.
				String result = OrderDataManager.sureSend(getPageDataList().get(posi).getOrder_id(), user_id, logistics_sn, logistics_company);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = SURE_SEND;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();

	}

	/**
	 * Reloads from page 1 only when the changed mark differs from this list's own mark. A list
	 * whose mark equals changedMark is not reloaded.
	 */
	public void refreshData(String changedMark) {
		if (!mark.equals(changedMark)) {
			setPageIndex(1);
			onPageLoad();
		}
	}

	@Override
	public void onClick(View view, final int posi) {
		// The adapter must set an Integer tag on the button; the numbers are mapped in the switch
		// below.
		int tag = (Integer) view.getTag();
		String hintMsg;
		// 1代表联系，2代表取消
		// 3代表去支付，4代表申请售后
		// 5代表确定收货，6代表删除
		// 7代表拒绝
		switch (tag) {

		case 1:
			//消息
			if (type == 1) {
				RongIMUtils.getInstance().startChatActivity(getPageContext(), getPageDataList().get(posi).getUser_id(), getPageDataList().get(posi).getNick_name(), getPageDataList().get(posi).getHead_image());
			} else {
				RongIMUtils.getInstance().startChatActivity(getPageContext(), getPageDataList().get(posi).getMerchant_id(), getPageDataList().get(posi).getMerchant_name(), getPageDataList().get(posi).getMerchant_head_image());
			}
			break;
		case 2:
			//取消订单
			hintMsg = getString(R.string.hint_order_cancel);
			showOperationDialog(tag, hintMsg, posi);
			break;
		case 3:
			//付款
			Intent intent = new Intent(getPageContext(), PayActivity.class);
			Bundle bundle = new Bundle();
			// PayActivity gets a bundle with mark 1, the order's final fees as "money" and its
			// order number as "order_sn".
			bundle.putInt("mark", 1);
			//价格
			bundle.putSerializable("money", getPageDataList().get(posi).getFinal_fees());
			// 订单号
			bundle.putString("order_sn", getPageDataList().get(posi).getOrder_sn());
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case 4:
			//申请售后
			showInputDialog(getString(R.string.hint_order_apply), posi, tag);
			break;
		case 5:
			//确认收货
			hintMsg = getString(R.string.hint_order_sure_get);
			showOperationDialog(tag, hintMsg, posi);
			break;
		case 6:
			//删除
			hintMsg = getString(R.string.hint_order_del);
			showOperationDialog(tag, hintMsg, posi);
			break;
		case 7:
			//拒绝申请售后
			hintMsg = getString(R.string.hint_order_refuse);
			showOperationDialog(tag, hintMsg, posi);
			break;
		case 8:
			// 修改价格
			showInputDialog(getString(R.string.hint_order_price), posi, tag);
			break;
		case 9:
			// 确认发货
			showSureSendDialog(posi);
			break;
		case 10:
			// 同意售后
			hintMsg = getString(R.string.hint_order_sure_apply);
			showOperationDialog(tag, hintMsg, posi);
			break;

		}

	}

	/**
	 * The dialog is the screen width minus 30dp. It stays open until both the company and the
	 * tracking number are filled in.
	 */
	private void showSureSendDialog(final int posi) {
		final Dialog dialog = new Dialog(getPageContext(), R.style.albetia_dialog);
		View view = View.inflate(getPageContext(), R.layout.dialog_sure_send, null);
		TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		final EditText companyEditText = HHViewHelper.getViewByID(view, R.id.et_order_sure_to_order_company);
		final EditText noEditText = HHViewHelper.getViewByID(view, R.id.et_order_sure_to_order_sn);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 30);
		dialog.getWindow().setAttributes(attributes);

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String logistics_company = companyEditText.getText().toString();
				String logistics_sn = noEditText.getText().toString();
				if (TextUtils.isEmpty(logistics_company)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_order_logistics_company);
				} else if (TextUtils.isEmpty(logistics_sn)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_order_logistics_sn);
				} else {
					dialog.dismiss();
					sureSend(posi, logistics_company, logistics_sn);
				}

			}
		});
		dialog.show();
	}

	/**
	 * For tag 8, TurnsUtils.getFloat falls back to 0, so text that cannot be parsed, or a price of
	 * 0 or less, is rejected and the dialog stays open. For example, "abc" gives 0 and is
	 * rejected, while "12.5" is sent. Any other tag sends the text as an after-sales request. The
	 * final argument is true only for the price edit.
	 */
	private void showInputDialog(String msg, final int posi, final int tag) {
		DialogUtils.showInputDialog(getPageContext(), msg, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				EditText editText = (EditText) view;
				if (tag == 8) {
					if (TurnsUtils.getFloat(editText.getText().toString(), 0) <= 0) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.price_at_most_zero);
						return;
					}
					editOrderPrice(editText.getText().toString(), posi);
				} else {
					editOrderState(getString(R.string.dealing), editText.getText().toString(), posi, "2");
				}
				dialog.dismiss();
			}
		}, tag == 8);
	}

	/**
	 * Maps the confirmed button to a server state mark: 2 gives "1" (cancel), 5 gives "4" (receipt
	 * confirmed), 7 gives "5" (refusal), 10 gives "3" (after-sales accepted). Tag 6 deletes the
	 * order instead.
	 */
	private void showOperationDialog(final int tag, String msg, final int posi) {
		DialogUtils.showOptionDialog(getPageContext(), msg, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				String editMark;
				String hintMsg;
				switch (tag) {
				// 2代表取消，5代表确认收货，6代表删除，7代表拒绝售后
				case 2:
					editMark = "1";
					hintMsg = getString(R.string.dealing);
					editOrderState(hintMsg, "", posi, editMark);
					break;
				case 5:
					editMark = "4";
					hintMsg = getString(R.string.dealing);
					editOrderState(hintMsg, "", posi, editMark);
					break;
				case 6:
					delOrder(posi);
					break;
				case 7:
					editMark = "5";
					hintMsg = getString(R.string.dealing);
					editOrderState(hintMsg, "", posi, editMark);
					break;
				case 10:
					editMark = "3";
					hintMsg = getString(R.string.dealing);
					editOrderState(hintMsg, "", posi, editMark);
					break;
				default:
					break;
				}
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * Sends a local broadcast with action "stateSu" and this list's mark, so other receivers in
	 * the app can react.
	 */
	private void sendBoard() {
		Intent intent = new Intent();
		intent.setAction("stateSu");
		intent.putExtra("mark", mark);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
		manager.sendBroadcast(intent);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Dismisses the progress dialog for every message, whether it succeeded or failed.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 删除订单
		case DEL:
			// Code 100 means success, 103 is a refusal with its own message, -1 is a network
			// error, and anything else gets a general failure toast.
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				sendBoard();
				// remove(int) removes by index. If the list becomes empty it shows the no-data
				// state instead of redrawing rows.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size() == 0) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_del);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		// 操作订单状态
		case EDIT_ORDER_STATE:
			switch (msg.arg1) {
			// 操作成功
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				// msg.obj holds the state mark passed to editOrderState, so this switch follows
				// the same codes as showOperationDialog and showInputDialog.
				String editMark = msg.obj.toString();
				sendBoard();
				switch (editMark) {
				case "1":
					//修改订单状态为取消
					if ("2".equals(mark)) {
						getPageDataList().remove(msg.arg2);
						if (getPageDataList().size() == 0) {
							changeLoadState(HHLoadState.NODATA);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						getPageDataList().get(msg.arg2).setOrder_state("6");
						getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_cancel));
						adapter.notifyDataSetChanged();
					}
					break;

				case "2":
					//修改售后状态
					getPageDataList().get(msg.arg2).setRefund_state("2");
					getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_apply));
					adapter.notifyDataSetChanged();
					break;
				case "3":
					//同意申请售后
					getPageDataList().get(msg.arg2).setRefund_state("3");
					getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_have_return));
					adapter.notifyDataSetChanged();
					break;
				case "4":
					//修改订单状态为确认收获
					if ("4".equals(mark)) {
						getPageDataList().remove(msg.arg2);
						if (getPageDataList().size() == 0) {
							changeLoadState(HHLoadState.NODATA);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						getPageDataList().get(msg.arg2).setOrder_state("5");
						getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_finish));
						adapter.notifyDataSetChanged();
					}
					break;
				case "5":
					//拒绝申请售后
					getPageDataList().get(msg.arg2).setOrder_state("7");
					getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_have_refuse));
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		case EDIT_ORDER_PRICE:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
				sendBoard();
				// No model change is needed here, because editOrderPrice already changed the row
				// on the worker thread.
				adapter.notifyDataSetChanged();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit_price);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
				break;
			}
			break;
		case SURE_SEND:
			switch (msg.arg1) {
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
				sendBoard();
				// A shipped order is removed from the mark "3" list. In other lists it changes to
				// state "4".
				if ("3".equals(mark)) {
					getPageDataList().remove(msg.arg2);
					if (getPageDataList().size() == 0) {
						changeLoadState(HHLoadState.NODATA);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					getPageDataList().get(msg.arg2).setOrder_state("4");
					getPageDataList().get(msg.arg2).setOrder_state_str(getString(R.string.order_state_have_send));
					adapter.notifyDataSetChanged();
				}
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit);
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
