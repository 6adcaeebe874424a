/*
 * Lists the second-hand textbooks the user has put up for sale, one row per ZsjMysellModel. Each
 * row shows the cover, name, author, publisher, added time, condition, sale price, struck-through
 * market price and the number sold. Rows are recycled through a ViewHolder in the view's tag, and
 * every bind rewrites each field, so a reused row shows nothing from its earlier item.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.ZsjMysellModel;

import java.util.List;

/**
 * 我卖出的二手课本适配器
 */
public class ZsjMySellAdapter extends HHBaseAdapter<ZsjMysellModel> {

	
	public ZsjMySellAdapter(Context context, List<ZsjMysellModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The nine child views are looked up once, when the row is inflated; recycled rows reuse
		// the holder instead.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_zsj_my_sell, null);
			viewHolder = new ViewHolder();
			viewHolder.bookCoverImageView = HHViewHelper.getViewByID(convertView, R.id.iv_book_cover);
			viewHolder.addTimeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_add_time);
			viewHolder.agingdegreeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_agingdegree);
			viewHolder.salePriceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_sale_price);
			viewHolder.marketPriceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_market_price);
			viewHolder.publishHouseTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_publish_house);
			viewHolder.authorTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_author);
			viewHolder.bookNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_name);
			viewHolder.saleTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_sale_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZsjMysellModel model = getList().get(position);
		String path = model.getThumb_img();
		// The cover loads through the image helper for the IMAGE_SAVE_CACHE cache, with
		// default_img_4_5 passed as the placeholder resource.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_4_5, path, viewHolder.bookCoverImageView);
		viewHolder.addTimeTextView.setText(model.getAdd_time());
		viewHolder.agingdegreeTextView.setText(model.getAgingdegree_str());
		// Both prices are the rmb string followed by the raw model value, so a sale price of "8"
		// and a market price of "20" show as rmb then "8", and rmb then "20".
		viewHolder.salePriceTextView.setText(new StringBuilder(
				getContext().getString(R.string.rmb)).append(
				model.getSale_price()).toString());
		// Strike-through is added to the paint's flags, keeping anti-aliasing. The market price is
		// always shown struck through, and setting it again on each bind gives the same result.
		viewHolder.marketPriceTextView.getPaint().setFlags(
				viewHolder.marketPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.marketPriceTextView.setText(new StringBuilder(
				getContext().getString(R.string.rmb)).append(
				model.getMarket_price()).toString());
		viewHolder.publishHouseTextView.setText(model.getPublish_house());
		viewHolder.authorTextView.setText(model.getAuthor());
		viewHolder.bookNameTextView.setText(model.getOld_book_name());
		// The sold count fills the placeholder in the sale_num format string, so its type must
		// match that placeholder or String.format throws.
		viewHolder.saleTextView.setText(String.format(getContext()
				.getString(R.string.sale_num), model.getSale_num()));
		return convertView;
	}

	/**
	 * The holder's fields are filled in the inflate branch and read back through getTag in the
	 * recycle branch.
	 */
	private class ViewHolder {
		ImageView bookCoverImageView;
		TextView bookNameTextView, authorTextView,
				publishHouseTextView, salePriceTextView, marketPriceTextView,
				saleTextView, addTimeTextView, agingdegreeTextView;
	}
}
