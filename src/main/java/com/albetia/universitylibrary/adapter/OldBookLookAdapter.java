/*
 * Shows visitor avatars as circular images in square boxes of one size, computed once from the
 * screen width.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.OldBookLookModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;

import java.util.List;

public class OldBookLookAdapter extends HHBaseAdapter<OldBookLookModel> {

	/**
	 * A single LayoutParams is built in the constructor and applied to every row's image, so each
	 * avatar has the same width and height.
	 */
	private LinearLayout.LayoutParams params;

	public OldBookLookAdapter(Context context, List<OldBookLookModel> list) {
		super(context, list);
		int width = HHScreenUtils.getScreenWidth(getContext());
		// This is integer arithmetic. On a screen 1080 pixels wide, where dip2px returns 210, each
		// side is (1080 - 210) / 10 = 87.
		width = (width - HHDensityUtils.dip2px(context, 70)) / 10;
		params = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_head_image,
					null);
			hodler.headImageView = HHViewHelper.getViewByID(convertView,
					R.id.iv_head_image);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		OldBookLookModel model = getList().get(position);
		// The params are set on each bind, so a reused row keeps the same square size whatever it
		// showed before.
		hodler.headImageView.setLayoutParams(params);
		Glide.with(getContext()).load(model.getVisit_head_image())
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).centerCrop()
				.transform(new GlideCircleTransform(getContext())).crossFade()
				.into(hodler.headImageView);
		return convertView;
	}

	private class ViewHodler {
		ImageView headImageView;
	}

}
