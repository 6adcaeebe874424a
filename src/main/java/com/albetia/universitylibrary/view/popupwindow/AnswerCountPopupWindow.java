package com.albetia.universitylibrary.view.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.AnswerListActivity;
import com.albetia.universitylibrary.AnswerResultActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.AnswerCountAdapter;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.AnswerContentListModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 答题卡：每道题一个编号格子。点击格子跳到该题，底部按钮交卷（解析模式下为结束查看）。
 * The context must implement AdapterViewClickListener: it gets the zero-based question index of a
 * tapped cell, or -2 when the page is to close.
 */
public class AnswerCountPopupWindow extends PopupWindow {

	public AnswerCountPopupWindow(final Context context, final List<AnswerContentListModel> list,
			final boolean is_resolve, final boolean is_quiz) {
		super(context);
		final AdapterViewClickListener clickListener = (AdapterViewClickListener) context;
		View view = View.inflate(context, R.layout.popup_answer_count, null);
		GridView gridView = HHViewHelper.getViewByID(view, R.id.gv_popup_answer_count);
		TextView submitTextView = HHViewHelper.getViewByID(view, R.id.tv_popup_answer_submit);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));

		gridView.setAdapter(new AnswerCountAdapter(context, list, is_resolve));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				clickListener.adapterViewClick(position, view);
			}
		});
		submitTextView.setText(is_resolve ? R.string.answer_resolve_end : R.string.answer_submit);
		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// In resolve mode the answers were already handed in, so the button only closes the
				// page. Otherwise the answers go to the result page with the time taken as "mm:ss".
				if (!is_resolve) {
					// GMT, so that the elapsed milliseconds read as a duration in every time zone.
					SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("GMT0"));
					String time = formatter.format(System.currentTimeMillis() - AnswerListActivity.getStartTime());
					Intent intent = new Intent(context, AnswerResultActivity.class);
					intent.putExtra("listData", (Serializable) list);
					intent.putExtra("is_quiz", is_quiz);
					intent.putExtra("time", time);
					context.startActivity(intent);
				}
				clickListener.adapterViewClick(-2, v);
			}
		});
	}
}
