/*
 * Binds system-message rows to a list view, reusing child views through a ViewHolder stored as the
 * row's tag. Each row shows an icon loaded through a shared image helper, the title, time and
 * content text, and a state marker.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.model.MySystemMsgModel;

import java.util.List;

public class MySystemMsgAdapter extends HHBaseAdapter<MySystemMsgModel> {

	/**
	 * Image helper obtained once per adapter for the IMAGE_SAVE_CACHE location and used for every
	 * row's icon.
	 */
	private HHImageUtils mHhImageUtils;

	public MySystemMsgAdapter(Context context, List<MySystemMsgModel> list) {
		super(context, list);
		mHhImageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_system_msg, null);
			hodler.headImageView = HHViewHelper.getViewByID(convertView, R.id.img_system_msg_head);
			hodler.stateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_state);
			hodler.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_name);
			hodler.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_time);
			hodler.desTextView = HHViewHelper.getViewByID(convertView, R.id.tv_system_msg_des);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MySystemMsgModel model = getList().get(position);
		// Loads the message's type image into the round head view, with the system_img drawable
		// passed as the default image.
		mHhImageUtils.loadImage(R.drawable.system_img, model.getType_img(), hodler.headImageView);
		hodler.nameTextView.setText(model.getTitle());
		hodler.timeTextView.setText(model.getAdd_time());
		hodler.desTextView.setText(model.getContent());
		// The marker shows for every state except "2", null included. GONE removes its space
		// entirely, and the marker is set on every bind so a recycled row never keeps a stale
		// marker.
		if (!"2".equals(model.getState())) {
			hodler.stateTextView.setVisibility(View.VISIBLE);
		} else {
			hodler.stateTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the five child views found when the row is first inflated.
	 */
	private class ViewHodler {
		CircleImageView headImageView;
		TextView stateTextView;
		TextView nameTextView;
		TextView timeTextView;
		TextView desTextView;
	}

}
