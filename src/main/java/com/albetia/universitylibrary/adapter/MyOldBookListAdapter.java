/*
 * Shows old book models as tiles, each with a rounded thumbnail and a name. The constructor
 * computes one shared size for all thumbnails and gets the image helper once. getView reuses
 * inflated tiles through the holder in their tag, and reapplies the size, thumbnail and name on
 * every call.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.OldBookListModel;

import java.util.List;

@SuppressLint("InflateParams")
public class MyOldBookListAdapter extends HHBaseAdapter<OldBookListModel> {

	private LinearLayout.LayoutParams params;
	private HHImageUtils imageUtils;

	public MyOldBookListAdapter(Context context, List<OldBookListModel> list) {
		super(context, list);
		// Thumbnail width is half the screen after 40dp is taken off, and the height is 5/4 of
		// that; e.g. a 720px screen where 40dp is 80px gives 320 by 400.
		int dev = HHScreenUtils.getScreenWidth(context) - HHDensityUtils.dip2px(context, 40);
		int width = dev/2;
		// width * 5 is evaluated before / 4, so integer division truncates only once; a width of
		// 321 gives 401.
		int height = width * 5/4;
		params = new LinearLayout.LayoutParams(width, height);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_my_old_book_list, null);
			holder = new ViewHolder();
			holder.imageView = HHViewHelper.getViewByID(convertView, R.id.image1);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_zuo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All thumbnails share this single params object, so changing it resizes every tile.
		holder.imageView.setLayoutParams(params);
		OldBookListModel model = getList().get(position);
		imageUtils.loadImage(R.drawable.default_img_5_4, model.getThumb_img(), holder.imageView);
		holder.nameTextView.setText(model.getOld_book_name());
		return convertView;
	}
	
	private class ViewHolder{
		RoundedImageView imageView;
		TextView nameTextView;
	}

	
}
