/*
 * Lists recommended books as cards with a cover image, a name and a formatted comment count.
 * getView reuses each inflated card through the holder in its tag and loads the cover through the
 * image helper with a placeholder. It also resets the card layout's margins on every call, so
 * spacing stays correct as views move between positions.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.GoodBookListModel;

import java.util.List;

/**
 * 推荐书籍
 *
 */
public class GoodBookListAdapter extends HHBaseAdapter<GoodBookListModel> {

	public GoodBookListAdapter(Context context, List<GoodBookListModel> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.include_main_good_book, null);
			hodler.imageView = HHViewHelper.getViewByID(convertView, R.id.img_main_tui_image);
			hodler.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_main_tui_name);
			hodler.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_main_tui_count);
			hodler.layout = HHViewHelper.getViewByID(convertView, R.id.ll_main_tui_layout);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		GoodBookListModel model = getList().get(position);
		// The default image shows until the model's big image is loaded, using the helper instance
		// obtained for IMAGE_SAVE_CACHE.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(R.drawable.default_img, model.getBig_img(), hodler.imageView);
		
		hodler.nameTextView.setText(model.getGood_book_name());
		// main_tui_count is used as a format pattern filled with the comment count, so it needs a
		// placeholder that matches the count's type.
		hodler.countTextView.setText(String.format(getContext().getString(R.string.main_tui_count), model.getComment_count()));
		
		// The cast requires the card layout's parent to be a LinearLayout; the params object is
		// edited and then set back so the new margins take effect.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hodler.layout.getLayoutParams();
		// Margins are raw pixels, not dp: 10 on the left, right and top.
		int pp = 10;
		params.leftMargin = pp;
		params.rightMargin = pp;
		params.topMargin = pp;
		// Only the last row gets a bottom margin. Between rows, the gap is the next row's top
		// margin alone, also in a recycled view that was the last row.
		if (position == getList().size() - 1) {
			params.bottomMargin = pp;
		} else {
			params.bottomMargin = 0;
		}
		hodler.layout.setLayoutParams(params);
		return convertView;
	}
	
	private class ViewHodler{
		ImageView imageView;
		TextView nameTextView,countTextView;
		LinearLayout layout;
	}
	
}
