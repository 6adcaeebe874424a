/*
 * Confirms an order before it is placed. A background load fetches the user's default address and
 * keeps only the shops from the intent's "list" that have a selected count above zero. The
 * GET_LIST_DATA handler then fills the address header, sets expressCount and shows the total. The
 * delivery-way popup changes each shop's way, expressCount and the total. Submit builds either a
 * cart request or a single-book request on a worker thread and posts SURE_TO_ADD, whose result
 * code decides the toast and the next screen. address_id, expressCount and total are shared by all
 * of these steps.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHListViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.albetia.universitylibrary.adapter.OrderSureToOrderAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.imp.OnItemClickListenerForPop;
import com.albetia.universitylibrary.imp.OnSureOrderListener;
import com.albetia.universitylibrary.model.OrderBookModel;
import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.model.UserAddressListModel;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.popupwindow.ShowPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 生成订单页面
 *
 */
public class OrderSureToOrderActivity extends HHBaseRefreshListViewActivity<OrderCarModel> implements OnSureOrderListener,View.OnClickListener{
    
    private LinearLayout addressLayout;
    private TextView contextTetxView,telTextView,addressTextView;
    private TextView totalTextView,sureToOrderTextview;
    private View headView;
    private UserAddressListModel model;
    /**
     * "0" means no address chosen yet; submit refuses to go on while it is "0" and any shop uses
     * express.
     */
    private String address_id = "0";
    /**
     * Counts shops whose way is express; it is set to the list size after loading and changed only
     * when the popup switches a shop's way.
     */
    private int expressCount=0;
    /**
     * SURE_TO_ADD is the handler message for the submit result; START_TO_ADDRESS is the request
     * code for the address picker.
     */
    private final int SURE_TO_ADD = 2,START_TO_ADDRESS = 10;
    /**
     * Base amount from the intent, before any carriage fee is added.
     */
    private float total = 0;
    private String ruleText = "";
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
    }

    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.order_sure_to_order);
        // Read once here and shown as-is when the carriage-rule view is tapped.
        ruleText = TurnsUtils.getStringFromFile(getPageContext(), "carriage_rule.txt");
    }

    @Override
    protected List<OrderCarModel> getListDataInThread(int pageIndex) {
        String user_id = UserInfoUtils.getUserID(getPageContext());
        String result = OrderDataManager.getDefaultAddress(user_id);
        // model may be null. The GET_LIST_DATA handler case checks for that.
        model = HHModelUtils.getModel("code", "result", UserAddressListModel.class, result, true);
        List<OrderCarModel> passedList = (List<OrderCarModel>) getIntent().getSerializableExtra("list");
        List<OrderCarModel> list = new ArrayList<OrderCarModel>();
        //去除没有选择数量的图书
        for (OrderCarModel carModel : passedList) {
            // A count that is missing or not numeric parses as 0, so that shop is dropped from the
            // page.
            if(TurnsUtils.getInt(carModel.getSelectCount(), 0) > 0){
                list.add(carModel);
            }
        }
        return list;
    }

    @Override
    protected BaseAdapter instanceAdapter(List<OrderCarModel> list) {
        // The adapter reports taps on a row's send-way and carriage-rule views through
        // orderOperation.
        return new OrderSureToOrderAdapter(getPageContext(), list).setOnCarriageChangeListener(this);
    }

    @Override
    protected int getPageSize() {
        return -1;
    }
    
    @Override
    public void initValues() {
        super.initValues();
        headView = View.inflate(getPageContext(), R.layout.view_sure_to_order_top, null);
        addressLayout = getViewByID(headView, R.id.ll_sure_order_address);
        contextTetxView = getViewByID(headView, R.id.tv_sure_order_context);
        telTextView = getViewByID(headView, R.id.tv_sure_order_tel);
        addressTextView = getViewByID(headView, R.id.tv_sure_order_address);
        getPageListView().setDividerHeight(0);
        getPageListView().addHeaderView(headView);
        
        View bottomView = View.inflate(getPageContext(), R.layout.view_sure_order_bottom, null);
        totalTextView = getViewByID(bottomView, R.id.tv_order_sure_bottom_all);
        sureToOrderTextview = getViewByID(bottomView, R.id.tv_order_sure_bottom_order);
        getBaseBottomLayout().addView(bottomView);
        
        // Defaults to 0 when the extra is missing, so the shown total would then hold only
        // carriage.
        total = getIntent().getFloatExtra("total", 0);
        
    }
    
    @Override
    public void initListeners() {
        super.initListeners();
        // Clears the refresh listener after the base setup, so this list is loaded only once.
        getPageListView().setOnRefreshListener(null);
        addressLayout.setOnClickListener(this);
        sureToOrderTextview.setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker launched from the address row with RESULT_OK updates the address, which
        // sets address_id and unblocks submit.
        if(requestCode == START_TO_ADDRESS && resultCode == RESULT_OK){
            UserAddressListModel model = (UserAddressListModel) data.getSerializableExtra("addressModel");
            address_id = model.getId();
            contextTetxView.setText(String.format(getPageContext().getString(R.string.order_sure_to_context), model.getConsignee()));
            telTextView.setText(model.getTelphone());
            addressTextView.setText(model.getAddress());
        }
    }

    @Override
    public void orderOperation(View view, final int posi,final TextView sendWayTextView,final TextView carriageTextView) {
        switch (view.getId()) {
        case R.id.tv_sure_order_send_way://配送方式
            //弹window
            ShowPopupWindow window = new ShowPopupWindow(getPageContext(),R.array.send_way,new OnItemClickListenerForPop() {
                @Override
                public void onItemClicked(int position) {
                    switch (position) {
                    case 0://快递
                        // The check skips a repeat choice, so picking express twice doesn't count
                        // the same shop twice.
                        if(!"1".equals(getPageDataList().get(posi).getSendWay())){
                            expressCount ++;
                            getPageDataList().get(posi).setSendWay("1");
                            sendWayTextView.setText(R.string.order_send_way1);
                            // The row shows the model's own carriage value, while the total is
                            // recomputed separately by setTotal.
                            carriageTextView.setText(getString(R.string.rmb)+getPageDataList().get(posi).getCarriage());
                            setTotal();
                        }
                        break;
                    case 1:
                        // Switching to way "2" removes the shop from expressCount and from the
                        // carriage in the total.
                        if(!"2".equals(getPageDataList().get(posi).getSendWay())){
                            expressCount --;
                            getPageDataList().get(posi).setSendWay("2");
                            sendWayTextView.setText(R.string.order_send_way2);
                            carriageTextView.setText(getString(R.string.rmb)+"0.00");
                            setTotal();
                        }
                        break;
                    }
                }
            });
            window.showAtLocation(getBaseParentLayout(), Gravity.BOTTOM, 0, 0);
            break;
        case R.id.tv_order_sure_carriage_rule:
            DialogUtils.showTextDialog(getPageContext(), ruleText);
            break;
        }
    }
    
    /**
     * 计算总结金额
     */
    private void setTotal() {
        // Starts from the intent total and adds a fee for each shop whose way isn't "2", counted
        // over selected books. Example: total 50, a shop with selected buy_num 1 and 2 (count 3)
        // adds 15, and a shop on way "2" adds 0, which shows 65.0.
        float showTotal = total;
        for (OrderCarModel carModel : getPageDataList()) {
            int count = 0;
            if(!"2".equals(carModel.getSendWay())){
                for (OrderBookModel bookModel : carModel.getShop_cart_list()) {
                    if("1".equals(bookModel.getIs_selector())){
                        int buy_num = TurnsUtils.getInt(bookModel.getBuy_num(), 0);
                        count = count + buy_num;
                    }
                }
                // A shop with no selected books still gets a count of 0, which adds the 10 flat
                // fee.
                showTotal = showTotal + getCarriage(count); 
            }
        }
        Spanned totalMsg = Html.fromHtml(String.format(getString(R.string.order_total),showTotal+""));
        totalTextView.setText(totalMsg);
    }
    
    /**
     * 计算订单数量快递费
     */
    private float getCarriage(int count) {
        float carriage = 0;
        // Three or more books cost 5 each; fewer cost a flat 10. So count 2 gives 10, count 3
        // gives 15 and count 4 gives 20.
        if (count > 2) {
            carriage = count * 5;
        }else{
            carriage = 10;
        }
        
        return carriage;
    }
    
    /**
     * 提交订单请求数据
     */
    private void sureToOrderForCar() {
        // Not cancelable; processHandlerMsg dismisses it when the result message arrives.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "car" extra selects between the cart request, which holds several shops, and
                // the direct order, which uses only the first book.
                boolean isCar = getIntent().getBooleanExtra("car", false);
                String result = "";
                String user_id = UserInfoUtils.getUserID(getPageContext());
                if(isCar){
                    //拼接数据
                    StringBuilder builder = new StringBuilder();
                    for (int i=0; i < getPageDataList().size(); i++) {
                        OrderCarModel carModel = getPageDataList().get(i);
                        // The comma goes before each selected id but the shop's first, so an
                        // unselected last book leaves none trailing.
                        int start = builder.length();
                        for (int j=0; j < carModel.getShop_cart_list().size(); j++) {
                            OrderBookModel bookModel = carModel.getShop_cart_list().get(j);
                            if(!"1".equals(bookModel.getIs_selector()))
                                continue;
                            if(builder.length() > start){
                                builder.append(",");
                            }
                            builder.append(bookModel.getShop_cart_id());
                        }
                        // Each shop is sent as ids|way,memo, and shops are joined by "$^$".
                        // Example: ids 11 and 12, way 1, memo m, then id 20, way 2, memo x gives
                        // "11,12|1,m$^$20|2,x".
                        builder.append("|");
                        builder.append(carModel.getSendWay());
                        builder.append(",");
                        builder.append(carModel.getMemo());
                        if(i < getPageDataList().size()-1){
                            builder.append("$^$");
                        }
                    }
                    result = OrderDataManager.orderForCar(user_id, address_id, builder.toString());
                }else{
                    //直接下单
                    String old_book_id = getPageDataList().get(0).getShop_cart_list().get(0).getOld_book_id();
                    String buy_num = getPageDataList().get(0).getShop_cart_list().get(0).getBuy_num();
                    String delivery_type = getPageDataList().get(0).getSendWay();
                    String memo = getPageDataList().get(0).getMemo();
                    result = OrderDataManager.orderForOrder(user_id, old_book_id, buy_num, delivery_type, memo, address_id);
                }
                int code = JsonParse.getResponceCode(result);
                // The order id is parsed in both cases but attached only for a direct order, the
                // only case where the handler reads msg.obj.
                String orderid = JsonParse.getResult(result, "result","order_id");
                Message msg = getNewHandlerMessage();
                msg.what = SURE_TO_ADD;
                msg.arg1 = code;
                if(!isCar){
                    msg.obj = orderid;
                }
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_sure_order_address://地址
            Intent intent = new Intent();
            intent.setClass(getPageContext(), UserAddressChooseListActivity.class);
            intent.putExtra("choose_address", true);
            startActivityForResult(intent, START_TO_ADDRESS);
            break;
        case R.id.tv_order_sure_bottom_order://提交订单
            // The single & evaluates both sides. Submit is blocked only when some shop uses
            // express and no address was set; with no express shops an order can go out with
            // address_id "0".
            boolean hasExpress = expressCount > 0;
            if(hasExpress & "0".equals(address_id)){
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.choose_address_info);
                return;
            }else{
                sureToOrderForCar();
            }
            break;
        }
    }
    
    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // Dismissed for every message, including the GET_LIST_DATA load case, where no dialog is shown.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
        case SURE_TO_ADD:
            // arg1 carries the parsed response code. -1 reports a network error, 100 completes the
            // order, and any other code falls to the generic failure toast.
            switch (msg.arg1) {
            case -1:
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                break;
            case 100:
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_sure_su);
                Intent intent = new Intent();
                // Local broadcast with action "orderSu", delivered to any receiver in this app
                // registered for that action.
                intent.setAction("orderSu");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
                manager.sendBroadcast(intent);
                boolean isCar = getIntent().getBooleanExtra("car", false);
                if(isCar){
                    Intent ordersIntent = new Intent(getPageContext(), OrderListActivity.class);
                    // Type 2 sends OrderListActivity into its else branch, with order_buy tabs and
                    // the marks "2" and "4".
                    ordersIntent.putExtra("type", 2);
                    startActivity(ordersIntent);
                }else{
                    // Set only on the non-cart path, which is the only branch that reads it.
                    String orderId = msg.obj.toString();
                    Intent detailIntent = new Intent(getPageContext(), OrderDetailsActivity.class);
                    detailIntent.putExtra("oderId",orderId);
                    detailIntent.putExtra("type", 2);
                    startActivity(detailIntent);
                }
                // Closes this screen after opening the next one, so Back doesn't return to a form
                // that was already submitted.
                finish();
                break;
            case 103://103:商品已下架
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_sure_goods_downs);
                break;
            case 104://104:库存不足
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_no_enougth);
                break;
            default:
                HHTipUtils.getInstance().showToast(getPageContext(), R.string.order_sure_fa);
                break;
            }
            break;
        case HHListViewManager.GET_LIST_DATA:
            changeLoadState(HHLoadState.SUCCESS);
            // A missing model or an empty id keeps address_id at "0" and shows the choose-address
            // prompt in place of a contact.
            if (model == null || TextUtils.isEmpty(model.getId())) {
                contextTetxView.setText(R.string.choose_address_info);
            }else{
                address_id = model.getId();
                contextTetxView.setText(String.format(getPageContext().getString(R.string.order_sure_to_context), model.getConsignee()));
                telTextView.setText(model.getTelphone());
                addressTextView.setText(model.getAddress());
            }
            // After the load every shop counts as express. setTotal, though, charges carriage for
            // each shop whose way isn't "2", whatever this count says.
            expressCount = getPageDataList().size();
            setTotal();
            break;
        }
    }

}
