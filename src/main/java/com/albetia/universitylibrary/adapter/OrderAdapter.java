/*
 * Binds each OrderModel to an item_order row that shows the order number, state, a person's avatar
 * and name, the book, its price, quantity and total, and up to three action buttons. The type
 * passed to the constructor (1 by default) sets whose details appear: with 1 the buyer's head
 * image and nick name are shown, otherwise the merchant's. Each visible action button carries an
 * Integer tag that names its action. A per-row OnSingleClickListener passes the clicked view and
 * row position to the listener set by setOnAdapterViewClickListener, and the receiver reads the
 * tag to tell the actions apart.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.OnAdapterViewClickListener;
import com.albetia.universitylibrary.model.OrderModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.TurnsUtils;

import java.util.List;

/**
 * Suppresses deprecation warnings, which covers the single-argument Html.fromHtml used for the
 * total line.
 */
@SuppressWarnings("deprecation")
public class OrderAdapter extends HHBaseAdapter<OrderModel>{
	
	/**
	 * Stays null until setOnAdapterViewClickListener is called, and button clicks do nothing while
	 * it is null.
	 */
	private OnAdapterViewClickListener clickListener;
	/**
	 * Pixel sizes for the 30dp avatar and the 60dp book image, converted once per adapter rather
	 * than on every bind.
	 */
	private int userImgWidth, goodsImgWidth;
	/**
	 * Only the constructors assign it, so each row built by one adapter uses the same mode.
	 */
	private int type = 1;
	
	
	public OrderAdapter(Context context, List<OrderModel> list) {
		super(context, list);
		userImgWidth = HHDensityUtils.dip2px(getContext(), 30);
		goodsImgWidth = HHDensityUtils.dip2px(getContext(), 60);
	}
	
	/**
	 * Same as the two-argument constructor, but it also sets the display mode: 2 gives the "talk
	 * with shoper" caption and merchant details.
	 */
	public OrderAdapter(Context context, List<OrderModel> list, int type) {
		super(context, list);
		userImgWidth = HHDensityUtils.dip2px(getContext(), 30);
		goodsImgWidth = HHDensityUtils.dip2px(getContext(), 60);
		this.type = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, and the views it finds are cached in a ViewHolder kept
			// in the row's tag for reuse.
			convertView = View.inflate(getContext(), R.layout.item_order, null);
			holder.noTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_order_sn);
			holder.stateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_my_order_state);
			holder.userImageView = HHViewHelper.getViewByID(convertView, R.id.img_order_user);
			holder.userNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_user_name);
			holder.schoolTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_school_name);
			holder.goodsImageView = HHViewHelper.getViewByID(convertView, R.id.img_order_gooods);
			holder.goodsNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_goods_name);
			holder.priceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_goods_price);
			holder.buyCountTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_num);
			holder.totalTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_all_money);
			holder.operation1TextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_operation1);
			holder.operation2TextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_operation2);
			holder.operation3TextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_operation3);
			// The operation1 caption depends only on type, which never changes after construction,
			// so it is set once when the row is inflated and not on every bind.
			if (type == 2) {
				holder.operation1TextView.setText(R.string.order_talk_with_shoper);
			}else{
				holder.operation1TextView.setText(R.string.order_talk_with_buyer);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderModel model = getList().get(position);
		// A new listener is made on each bind so that a recycled row reports its current position
		// and not the one it was first built for.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		//订单编号
		holder.noTextView.setText(String.format(getContext().
				getString(R.string.order_sn), model.getOrder_sn()));
		//订单状态
		holder.stateTextView.setText(model.getOrder_state_str());
		//用户或店主头像
		String imgPath = type == 1
				? model.getHead_image():model.getMerchant_head_image();
		// Loads the avatar at 30dp square and crops it to a circle. The default_head drawable
		// shows while it loads and if the load fails.
		Glide.with(getContext()).load(imgPath).
		placeholder(R.drawable.default_head).error(R.drawable.default_head).
		override(userImgWidth, userImgWidth).crossFade().transform(new GlideCircleTransform(getContext())).
		into(holder.userImageView);
		//用户或店主昵称
		holder.userNameTextView.setText(type == 1
				?model.getNick_name():model.getMerchant_name());
		//性别
		int sexId = "0".equals(model.getSex()) ? R.drawable.boy : R.drawable.girl;
		// The sex value "0" gives the boy icon, and any other value, null included, gives the girl
		// icon, drawn to the right of the name.
		holder.userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexId, 0);
		//学校名称
		holder.schoolTextView.setText(model.getSchool_name());
		//二手书商品图片
		Glide.with(getContext()).load(model.getThumb_img()).
		placeholder(R.drawable.default_img).error(R.drawable.default_img).
		override(goodsImgWidth, goodsImgWidth).crossFade().centerCrop().into(holder.goodsImageView);
		//二手书商品名称
		holder.goodsNameTextView.setText(model.getOld_book_name());
		//二手书商品销售价
		holder.priceTextView.setText(getContext().getString(R.string.rmb) + model.getSale_price());
		//购买数量
		holder.buyCountTextView.setText(String.format(getContext().
				getString(R.string.order_sure_to_num), model.getBuy_num()));
		//总计
		float finalFees = TurnsUtils.getFloat(model.getFinal_fees(), 0.0F);
		// Shows final_fees when it parses above zero (the parser is given 0.0F as its fallback),
		// otherwise order_total_fees. For example, "12.5" is shown as is, while "0" or "" falls
		// back to the order total.
		String payTotal = finalFees > 0.0F ? model.getFinal_fees() : model.getOrder_total_fees();
		// The formatted string is parsed as HTML, so markup in the order_need_pay_total resource
		// shows as styled text.
		Spanned total = Html.fromHtml(String.format(getContext().
				getString(R.string.order_need_pay_total), payTotal));
		holder.totalTextView.setText(total);
		//设置默认显示的操作按钮
		holder.operation1TextView.setTag(1);
		holder.operation2TextView.setVisibility(View.GONE);
		holder.operation3TextView.setVisibility(View.GONE);
		// Mode 2 with refund_state "1": order_state 1 gives cancel (2); 2 gives cancel (2) and pay
		// (3); 3 gives apply (4); 4 gives confirm (5); 5 to 7 give delete (6). refund_state "3"
		// gives delete (6), and any other refund_state shows only operation1.
		if (type == 2) {
			if ("1".equals(model.getRefund_state())) {
				switch (model.getOrder_state() ) {
					case "1":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_cancel);
						holder.operation3TextView.setTag(2);
						break;
					case "2":
						holder.operation2TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation2TextView.setText(R.string.order_cancel);
						holder.operation3TextView.setText(R.string.order_to_pay);
						holder.operation2TextView.setTag(2);
						holder.operation3TextView.setTag(3);
						break;
					case "3":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_apply);
						holder.operation3TextView.setTag(4);
						break;
					case "4":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_sure);
						holder.operation3TextView.setTag(5);
						break;
					case "5":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
					case "6":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
					case "7":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
				}
			}else if ("3".equals(model.getRefund_state())) {
				holder.operation3TextView.setVisibility(View.VISIBLE);
				holder.operation3TextView.setText(R.string.order_del);
				holder.operation3TextView.setTag(6);
			}
		}else{
			// Other modes with refund_state "1": order_state 1 gives refuse (7) and confirm price
			// (8); 2 gives refuse (7); 3 gives send (9); 5 to 7 give delete (6). State 4 and
			// unlisted states show only operation1. refund_state "3" gives delete (6), and any
			// other value gives operation3 with tag 10.
			if ("1".equals(model.getRefund_state())) {
				switch (model.getOrder_state()) {
					case "1":
						holder.operation2TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation2TextView.setText(R.string.order_refuse);
						holder.operation3TextView.setText(R.string.order_sure_price);
						holder.operation2TextView.setTag(7);
						holder.operation3TextView.setTag(8);
						break;
					case "2":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_refuse);
						holder.operation3TextView.setTag(7);
						break;
					case "3":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_send);
						holder.operation3TextView.setTag(9);
						break;
					case "5":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
					case "6":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
					case "7":
						holder.operation3TextView.setVisibility(View.VISIBLE);
						holder.operation3TextView.setText(R.string.order_del);
						holder.operation3TextView.setTag(6);
						break;
				}
			}else if ("3".equals(model.getRefund_state())) {
				holder.operation3TextView.setVisibility(View.VISIBLE);
				holder.operation3TextView.setText(R.string.order_del);
				holder.operation3TextView.setTag(6);
			}else{
				holder.operation3TextView.setVisibility(View.VISIBLE);
				holder.operation3TextView.setText(R.string.order_sure_apply);
				holder.operation3TextView.setTag(10);
			}
		}
		
		// The same listener goes on all three buttons, and each one's tag tells the receiver which
		// action was chosen.
		holder.operation1TextView.setOnClickListener(listener);
		holder.operation2TextView.setOnClickListener(listener);
		holder.operation3TextView.setOnClickListener(listener);
		return convertView;
	}
	/**
	 * Holds the views found at inflation so that binding skips repeated view lookups.
	 */
	private class ViewHolder{
		TextView noTextView,stateTextView,userNameTextView,
		schoolTextView,totalTextView,goodsNameTextView,
		priceTextView,buyCountTextView,operation1TextView,
		operation2TextView,operation3TextView;
		ImageView userImageView,goodsImageView;
	}
	/**
	 * 设置条目点击事件监听器
	 * @param clickListener 监听器对象
	 */
	public void setOnAdapterViewClickListener(OnAdapterViewClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Captures a row position and forwards clicks with it. The no-argument constructor leaves the
	 * position at 0.
	 */
	private class OnSingleClickListener implements View.OnClickListener{

		private int posi = 0;

		public OnSingleClickListener() {
			super();
		}

		public OnSingleClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while no listener is set.
			if (clickListener != null) {
				clickListener.onClick(v, posi);
			}
		}
		
	}
}
