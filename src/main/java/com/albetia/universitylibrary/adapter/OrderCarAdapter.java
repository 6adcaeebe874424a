/*
 * Renders a shopping cart in which each OrderCarModel row is one seller, with a select-all
 * checkbox, avatar, nick name and school, plus a nested list of OrderBookModel goods rebuilt on
 * every bind. Each goods entry has a checkbox, image, name, price, quantity with minus and plus
 * buttons, and a shortage note. A click on a goods body opens OldBookDescActivity for that book.
 * Any other click goes to the OnOrderOperationListener set by setOnOperationListener, along with
 * the row position and, for goods controls, that entry's quantity TextView. The child index
 * travels in the clicked view's Integer tag.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.OldBookDescActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.OnOrderOperationListener;
import com.albetia.universitylibrary.model.OrderBookModel;
import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.TurnsUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public class OrderCarAdapter extends HHBaseAdapter<OrderCarModel>{
	
	private int userImgWidth, goodsImgWidth;
	/**
	 * One LayoutParams object (full width, wrap height) is shared by every goods entry added to
	 * any row.
	 */
	private LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private OnOrderOperationListener orderOperationListener;

	public OrderCarAdapter(Context context, List<OrderCarModel> list) {
		super(context, list);
		userImgWidth = HHDensityUtils.dip2px(getContext(), 30);
		goodsImgWidth = HHDensityUtils.dip2px(getContext(), 60);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder caches only the seller-level views, because the goods entries are inflated
		// again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_order_car, null);
			holder.firstBox = HHViewHelper.getViewByID(convertView, R.id.cb_order_car_first);
			holder.userImageView = HHViewHelper.getViewByID(convertView, R.id.img_order_car_user);
			holder.userNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_car_user_name);
			holder.schoolNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_order_car_school_name);
			holder.goodsLayout = HHViewHelper.getViewByID(convertView, R.id.ll_order_car_goods);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCarModel model = getList().get(position);
		OnsingleClickListener listener = new OnsingleClickListener(position);
		//是否全部选中
		holder.firstBox.setChecked("1".equals(model.getIs_sclect()));
		holder.firstBox.setOnClickListener(listener);
		//商家头像
		Glide.with(getContext()).load(model.getHead_image()).
		placeholder(R.drawable.default_head).error(R.drawable.default_head).
		override(userImgWidth, userImgWidth).crossFade().
		transform(new GlideCircleTransform(getContext())).into(holder.userImageView);
		//商家或店主昵称
		holder.userNameTextView.setText(model.getNick_name());
		//性别
		int sexId = "0".equals(model.getSex()) ? R.drawable.boy : R.drawable.girl;
		holder.userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexId, 0);
		//学校名称
		holder.schoolNameTextView.setText(model.getSchool_name());
		//删除后重新addview，防止复用此布局导致显示不正确的问题
		holder.goodsLayout.removeAllViews();
		// removeAllViews above clears the entries left over from the previous use of this row.
		// Every goods entry is then freshly inflated, and an empty shop_cart_list leaves the goods
		// area empty.
		for (int i = 0; i < model.getShop_cart_list().size(); i++) {
			OrderBookModel bookModel = model.getShop_cart_list().get(i);
			View view = View.inflate(getContext(), R.layout.item_order_car_goods, null);
			LinearLayout goodsLayout = HHViewHelper.getViewByID(view, R.id.ll_order_car_base_goods);
			// Stores the child index that onClick reads to find which book's detail to open.
			goodsLayout.setTag(i);
			CheckBox box = HHViewHelper.getViewByID(view, R.id.cb_order_car_goods);
			ImageView goodsImageView = HHViewHelper.getViewByID(view, R.id.img_order_car_gooods);
			TextView goodsNameTextView = HHViewHelper.getViewByID(view, R.id.tv_order_car_goods_name);
			TextView goodsPriceTextView = HHViewHelper.getViewByID(view, R.id.tv_order_car_goods_price);
			ImageView cutImageView = HHViewHelper.getViewByID(view, R.id.img_order_car_coust);
			TextView numTextView = HHViewHelper.getViewByID(view, R.id.tv_order_car_num);
			TextView notEnoughTextView = HHViewHelper.getViewByID(view, R.id.tv_order_car_not_enough);
			ImageView addImageView = HHViewHelper.getViewByID(view, R.id.img_order_car_add);
			// Each goods entry gets its own listener that holds its quantity view, so the
			// operation listener can update the shown count in place.
			OnsingleClickListener goodsListener = new OnsingleClickListener(position, numTextView);
			//每件商品的选中状态
			box.setChecked("1".equals(bookModel.getIs_selector()));
			//库存数量不小于购买数量时，隐藏不足提示语
			int buyNum = TurnsUtils.getInt(bookModel.getBuy_num(), 0);
			int stockNum = TurnsUtils.getInt(bookModel.getStock_num(), 0);
			// Both counts are parsed with 0 as the fallback. For example, buy 2 with stock 2 hides
			// the note, while buy 3 with stock 2 leaves it as inflated. Entries are freshly
			// inflated, so no reset is needed.
			if(buyNum <= stockNum){
				notEnoughTextView.setVisibility(View.GONE);
			}
			//商品图片
			Glide.with(getContext()).load(bookModel.getThumb_img()).
			placeholder(R.drawable.default_img).error(R.drawable.default_img).
			crossFade().centerCrop().into(goodsImageView);
			//商品名称
			goodsNameTextView.setText(bookModel.getOld_book_name());
			//销售价
			goodsPriceTextView.setText(getContext().getString(R.string.rmb)  + bookModel.getSale_price());
			//购买数量
			numTextView.setText(bookModel.getBuy_num());
			holder.goodsLayout.addView(view, ll);
			// The checkbox and the minus and plus buttons carry the child index i, which the
			// operation listener needs together with the row position.
			box.setTag(i);
			cutImageView.setTag(i);
			addImageView.setTag(i);
			box.setOnClickListener(goodsListener);
			addImageView.setOnClickListener(goodsListener);
			cutImageView.setOnClickListener(goodsListener);
			goodsLayout.setOnClickListener(goodsListener);
		}
		return convertView;
	}
	
	/**
	 * 设置订单操作监听器
	 * @param orderOperationListener 监听器对象
	 */
	public OrderCarAdapter setOnOperationListener(OnOrderOperationListener orderOperationListener){
		this.orderOperationListener = orderOperationListener;
		return this;
	}

	private class ViewHolder{
		LinearLayout goodsLayout;
		CheckBox firstBox;
		TextView userNameTextView,schoolNameTextView;
		ImageView userImageView;
	}
	
	private class OnsingleClickListener implements View.OnClickListener{
		private int posi;
		private TextView numTextView;
		public OnsingleClickListener() {
			super();
		}

		public OnsingleClickListener(int posi, TextView numTextView) {
			super();
			this.posi = posi;
			this.numTextView = numTextView;
		}

		public OnsingleClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicks are told apart by view id: the goods body opens the detail page, and every
			// other control is passed on.
			if (id == R.id.ll_order_car_base_goods) {
				//点击具体的某个商品时，跳转到详情
				int childPoi = (Integer) v.getTag();
				Intent intent = new Intent();
				intent.setClass(getContext(), OldBookDescActivity.class);
				intent.putExtra("old_book_id", getList().get(posi).getShop_cart_list().get(childPoi).getOld_book_id());
				getContext().startActivity(intent);
			}else if (orderOperationListener != null) {
				orderOperationListener.orderOperation(v, posi, numTextView);
			}
		}
	}
}
