/*
 * Binds second-hand book listings to item_old_book_list rows. A new row has its views looked up
 * once and kept in a ViewHolder tag. Every call then refills those views from the model at the
 * given position: the cover comes through HHImageUtils, the seller avatar through Glide, and then
 * the text fields and the gender icon are set.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.OldBookListModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;

import java.util.List;

/**
 * 二手书列表的适配器
 */
public class OldBookListAdapter extends HHBaseAdapter<OldBookListModel> {

	/**
	 * Fetched in the constructor with the IMAGE_SAVE_CACHE setting and shared by every row this
	 * adapter binds.
	 */
	private HHImageUtils hhImageUtils;

	public OldBookListAdapter(Context context, List<OldBookListModel> list) {
		super(context, list);
		hhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up views only for a fresh row. A reused row returns its holder through
		// getTag, which skips every lookup.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_old_book_list, null);
			holder = new ViewHolder();
			holder.bookCoverImageView = HHViewHelper.getViewByID(convertView,R.id.iv_book_cover);
			holder.addTimeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_add_time);
			holder.agingdegreeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_agingdegree);
			holder.salePriceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_sale_price);
			holder.marketPriceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_market_price);
			holder.publishHouseTextView = HHViewHelper.getViewByID(convertView,R.id.tv_book_publish_house);
			holder.authorTextView = HHViewHelper.getViewByID(convertView,R.id.tv_book_author);
			holder.bookNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_name);
			holder.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_count);
			holder.headImageView = HHViewHelper.getViewByID(convertView,R.id.iv_head_old);
			holder.nameTextView = HHViewHelper.getViewByID(convertView,R.id.tv_old_user_name);
			holder.schoolTextView = HHViewHelper.getViewByID(convertView,R.id.tv_old_user_school);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All views are rewritten on each bind, since a reused row still holds the values of
		// whichever item it showed before.
		OldBookListModel model = getList().get(position);
		String pic = model.getThumb_img();
		hhImageUtils.loadImage(R.drawable.default_img_4_5, pic, holder.bookCoverImageView);
		// For the avatar, default_head is shown during loading and on error. The image is cut to a
		// circle at 30 by 30 pixels and faded in.
		Glide.with(getContext()).load(model.getHead_image()).placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).transform(new GlideCircleTransform(getContext())).override(30, 30)
				.crossFade().into(holder.headImageView);
		holder.addTimeTextView.setText(model.getAdd_time());
		holder.agingdegreeTextView.setText(model.getAgingdegree_str());
		// The rmb string is placed before the value, so a sale price of 8 reads as that text
		// followed by 8.
		holder.salePriceTextView.setText(getContext().getString(R.string.rmb) + model.getSale_price());
		// Strike-through is added to the paint's flags, keeping anti-aliasing.
		holder.marketPriceTextView.getPaint().setFlags(holder.marketPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.marketPriceTextView.setText(getContext().getString(R.string.rmb) + model.getMarket_price());
		holder.publishHouseTextView.setText(model.getPublish_house());
		holder.authorTextView.setText(model.getAuthor());
		holder.bookNameTextView.setText(model.getOld_book_name());
		holder.nameTextView.setText(model.getNick_name());
		holder.schoolTextView.setText(model.getSchool_name());
		// The count is followed by the ben string, so a stock of 2 shows 2 and then that text.
		holder.countTextView.setText(model.getStock_num()+ getContext().getString(R.string.ben));
		// Only "0" gives the men icon at the start of the name. Every other value gives the women
		// icon.
		if (model.getSex().equals("0")) {// 0男
			holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_men, 0, 0, 0);
		} else {// 1女
			holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_women, 0, 0, 0);
		}
		return convertView;
	}
  
	/**
	 * Caches the twelve views of one row so that reused rows skip the lookups.
	 */
	private class ViewHolder {
		TextView bookNameTextView;
		TextView nameTextView;
		TextView schoolTextView;
		TextView countTextView;
		ImageView headImageView;
		TextView agingdegreeTextView;
		TextView authorTextView;
		TextView publishHouseTextView;
		TextView addTimeTextView;
		TextView salePriceTextView;
		TextView marketPriceTextView;
		ImageView bookCoverImageView;
	}
}
