/*
 * Shows the messages left on a book, last list entry first. getView maps each row to the mirrored
 * list index and fills the avatar, the nickname with a gender icon, the time and the text, then
 * wires three taps. A tap on the avatar opens UserIndexActicity for the message author. A tap on
 * the linked nickname of the answered user opens it for that user. A tap on the more icon reports
 * the list index to the listener given through setAdapterClick.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.UserIndexActicity;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.OldBookMsgModel;
import com.albetia.universitylibrary.utils.GlideCircleTransform;

import java.util.List;

public class OldBookLiuYanAdapter extends HHBaseAdapter<OldBookMsgModel> {

	/**
	 * Stays null until setAdapterClick is called, and taps on the more icon do nothing while it is
	 * null.
	 */
	private AdapterViewClickListener listener;

	public OldBookLiuYanAdapter(Context context, List<OldBookMsgModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(getContext(), R.layout.item_liuyan, null);
			hodler.headImageView = HHViewHelper.getViewByID(convertView,
					R.id.iv_head_image);
			hodler.nameTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_liuyan_name);
			hodler.msgTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_liuyan_msg);
			hodler.timeTextView = HHViewHelper.getViewByID(convertView,
					R.id.tv_liuyan_time);
			hodler.moreImageView = HHViewHelper.getViewByID(convertView,
					R.id.iv_liuyan_more);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The index is mirrored, so with 4 messages row 0 shows index 3. The model is final so
		// that the click handlers below can capture it.
		final OldBookMsgModel model = getList().get(getList().size() - 1
				- position);
		Glide.with(getContext()).load(model.getMsg_head_image())
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).centerCrop()
				.transform(new GlideCircleTransform(getContext())).crossFade()
				.into(hodler.headImageView);
		hodler.nameTextView.setText(model.getMsg_nick_name());
		// Only "0" puts the men icon to the right of the name. Any other value gets the women
		// icon.
		if (model.getMsg_sex().equals("0")) {
			hodler.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_men, 0);

		} else {
			hodler.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_women, 0);
		}
		hodler.timeTextView.setText(model.getMsg_add_time());
		// The liuyan_msg template is filled with the nickname of the user being answered and the
		// content, both escaped so that they show as plain text, then parsed as HTML.
		String msg = String.format(getContext().getString(R.string.liuyan_msg),
				TextUtils.htmlEncode(String.valueOf(model.getP_nick_name())),
				TextUtils.htmlEncode(String.valueOf(model.getMsg_content())));
		SpannableString span = new SpannableString(Html.fromHtml(msg));
		// The link covers characters 2 up to 2 + nickname length. This assumes the parsed text has
		// exactly two characters before the nickname; e.g. nickname "Tom" spans characters 2 to 5.
		// With no nickname there is no link.
		if (!TextUtils.isEmpty(model.getP_nick_name())) {
			span.setSpan(new Clickable(model.getP_user_id()), 2, model
					.getP_nick_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// With no answered nickname, the raw content is shown as plain text. Otherwise the span is
		// shown, and the movement method is what lets its ClickableSpan receive taps.
		if (TextUtils.isEmpty(model.getP_nick_name())) {
			hodler.msgTextView.setText(model.getMsg_content());
		} else {
			hodler.msgTextView.setText(span);
			hodler.msgTextView
					.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Listeners are replaced on every bind. A reused row would otherwise report the position
		// and model it was first bound to.
		hodler.moreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// This passes the list index, not the row position, so with 4 messages a tap
					// on row 0 reports 3.
					listener.adapterViewClick(getList().size() - 1 - position,
							null);
				}
			}
		});
		// Opens the page of the message author, passing the author's id as the user_id extra.
		hodler.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						UserIndexActicity.class);
				intent.putExtra("user_id", model.getMsg_user_id());
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public void setAdapterClick(AdapterViewClickListener listener) {
		this.listener = listener;
	}

	private class ViewHodler {
		ImageView headImageView;
		TextView nameTextView;
		TextView msgTextView;
		TextView timeTextView;
		ImageView moreImageView;
	}

	/**
	 * A link span over the answered user's nickname. It keeps that user's id and opens their page
	 * when tapped.
	 */
	private class Clickable extends ClickableSpan {
		String user_id;

		private Clickable(String user_id) {
			this.user_id = user_id;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(getContext().getResources().getColor(
					R.color.main_base_color));
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(getContext(), UserIndexActicity.class);
			intent.putExtra("user_id", user_id);
			getContext().startActivity(intent);
		}
	}

}
