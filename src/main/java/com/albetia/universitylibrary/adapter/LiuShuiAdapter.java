/*
 * Lists account balance changes, each row with a title, a change amount coloured by direction, the
 * resulting balance and a time. Rows are inflated once and reused through the holder in their tag.
 * Every field and the colour are rewritten on each bind, so a recycled row carries nothing over.
 */
package com.albetia.universitylibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.AmountBianDongModel;

import java.util.List;

public class LiuShuiAdapter extends HHBaseAdapter<AmountBianDongModel> {

	/**
	 * 实例化
	 * @param context
	 * @param list
	 */
	public LiuShuiAdapter(Context context,List<AmountBianDongModel> list){
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_liushui_list, null);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_liushui_name);
			holder.countTextView = HHViewHelper.getViewByID(convertView, R.id.tv_liushui_count);
			holder.amountTextView = HHViewHelper.getViewByID(convertView, R.id.tv_liushui_amount);
			holder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_liushui_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		AmountBianDongModel model = getList().get(position);
		holder.nameTextView.setText(model.getLog_title());
		// Only the exact string "0" counts as an expense and turns red; any other value, empty
		// included, turns green, and a null is_income throws here.
		if (model.getIs_income().equals("0")) {//金额支出
			holder.countTextView.setText(model.getAccount_change_fees());
			holder.countTextView.setTextColor(getContext().getResources().getColor(R.color.red));
		} else {//金额收取
			holder.countTextView.setText(model.getAccount_change_fees());
			holder.countTextView.setTextColor(getContext().getResources().getColor(R.color.green));
		}
		// The balance appears as the amount label followed directly by the raw balance string,
		// with no number formatting.
		holder.amountTextView.setText(getContext().getString(R.string.amount)+model.getAccount_balance());
		holder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameTextView,countTextView,amountTextView,timeTextView;
	}
}
