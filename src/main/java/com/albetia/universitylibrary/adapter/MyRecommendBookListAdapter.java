/*
 * Binds recommended-book rows to a list view, reusing each recycled row's child views through a
 * ViewHolder stored as the row's tag. For each position it loads the cover with Glide over a
 * placeholder, shows the purchased badge by the book's purchase flag, and fills name, author and a
 * formatted user count.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.MyRecommendBookListModel;

import java.util.List;

/**
 * 推荐图书列表的adapter
 * 
 */
public class MyRecommendBookListAdapter extends HHBaseAdapter<MyRecommendBookListModel> {

	
	public MyRecommendBookListAdapter(Context context, List<MyRecommendBookListModel> list) {
		super(context, list);
	}
	
	/**
	 * Inflates the row and looks up its five views only when there is no row to recycle; otherwise
	 * it takes them from the tag. Every field is then set again on each call, because a recycled
	 * row still shows the previous book's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_my_recommend_book_list, null);
			holder = new ViewHolder();
			holder.recommendBookImageView = HHViewHelper.getViewByID(convertView, R.id.img_recommend_book);
			holder.isPurchasedTextView = HHViewHelper.getViewByID(convertView, R.id.tv_is_purchased);
			holder.recommendBookNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_recommend_book_name);
			holder.recommendBookAuthorTextView = HHViewHelper.getViewByID(convertView, R.id.tv_recommend_book_author);
			holder.recommendBookUserCountTextView = HHViewHelper.getViewByID(convertView, R.id.tv_recommend_book_user_count);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyRecommendBookListModel rbModel = getList().get(position);
		int padding = HHDensityUtils.dip2px(getContext(), 1);
		// Loads the cover image as a bitmap and shows the default 4:5 drawable until it arrives or
		// if the load fails.
		Glide.with(getContext()).load(rbModel.getSource_img()).asBitmap().placeholder(R.drawable.default_img_4_5).into(holder.recommendBookImageView);
		// Only the exact string "0" hides the badge, so any other value, null included, shows it.
		// INVISIBLE keeps the badge's space, so the row layout does not shift between bought and
		// unbought books.
		if ("0".equals(rbModel.getIs_purchase())) {
			holder.isPurchasedTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.isPurchasedTextView.setVisibility(View.VISIBLE);
		}
		holder.recommendBookNameTextView.setText(rbModel.getRecommend_book_name());
		holder.recommendBookAuthorTextView.setText(rbModel.getAuthor());
		// The localized template gets the user count filled in by String.format, so the template
		// must contain a placeholder that matches the count's type.
		holder.recommendBookUserCountTextView.setText(String.format(getContext().getString(R.string.recommend_book_user_count), rbModel.getUser_count()));
		return convertView;
	}

	/**
	 * Caches the row's child views so that binding a recycled row needs no further view lookups.
	 */
	class ViewHolder {
		ImageView recommendBookImageView;
		TextView isPurchasedTextView;
		TextView recommendBookNameTextView;
		TextView recommendBookAuthorTextView;
		TextView recommendBookUserCountTextView;
	}

}
