/*
 * Creates one full-size, centre-cropped ImageView per banner page, loads the advert's image
 * through HHImageUtils with default_img_5_3 as the default, and adds the view to the pager's
 * container. The view is also returned as the page's key object. A tap starts WebViewActivity with
 * the "title" and "url" extras that the activity reads.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.adapter.HHPagerAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.WebViewActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.MainAdvertModel;

import java.util.List;

/**
 * Banner pages, one image per advert. A tap on an advert with a link opens it in WebViewActivity.
 */
public class CommonAdvertAdapter extends HHPagerAdapter<MainAdvertModel> {

	public CommonAdvertAdapter(Context context, List<MainAdvertModel> list) {
		// The base constructor takes the list first and the context second, the reverse of this
		// constructor's order.
		super(list, context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position, final MainAdvertModel model) {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_3,
				model.getImage(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank advert of an empty list has no link, so its tap does nothing.
				if (!TextUtils.isEmpty(model.getLinkUrl())) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					// An empty title falls back to the app name, so an advert with a link but no
					// title opens a page titled with the app name.
					intent.putExtra("title", TextUtils.isEmpty(model.getTitle())
							? getContext().getString(R.string.app_name) : model.getTitle());
					intent.putExtra("url", model.getLinkUrl());
					getContext().startActivity(intent);
				}
			}
		});
		// The pager does not attach the page itself; instantiateItem has to add the view to the
		// container.
		container.addView(imageView);
		return imageView;
	}
}
