/*
 * Renders library comments as rows with a round avatar, a nickname, a time and the comment text.
 * getView inflates a row once and reuses it through the holder in its tag, and rebinds every field
 * on each call. Glide loads the avatar into the recycled image view, which replaces any earlier
 * request made for that view.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.LibraryCommentListModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;

import java.util.List;

public class LibraryCommentAdapter extends HHBaseAdapter<LibraryCommentListModel> {
	public LibraryCommentAdapter(Context context,
			List<LibraryCommentListModel> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// With a null parent, the root layout params in the XML are not applied, and the list
			// supplies its defaults.
			convertView = View.inflate(getContext(), R.layout.item_library_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = HHViewHelper.getViewByID(convertView, R.id.img_head);
			viewHolder.nameTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_name);
			viewHolder.timeTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_time);
			viewHolder.commentContentTextView = HHViewHelper.getViewByID(convertView, R.id.tv_comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LibraryCommentListModel model = getList().get(position);
		// The avatar is requested at 30x30 pixels and cropped by GlideCircleTransform, with the
		// default head image shown while it loads and when the load fails; crossFade fades the
		// result in.
		Glide.with(getContext()).load(model.getHead_image()).override(30, 30)
			.placeholder(R.drawable.default_head)
			.error(R.drawable.default_head)
			.transform(new GlideCircleTransform(getContext())).crossFade().into(viewHolder.headImageView);
		viewHolder.nameTextView.setText(model.getNick_name());
		viewHolder.timeTextView.setText(model.getAdd_time());
		viewHolder.commentContentTextView.setText(model.getComment_content());
		return convertView;
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView commentContentTextView;
	}
}
