/*
 * Splits one shared class list into fixed-size pages, with one adapter instance per page. Each
 * page-relative position becomes an absolute list index by adding pageIndex*pageSize. getCount
 * decides how many cells the page shows, getItem and getItemId apply the offset, and getView fills
 * a recycled cell with the class name and image.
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
import com.albetia.universitylibrary.model.OldBookClassModel;

import java.util.List;

/**
 * One page of the class grid: the items pageIndex*pageSize up to (pageIndex+1)*pageSize of the
 * whole class list. Positions are page-relative.
 */
public class GridViewClassAdapter extends HHBaseAdapter<OldBookClassModel> {
	/** 当前页码，从0开始 */
	private int pageIndex;
	/** 每页显示的个数 */
	private int pageSize;

	public GridViewClassAdapter(Context context, List<OldBookClassModel> list, int pageIndex, int pageSize) {
		super(context, list);
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * Example with 23 classes and pageSize 10: page 0 tests 23 > 10 and shows 10, while page 2
	 * tests 23 > 30, fails, and shows 23 - 20 = 3. With exactly 20 classes, page 1 falls to the
	 * else branch and still gets 20 - 10 = 10. A page must start inside the list, or the count
	 * comes out negative.
	 */
	@Override
	public int getCount() {
		// A full page holds pageSize items; the last page holds what is left.
		return getList().size() > (pageIndex + 1) * pageSize ? pageSize : (getList().size() - pageIndex * pageSize);
	}

	@Override
	public OldBookClassModel getItem(int position) {
		// Position 0 on page 2 with pageSize 10 reads list index 20.
		return getList().get(position + pageIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		// The id is the absolute list index, so ids from different pages over the same list never
		// collide.
		return position + pageIndex * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_grid_class, null);
			holder.classImageView = HHViewHelper.getViewByID(convertView, R.id.img_grid_class);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_grid_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Goes through getItem so the page offset is applied before the model is read.
		OldBookClassModel model = getItem(position);
		holder.nameTextView.setText(model.getBook_class_name());
		// Loads the class image into the cell through the image utility bound to the app image
		// cache directory, passing default_img together with the image address.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img,
				model.getBook_class_img(), holder.classImageView);
		return convertView;
	}

	private class ViewHolder {
		ImageView classImageView;
		TextView nameTextView;
	}
}
