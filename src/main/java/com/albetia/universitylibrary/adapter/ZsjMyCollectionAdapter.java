/*
 * Lists the user's collected second-hand textbooks, one row per ZsjMyCollectionModel, with cover,
 * book name and sale price. Rows are recycled through a ViewHolder kept in the view's tag, and
 * every bind resets all three views from the model at that position.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.ZsjMyCollectionModel;

import java.util.List;

/**
 * 我的二手课本收藏的适配器
 */
public class ZsjMyCollectionAdapter extends HHBaseAdapter<ZsjMyCollectionModel> {

	public ZsjMyCollectionAdapter(Context context,List<ZsjMyCollectionModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_zsj_my_collection, null);
			viewHolder = new ViewHolder();
			viewHolder.bookCoverImageView = HHViewHelper.getViewByID(convertView, R.id.iv_book_cover);
			viewHolder.bookNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_name);
			viewHolder.salePriceTextView = HHViewHelper.getViewByID(convertView, R.id.tv_book_sale_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZsjMyCollectionModel model = getList().get(position);
		String path = model.getThumb_img();
		// The cover is fetched through the image helper for the IMAGE_SAVE_CACHE cache, with
		// default_img_4_5 passed as the placeholder resource.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_4_5, path, viewHolder.bookCoverImageView);
		viewHolder.bookNameTextView.setText(model.getOld_book_name());
		// The price is the rmb string with the sale price appended as it is; a sale price of "12"
		// shows as the rmb text followed by "12".
		viewHolder.salePriceTextView.setText(new StringBuilder(getContext().getString(R.string.rmb)).append(model.getSale_price()).toString());
		return convertView;
	}

	/**
	 * 存放控件的集合
	 */
	private class ViewHolder {
		ImageView bookCoverImageView;
		TextView salePriceTextView, bookNameTextView;
	}
}
