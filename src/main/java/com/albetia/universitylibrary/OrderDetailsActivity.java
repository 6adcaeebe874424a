/*
 * Shows one order fetched by id and offers only the actions allowed by its current order state and
 * refund state, sending each chosen action to the server. Each request runs on a new background
 * thread, which puts a response code into a Message with a what code; processHandlerMsg then shows
 * a toast, patches the shared model and calls setOperation to redraw the status area and bottom
 * buttons. The type extra decides whose avatar and name are shown and which action set is offered.
 * Every visible action view carries an Integer tag that onClick switches on, and the confirm and
 * input dialogs turn some of those tags into a mark string for editOrderState. A local "paySu"
 * broadcast marks the order paid, and each successful change is announced with a local "stateSu"
 * broadcast.
 */
package com.albetia.universitylibrary;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.OrderDetailBookModel;
import com.albetia.universitylibrary.model.OrderDetailModel;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * Activity for the order detail page; it is the single click listener for the three bottom
 * operation views and tells them apart by their tags, not by view id.
 */
public class OrderDetailsActivity extends HHBaseDataActivity implements View.OnClickListener {
    private TextView orderNoTextView, orderStateTextView, orderTimeTextView, sendWayTextView;
    private TextView  receiveNameTextView, receiveAddressTextView;
    private LinearLayout addressLayout;
    private ImageView imageView;
    private TextView nameTextView, schoolNameTextView;
    private LinearLayout orderDetaLayout;
    private TextView memoTextView, sendTimeTextView, logisticsNoTextView, logisticsCompanyTextView, freightTextView, totalPriceTextView,surePriceTextView;
    /**
     * Order loaded by getOrderDetali on a worker thread and read by all UI methods; it stays null
     * until that request returns, so initValues, setOperation, the receiver and every click
     * handler rely on a finished load. Successful edits change this object in place, and the
     * screen always redraws from it.
     */
    private OrderDetailModel model;
    private LinearLayout logLayout;
    private TextView operation1TextView, operation2TextView, operation3TextView;
    /**
     * Manager, receiver and filter are kept as fields so that onDestroy can unregister the same
     * receiver that initOnCreate registered.
     */
    private LocalBroadcastManager manger;
    private IntentFilter mIntentFilter;
    private MyLocationBroadcastReceiver reciver;
    /**
     * Role switch read from the "type" extra, default 1. Value 2 gets the cancel, pay, refund and
     * receive actions and shows the merchant. Any other value gets the refuse, price, send and
     * approve actions and shows the user. The value is also sent to the server on delete.
     */
    private int type;
    /**
     * The msg.what codes of the replies handled in processHandlerMsg.
     */
    private final int GET_ORDER_DEATIL = 0;
    private final int EDIT_ORDER_STATE = 1;
    private final int DEL = 2;
    private final int EDIT_ORDER_PRICE = 3;
    private final int SURE_SEND = 4;

    @Override
    public void onPageLoad() {
        // Only starts the detail request; its result arrives later in processHandlerMsg as
        // GET_ORDER_DEATIL.
        getOrderDetali();
    }

    @Override
    public boolean initOnCreate() {
        type = getIntent().getIntExtra("type", 1);
        setPageTitle(R.string.order_detail);
        mIntentFilter = new IntentFilter();
        // Only the "paySu" action is received; MyLocationBroadcastReceiver handles it by marking
        // the order paid.
        mIntentFilter.addAction("paySu");
        manger = LocalBroadcastManager.getInstance(getPageContext());
        reciver = new MyLocationBroadcastReceiver();
        manger.registerReceiver(reciver, mIntentFilter);
        return false;
    }

    @Override
    public View initView() {
        // Views are only looked up here and no model data is touched, because the order may not
        // have arrived yet.
        View view = View.inflate(getPageContext(), R.layout.activity_order_details, null);
        orderNoTextView = getViewByID(view, R.id.tv_od_order_no);
        orderStateTextView = getViewByID(view, R.id.tv_od_order_state);
        orderTimeTextView = getViewByID(view, R.id.tv_od_order_time);
        sendWayTextView = getViewByID(view, R.id.tv_od_send_way);
        receiveNameTextView = getViewByID(view, R.id.tv_od_receiver_name);
        receiveAddressTextView = getViewByID(view, R.id.tv_od_receiver_address);
        addressLayout = getViewByID(view, R.id.ll_order_detail_address);
        imageView = getViewByID(view, R.id.img_od);
        nameTextView = getViewByID(view, R.id.tv_od_name);
        schoolNameTextView = getViewByID(view, R.id.tv_od_shool_name);
        orderDetaLayout = getViewByID(view, R.id.ll_od_order_details);
        memoTextView = getViewByID(view, R.id.tv_od_memo);
        sendTimeTextView = getViewByID(view, R.id.tv_od_send_time);
        logisticsNoTextView = getViewByID(view, R.id.tv_od_logistics_no);
        logisticsCompanyTextView = getViewByID(view, R.id.tv_od_logistics_company);
        freightTextView = getViewByID(view, R.id.tv_od_freight);
        totalPriceTextView = getViewByID(view, R.id.tv_od_total_price);
        surePriceTextView  = getViewByID(view,R.id.tv_od_sure_price);
        logLayout = getViewByID(view, R.id.ll_order_detail_log_info);
        return view;
    }

    @Override
    public void initValues() {
        // Fills the page from model, so it must run only after a successful detail load; a null
        // model would throw on this first line.
        orderNoTextView.setText(String.format(getPageContext().getString(R.string.order_sn), model.getOrder_sn()));
        orderTimeTextView.setText(String.format(getPageContext().getString(R.string.order_time), model.getAdd_time()));
        // A delivery_type of "1" keeps the address and freight rows. Any other value, null
        // included, hides both rows and shows the second delivery label.
        if ("1".equals(model.getDelivery_type())) {
            sendWayTextView.setText(R.string.order_detail_send_way1);
        } else {
            addressLayout.setVisibility(View.GONE);
            freightTextView.setVisibility(View.GONE);
            sendWayTextView.setText(R.string.order_detail_send_way2);
        }
        receiveNameTextView.setText(String.format(getPageContext().getString(R.string.order_detail_context), model.getOrder_address_info().getConsignee()));
        // Address parts are joined with no separator, in the order province, city, district,
        // street, into one formatted string.
        receiveAddressTextView.setText(String.format(getPageContext().getString(R.string.order_detail_address), model.getOrder_address_info().getProvince_name() + model.getOrder_address_info().getCity_name() + model.getOrder_address_info().getDistrict_name() + model.getOrder_address_info().getAddress()));
        memoTextView.setText(String.format(getPageContext().getString(R.string.order_detail_emmo), model.getMemo()));
        int userImgWidth = HHDensityUtils.dip2px(getPageContext(), 30);
        String imgPath;
        // With type 1 the avatar, name and chat partner come from the user fields, otherwise from
        // the merchant fields; onClick case 1 makes the same choice.
        if (type == 1) {
            imgPath = model.getHead_image();
        } else {
            imgPath = model.getMerchant_head_image();
        }
        // The avatar is loaded with the application context, sized to a 30dp square and cropped to
        // a circle; the default head image is used both while loading and on failure.
        Glide.with(getApplicationContext()).load(imgPath).placeholder(R.drawable.default_head).error(R.drawable.default_head).override(userImgWidth, userImgWidth).crossFade().transform(new GlideCircleTransform(getPageContext())).into(imageView);
        nameTextView.setText(type == 1 ? model.getNick_name() : model.getMerchant_name());
        int sexId;
        // A sex of "0" shows the boy icon; every other value, null included, shows the girl icon
        // to the right of the name.
        if ("0".equals(model.getSex())) {
            sexId = R.drawable.boy;
        } else {
            sexId = R.drawable.girl;
        }
        nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexId, 0);
        schoolNameTextView.setText(model.getSchool_name());
        // Total number of copies across all book rows, shown in the total line below the list.
        int allCount = 0;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One row is inflated per ordered book and appended to the details layout. Each row gets
        // its own listener holding its index, so a click on the third row opens the book at index
        // 2.
        for (int i = 0; i < model.getOrder_book_list().size(); i++) {
            OrderDetailBookModel bookModel = model.getOrder_book_list().get(i);
            OnSingleClickListener listener = new OnSingleClickListener(i);
            View goodsView = View.inflate(getPageContext(), R.layout.view_to_order_goods, null);
            LinearLayout goodsLayout = HHViewHelper.getViewByID(goodsView, R.id.ll_order_goods);
            goodsLayout.setOnClickListener(listener);
            ImageView goodsImageView = HHViewHelper.getViewByID(goodsView, R.id.img_order_sure_gooods);
            TextView goodsNameTextView = HHViewHelper.getViewByID(goodsView, R.id.tv_order_sure_goods_name);
            TextView priceTextView = HHViewHelper.getViewByID(goodsView, R.id.tv_order_car_goods_price);
            TextView countTextView = HHViewHelper.getViewByID(goodsView, R.id.tv_order_sure_num);
            Glide.with(getPageContext()).load(bookModel.getThumb_img()).placeholder(R.drawable.default_img).error(R.drawable.default_img).crossFade().centerCrop().into(goodsImageView);
            goodsNameTextView.setText(bookModel.getOld_book_name());
            priceTextView.setText(getPageContext().getString(R.string.rmb) + bookModel.getSale_price());
            countTextView.setText(String.format(getPageContext().getString(R.string.order_sure_to_num), bookModel.getBuy_num()));
            orderDetaLayout.addView(goodsView, ll);
            // buy_num is text, and a value that does not parse counts as 0, so rows "2", "3" and
            // "x" give allCount 5.
            int buy_num = TurnsUtils.getInt(bookModel.getBuy_num(), 0);
            allCount = allCount + buy_num;
        }
        freightTextView.setText(String.format(getPageContext().getString(R.string.order_detail_send_log_fre), model.getLogistics_fees()));
        // allCount is turned into a string first, so both values passed to the format are strings.
        totalPriceTextView.setText(String.format(getPageContext().getString(R.string.order_detail_send_log_msg), allCount + "", model.getOrder_total_fees()));
        //设置底部
        View bottomView = View.inflate(getPageContext(), R.layout.view_order_detail_bottom, null);
        operation1TextView = HHViewHelper.getViewByID(bottomView, R.id.tv_order_operation1);
        operation2TextView = HHViewHelper.getViewByID(bottomView, R.id.tv_order_operation2);
        operation3TextView = HHViewHelper.getViewByID(bottomView, R.id.tv_order_operation3);
        // The bottom bar is added to the base activity's bottom layout, and the three operation
        // fields now point at its views.
        getBaseBottomLayout().addView(bottomView);
        // Must follow the inflation, because setOperation sets the tags that onClick later casts
        // to int.
        setOperation();
    }

    /**
     * 设置操作
     */
    private void setOperation() {
        //先考虑可能要隐藏的
        operation2TextView.setVisibility(View.GONE);
        operation3TextView.setVisibility(View.GONE);
        //操作1默认是聊天
        operation1TextView.setTag(1);
        // State text, logistics rows and the final price are drawn here rather than in initValues,
        // so every state change that reruns setOperation refreshes them too.
        orderStateTextView.setText(String.format(getPageContext().getString(R.string.order_state), model.getOrder_state_str()));
        // Logistics info is visible only for order states "4" and "5"; every other state hides it.
        if ("4".equals(model.getOrder_state()) || "5".equals(model.getOrder_state())) {
            logLayout.setVisibility(View.VISIBLE);
        } else {
            logLayout.setVisibility(View.GONE);
        }
        sendTimeTextView.setText(String.format(getPageContext().getString(R.string.order_detail_send_time), model.getSend_time()));
        logisticsNoTextView.setText(String.format(getPageContext().getString(R.string.order_detail_send_log_sn), model.getLogistics_sn()));
        logisticsCompanyTextView.setText(String.format(getPageContext().getString(R.string.order_detail_send_log_company), model.getLogistics_company()));
        // The final fee row shows only when the fee parses to a number above zero; "0", empty or
        // unparseable text fall back to 0 and hide it. The format result is parsed as HTML, so its
        // markup renders as styling.
        if (TurnsUtils.getFloat(model.getFinal_fees(),0)>0){
            surePriceTextView.setVisibility(View.VISIBLE);
            Spanned finalTotal = Html.fromHtml(String.format(getString(R.string.order_detail_send_final_total), model.getFinal_fees()));
            surePriceTextView.setText(finalTotal);
        }else{
            surePriceTextView.setVisibility(View.GONE);
        }

        // For type 2 with refund_state "1": order state "1" offers cancel (tag 2), "2" cancel and
        // pay (tags 2 and 3), "3" refund request (tag 4), "4" confirm receipt (tag 5), and "5" to
        // "7" delete (tag 6). Any other order state leaves only chat.
        if (type == 2) {
            if ("1".equals(model.getRefund_state())) {
                switch (model.getOrder_state()) {
                    case "1":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_cancel);
                        operation3TextView.setTag(2);
                        break;
                    case "2":
                        operation2TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation2TextView.setText(R.string.order_cancel);
                        operation3TextView.setText(R.string.order_to_pay);
                        operation2TextView.setTag(2);
                        operation3TextView.setTag(3);
                        break;
                    case "3":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_apply);
                        operation3TextView.setTag(4);
                        break;
                    case "4":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_sure);
                        operation3TextView.setTag(5);
                        break;
                    case "5":
                    case "6":
                    case "7":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_del);
                        operation3TextView.setTag(6);
                        break;
                }
            } else if ("3".equals(model.getRefund_state())) {
                operation3TextView.setVisibility(View.VISIBLE);
                operation3TextView.setText(R.string.order_del);
                operation3TextView.setTag(6);
            }
        } else {//卖家
            // For the other type with refund_state "1": order state "1" offers refuse and set
            // price (tags 7 and 8), "2" refuse, "3" send (tag 9), and "5" to "7" delete. State "4"
            // has no case, so only chat shows then.
            if ("1".equals(model.getRefund_state())) {
                switch (model.getOrder_state()) {
                    case "1":
                        operation2TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation2TextView.setText(R.string.order_refuse);
                        operation3TextView.setText(R.string.order_sure_price);
                        operation2TextView.setTag(7);
                        operation3TextView.setTag(8);
                        break;
                    case "2":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_refuse);
                        operation3TextView.setTag(7);
                        break;
                    case "3":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_send);
                        operation3TextView.setTag(9);
                        break;
                    case"5":
                    case"6":
                    case"7":
                        operation3TextView.setVisibility(View.VISIBLE);
                        operation3TextView.setText(R.string.order_del);
                        operation3TextView.setTag(6);
                        break;
                }
            } else if ("3".equals(model.getRefund_state())) {
                operation3TextView.setVisibility(View.VISIBLE);
                operation3TextView.setText(R.string.order_del);
                operation3TextView.setTag(6);
            } else {
                operation3TextView.setVisibility(View.VISIBLE);
                operation3TextView.setText(R.string.order_sure_apply);
                operation3TextView.setTag(10);
            }
        }
    }

    @Override
    public void initListeners() {
        // The three operation fields are assigned in initValues, so they are null until it has
        // run.
        operation1TextView.setOnClickListener(this);
        operation2TextView.setOnClickListener(this);
        operation3TextView.setOnClickListener(this);
    }

    /**
     * 显示对话框
     */
    private void showSureSendDialog() {
        // Dispatch dialog whose width is the screen width less 30dp. It closes on cancel, or on
        // confirm only when both fields are filled.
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
                // The company is checked before the number, so with both fields empty only the
                // company hint shows. The text is not trimmed, so a single space passes.
                String logistics_company = companyEditText.getText().toString();
                String logistics_sn = noEditText.getText().toString();
                if (TextUtils.isEmpty(logistics_company)) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_order_logistics_company);
                } else if (TextUtils.isEmpty(logistics_sn)) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_order_logistics_sn);
                } else {
                    dialog.dismiss();
                    sureSend(logistics_company, logistics_sn);
                }
            }
        });
        dialog.show();
    }

    /**
     * 申请退款或者修改价格
     *
     * @param msg
     * @param tag
     */
    private void showInputDialog(String msg, final int tag) {
        // The last argument is true only for the price tag 8. The listener casts the view it
        // receives to the EditText it reads from.
        DialogUtils.showInputDialog(getPageContext(), msg, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                EditText editText = (EditText) view;
                // Tag 8 sends a new price. Any other tag, which from onClick is only 4, sends the
                // text as the refund reason with mark "2". The dialog closes only after input is
                // accepted.
                if (tag == 8) {
                    // A price that parses to 0 or less, such as "0", "-3" or "abc", shows a toast
                    // and returns early, so the dialog stays open for another try.
                    if (TurnsUtils.getFloat(editText.getText().toString(), 0) <= 0) {
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.price_at_most_zero);
                        return;
                    }
                    editOrderPrice(editText.getText().toString());
                } else {
                    editOrderState(getString(R.string.dealing), editText.getText().toString(), "2");
                }
                dialog.dismiss();
            }
        }, tag == 8);
    }

    /**
     * 修改订单状态
     *
     * @param hintMsg       提示信息
     * @param refund_reason 理由
     * @param mark          标识
     */
    private void editOrderState(String hintMsg, final String refund_reason, final String mark) {
        // The progress dialog cannot be cancelled; processHandlerMsg dismisses it when the reply
        // arrives.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), hintMsg, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserID(getPageContext());
                // mark tells the server which change to make. It also travels in msg.obj, so
                // processHandlerMsg knows which local field to update on success.
                String result = OrderDataManager.editOrderState(user_id, refund_reason, model.getOrder_id(), mark);
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = EDIT_ORDER_STATE;
                msg.arg1 = code;
                msg.obj = mark;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 修改订单价格
     *
     * @param final_fees
     */
    private void editOrderPrice(final String final_fees) {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserID(getPageContext());
                // Arguments are user id, order id, then the new price; no reason or mark is sent
                // for a price change.
                String result = OrderDataManager.editOrderPrice(user_id, model.getOrder_id(), final_fees);
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = EDIT_ORDER_PRICE;
                msg.arg1 = code;
                // On code 100 the model is changed here on the worker thread, before the message
                // is sent. By the time processHandlerMsg calls setOperation, the order already
                // reads as state "2" awaiting payment. For example, entering "25.5" sets both the
                // total and the final fee to "25.5", so the final price row appears.
                if (code == 100) {
                    model.setOrder_total_fees(final_fees);
                    model.setFinal_fees(final_fees);
                    model.setOrder_state("2");
                    model.setOrder_state_str(getString(R.string.order_state_need_pay));
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 显示操作选项
     *
     * @param tag
     * @param msg
     */
    private void showOperationDialog(final int tag, String msg) {
        // Confirm dialog: the first listener runs the action for the tag and the second only
        // closes it. Tag 2 (cancel) sends mark "1", tag 5 (receive) "4", tag 7 (refuse) "5" and
        // tag 10 (approve) "3"; tag 6 deletes instead. Any other tag only closes the dialog.
        DialogUtils.showOptionDialog(getPageContext(), msg, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                String editMark;
                String hintMsg;
                switch (tag) {
                    case 2:
                        editMark = "1";
                        hintMsg = getString(R.string.dealing);
                        editOrderState(hintMsg, "", editMark);
                        break;
                    case 5:
                        editMark = "4";
                        hintMsg = getString(R.string.dealing);
                        editOrderState(hintMsg, "", editMark);
                        break;
                    case 6:
                        delOrder();
                        break;
                    case 7:
                        editMark = "5";
                        hintMsg = getString(R.string.dealing);
                        editOrderState(hintMsg, "", editMark);
                        break;
                    case 10:
                        editMark = "3";
                        hintMsg = getString(R.string.dealing);
                        editOrderState(hintMsg, "", editMark);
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
     * 卖家确认出书
     *
     * @param logistics_company
     * @param logistics_sn
     */
    private void sureSend(final String logistics_company, final String logistics_sn) {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deling, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserID(getPageContext());
                // Argument order differs from editOrderState: order id first, then user id, then
                // the number before the company.
                String result = OrderDataManager.sureSend(model.getOrder_id(), user_id, logistics_sn, logistics_company);
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = SURE_SEND;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deling, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletion sends the order id and the role type as a string, not the user id.
                String result = OrderDataManager.delOrder(model.getOrder_id(), type + "");
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = DEL;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 发送广播
     */
    private void sendBoard() {
        // Announces a successful change locally with action "stateSu" and mark "-1". Every success
        // branch in processHandlerMsg calls it before redrawing or closing.
        Intent intent = new Intent();
        intent.setAction("stateSu");
        intent.putExtra("mark", "-1");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
        manager.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initOnCreate, so the receiver is not kept once the
        // activity is gone.
        manger.unregisterReceiver(reciver);
    }

    @Override
    public void onClick(View view) {
        // The cast unboxes an Integer tag; setOperation sets one on every operation view it makes
        // visible, and operation1 always has tag 1.
        int tag = (int) view.getTag();
        String hintMsg;
        switch (tag) {
            case 1://聊天
                // The chat partner follows type, as the header does: with type 1 the user,
                // otherwise the merchant.
                if (type == 1) {
                    RongIMUtils.getInstance().startChatActivity(getPageContext(), model.getUser_id(), model.getNick_name(), model.getHead_image());
                } else {
                    RongIMUtils.getInstance().startChatActivity(getPageContext(), model.getMerchant_id(), model.getMerchant_name(), model.getMerchant_head_image());
                }
                break;
            case 2://取消订单
                hintMsg = getString(R.string.hint_order_cancel);
                showOperationDialog(tag, hintMsg);
                break;
            case 3://去支付
                // Payment opens PayActivity with mark 1, the final fee as the amount and the order
                // number, all packed in a Bundle under "bundle". The paid state comes back only
                // through the "paySu" broadcast, not as an activity result.
                Intent intent = new Intent(getPageContext(), PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mark", 1);
                bundle.putSerializable("money", model.getFinal_fees());
                bundle.putString("order_sn", model.getOrder_sn());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case 4://申请退款
                hintMsg = getString(R.string.hint_order_apply);
                showInputDialog(hintMsg, tag);
                break;
            case 5://确定收货
                hintMsg = getString(R.string.hint_order_sure_get);
                showOperationDialog(tag, hintMsg);
                break;
            case 6://删除订单
                hintMsg = getString(R.string.hint_order_del);
                showOperationDialog(tag, hintMsg);
                break;
            case 7://拒绝退款
                hintMsg = getString(R.string.hint_order_refuse);
                showOperationDialog(tag, hintMsg);
                break;
            case 8://确定价格
                hintMsg = getString(R.string.hint_order_price);
                showInputDialog(hintMsg, tag);
                break;
            case 9://出书
                showSureSendDialog();
                break;
            case 10://确定申请
                hintMsg = getString(R.string.hint_order_sure_apply);
                showOperationDialog(tag, hintMsg);
                break;
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetali() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The id is read from the "oderId" extra, exactly as written, so the caller must
                // use the same key.
                String order_id = getIntent().getStringExtra("oderId");
                String result = OrderDataManager.getOrderDetail(order_id);
                // model is assigned on the worker thread before the message is sent, so the
                // handler sees the parsed order by the time it reads the code.
                model = HHModelUtils.getModel("code", "result", OrderDetailModel.class, result, true);
                int code = JsonParse.getResponceCode(result);
                Message msg = getNewHandlerMessage();
                msg.what = GET_ORDER_DEATIL;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Every reply dismisses the progress dialog first, including the detail fetch, which never
        // opened one.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // Detail load: code -1 marks the page failed, 100 successful, and any other code marks
            // it empty.
            case GET_ORDER_DEATIL:
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            // The edit replies share codes: -1 is a network error, 100 success, 103 gets its own
            // refusal toast, and anything else a generic failure toast.
            case EDIT_ORDER_STATE://修改状态
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        String editMark = msg.obj.toString();
                        sendBoard();
                        // On success the local model is patched to match the mark instead of being
                        // fetched again. "1" sets order state "6", "2" sets refund_state "2", "3"
                        // sets refund_state "3", "4" sets order state "5" and "5" sets order state
                        // "7". For example, cancelling a state "1" order makes it "6", and
                        // setOperation then offers only delete and chat.
                        switch (editMark) {
                            case "1":
                                model.setOrder_state("6");
                                model.setOrder_state_str(getString(R.string.order_state_cancel));
                                setOperation();
                                break;
                            case "2":
                                model.setRefund_state("2");
                                model.setOrder_state_str(getString(R.string.order_state_apply));
                                setOperation();
                                break;
                            case "3":
                                model.setRefund_state("3");
                                model.setOrder_state_str(getString(R.string.order_state_have_return));
                                setOperation();
                                break;
                            case "4":
                                model.setOrder_state("5");
                                model.setOrder_state_str(getString(R.string.order_state_finish));
                                setOperation();
                                break;
                            case "5":
                                model.setOrder_state("7");
                                model.setOrder_state_str(getString(R.string.order_state_have_refuse));
                                setOperation();
                                break;
                        }
                        break;
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
            case DEL://删除
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    // A successful delete announces the change and closes the activity; nothing is
                    // redrawn.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
                        sendBoard();
                        finish();
                        break;
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_del);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
                        break;
                }
                break;
            case EDIT_ORDER_PRICE://修改价格
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    // editOrderPrice already updated the model before sending this message, so
                    // this branch only redraws.
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
                        sendBoard();
                        setOperation();
                        break;
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit_price);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
                        break;
                }
                break;
            case SURE_SEND://确定出书
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_su);
                        sendBoard();
                        // A successful dispatch moves the order to state "4", which makes the
                        // logistics rows visible in setOperation.
                        model.setOrder_state("4");
                        model.setOrder_state_str(getString(R.string.order_state_have_send));
                        setOperation();
                        break;
                    case 103:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_edit);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
                        break;
                }
                break;
        }
    }

    /**
     * Opens the detail page of one ordered book. posi is the book's index in the model's list, and
     * the book id is looked up at click time.
     */
    private class OnSingleClickListener implements View.OnClickListener {
        private int posi = 0;

        /**
         * Without an argument posi stays 0, the first book in the list.
         */
        public OnSingleClickListener() {
        }

        public OnSingleClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getPageContext(), OldBookDescActivity.class);
            intent.putExtra("old_book_id", model.getOrder_book_list().get(posi).getOld_book_id());
            startActivity(intent);
        }
    }

    /**
     * Handles the "paySu" broadcast registered in initOnCreate. It ignores the intent's contents,
     * always sets order state "3" (paid) and redraws, and it reads model directly, so it needs the
     * order to be loaded.
     */
    private class MyLocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //设置成已付款
            model.setOrder_state("3");
            model.setOrder_state_str(getString(R.string.order_state_have_pay));
            setOperation();
        }
    }
}
