/*
 * Binds each entry of the order confirmation list: a user with a round avatar, a name with a sex
 * icon and a school, then one row per selected cart book, followed by the goods total, the
 * carriage, the send way and a memo box. getView sums price times quantity over the selected
 * books, works out the carriage from the book count through getCarriage and writes it back into
 * the entry's model. One OnSingleClickListener per bind forwards send-way and carriage-rule clicks
 * to the OnSureOrderListener. The same object also writes memo edits back into the model. Book
 * rows get their own listener, which opens that book's detail screen. setOnCarriageChangeListener
 * must be called before a send-way or carriage-rule click arrives, because the forwarding call has
 * no null check.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.OldBookDescActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.OnSureOrderListener;
import com.albetia.universitylibrary.model.OrderBookModel;
import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.TurnsUtils;

import java.util.List;

/**
 * @说明 确认订单弹出的界面
 */
public class OrderSureToOrderAdapter extends HHBaseAdapter<OrderCarModel> {
    /**
     * Receives send-way and carriage-rule clicks; it stays null until setOnCarriageChangeListener
     * is called.
     */
    private OnSureOrderListener listener;
    /**
     * Avatar edge in pixels for 30dp, used for both width and height when Glide sizes the head
     * image.
     */
    private int userImgWidth = HHDensityUtils.dip2px(getContext(), 30);
    /**
     * One full-width, wrap-height params object shared by every book row added to goodsLayout.
     */
    private LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

    public OrderSureToOrderAdapter(Context context, List<OrderCarModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_to_order,null);
            holder.userImageview=HHViewHelper.getViewByID(convertView,R.id.img_sure_order_user);
            holder.userNameTextView=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_user_name);
            holder.schoolTextView=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_school_name);
            holder.goodsLayout=HHViewHelper.getViewByID(convertView,R.id.ll_item_sure_to_order_goods);
            holder.sendWayTextView=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_send_way);
            holder.memoEditText=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_mome);
            holder.goodsTotalTextView=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_goods_total);
            holder.carriageRuleTetView=HHViewHelper.getViewByID(convertView,R.id.tv_order_sure_carriage_rule);
            holder.carriageTextView=HHViewHelper.getViewByID(convertView,R.id.tv_sure_order_send_free);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        OrderCarModel model = getList().get(position);
        // Built once per bind with this position and this row's send-way and carriage text views.
        // The outer listener can then rewrite those exact views, and memo edits land in this
        // position's model.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(position, holder.sendWayTextView, holder.carriageTextView);
        Glide.with(getContext())
                .load(model.getHead_image())
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .override(userImgWidth, userImgWidth)
                .crossFade()
                .transform(new GlideCircleTransform(getContext()))
                  .into(holder.userImageview);
        holder.userNameTextView.setText(model.getNick_name());
        int resId;
        // Sex "0" picks the boy icon; any other value, null included, picks the girl icon.
        if("0".equals(model.getSex())) {
            resId = R.drawable.boy;
        }else{
            resId = R.drawable.girl;
        }
        // Puts the sex icon at the right end of the name text.
        holder.userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
        holder.schoolTextView.setText(model.getSchool_name());
        // A recycled row still holds the previous position's book rows, so they are cleared before
        // new ones are added.
        holder.goodsLayout.removeAllViews();
        float total = 0;
        int book_num = 0;
        // Walks the whole cart list, but only entries whose is_selector is "1" get a row and count
        // toward the total and the book count.
        for (int j = 0; j < model.getShop_cart_list().size(); j++) {
            OrderBookModel bookModel = model.getShop_cart_list().get(j);
            if("1".equals(bookModel.getIs_selector())){
                View child = View.inflate(getContext(), R.layout.view_to_order_goods, null);
                LinearLayout layout = HHViewHelper.getViewByID(child, R.id.ll_order_goods);
                ImageView goodsImageView = HHViewHelper.getViewByID(child,R.id.img_order_sure_gooods);
                TextView goodsNameTextView =HHViewHelper.getViewByID(child,R.id.tv_order_sure_goods_name);
                TextView priceTextView = HHViewHelper.getViewByID(child,R.id.tv_order_car_goods_price);
                TextView numTextView = HHViewHelper.getViewByID(child,R.id.tv_order_sure_num);
                Glide.with(getContext())
                        .load(bookModel.getThumb_img())
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img)
                        .crossFade()
                        .centerCrop()
                          .into(goodsImageView);

                goodsNameTextView.setText(bookModel.getOld_book_name());
                priceTextView.setText(getContext().getString(R.string.rmb)+bookModel.getSale_price());
                numTextView.setText(String.format(getContext().getString(R.string.order_sure_to_num), bookModel.getBuy_num()));
                holder.goodsLayout.addView(child,ll);
                // Quantity and price are parsed with fallbacks of 0 and 0.0. A row with buy_num
                // "2" and sale_price "12.5" adds 25.0 to total and 2 to book_num.
                int buyNum = TurnsUtils.getInt(bookModel.getBuy_num(),0);
                total += buyNum*TurnsUtils.getFloat(bookModel.getSale_price(), 0.0f);
                book_num += buyNum;
                // The tag is the index in the full cart list, not among the selected rows, so the
                // detail click reads the same entry that built this row.
                layout.setTag(j);
                layout.setOnClickListener(new OnSingleClickListener(position,true));
            }
            // This and the following steps are inside the loop and run once per cart entry. The
            // texts left on screen come from the last pass, which by then covers every selected
            // entry. The total prints as the float's string form, such as 25.0.
            holder.goodsTotalTextView.setText(getContext().getString(R.string.rmb)+total);
            float carriage = getCarriage(book_num);
            // The carriage is stored on the model as the float's string form; three books give
            // 15.0, so the model holds "15.0".
            model.setCarriage(carriage+"");
            // Send way "2" shows 0.00 carriage and the second send-way label, while the model
            // keeps the computed carriage. Any other value shows that carriage.
            if("2".equals(model.getSendWay())){
                holder.carriageTextView.setText(getContext().getString(R.string.rmb)+"0.00");
                holder.sendWayTextView.setText(R.string.order_send_way2);
            }else{
                holder.carriageTextView.setText(getContext().getString(R.string.rmb) + model.getCarriage());
                holder.sendWayTextView.setText(R.string.order_send_way1);
            }
            // The send-way text and the carriage-rule text report to the same listener, which
            // passes on the clicked view so the receiver can tell them apart.
            holder.sendWayTextView.setOnClickListener(onSingleClickListener);
            holder.carriageRuleTetView.setOnClickListener(onSingleClickListener);
            // A recycled view drops the memo watcher of its former position and shows this
            // position's memo before it watches for this position.
            holder.memoEditText.removeTextChangedListener(holder.memoWatcher);
            holder.memoEditText.setText(model.getMemo());
            holder.memoWatcher = onSingleClickListener;
            holder.memoEditText.addTextChangedListener(onSingleClickListener);
        }

        return convertView;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public OrderSureToOrderAdapter setOnCarriageChangeListener(OnSureOrderListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * A flat 10 for up to two books, otherwise 5 per book: 0, 1 or 2 books give 10, 3 give 15 and
     * 4 give 20.
     */
    private float getCarriage(int bookNum){
        float carriage = 10;
        if(bookNum > 2){
            carriage = 5*bookNum;
        }
        return carriage;
    }

    private class ViewHolder{
        ImageView userImageview;
        TextView userNameTextView;
        TextView schoolTextView;
        TextView carriageRuleTetView;
        LinearLayout goodsLayout;
        TextView sendWayTextView;
        EditText memoEditText;
        TextWatcher memoWatcher;
        TextView goodsTotalTextView;
        TextView totalTextView;
        TextView carriageTextView;
    }

    /**
     * Plays one of three roles, chosen by the constructor used: it opens the detail screen for a
     * book row when toDetail is true, forwards send-way and carriage-rule clicks, or watches the
     * memo for the entry at posi.
     */
    private class OnSingleClickListener implements View.OnClickListener,TextWatcher{
        private int posi = 0;
        private TextView sendWayTextView;
        private TextView carriageTextView;
        private boolean toDetail=false;

        public OnSingleClickListener(){

        }

        public OnSingleClickListener(int posi,TextView sendWayTextView,TextView carriageTextView){
            this.posi = posi;
            this.sendWayTextView=sendWayTextView;
            this.carriageTextView=carriageTextView;
        }

        public OnSingleClickListener(int posi,boolean toDetail){
            this.posi = posi;
            this.toDetail=toDetail;
        }

        @Override
        public void onClick(View v) {
            Log.i("dev_a", "onClick  posi==" + posi);
            if(toDetail){
                // Reads back the cart index stored as the row's tag at bind time; the cast unboxes
                // the Integer.
                int childPoi = (int) v.getTag();
                Intent intent = new Intent();
                intent.setClass(getContext(),OldBookDescActivity.class);
                intent.putExtra("old_book_id", getList().get(posi).getShop_cart_list().get(childPoi).getOld_book_id());
                getContext().startActivity(intent);
            }else {
                // Hands the outer listener the clicked view, the entry position and the two text
                // views it may rewrite.
                listener.orderOperation(v,posi,sendWayTextView,carriageTextView);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("dev_a", "position==" + posi + "setMemo==" + s.toString());
            getList().get(posi).setMemo(s.toString());
        }
    }
}
