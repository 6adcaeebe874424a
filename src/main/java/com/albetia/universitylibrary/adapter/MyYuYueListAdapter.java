/*
 * Binds seat-reservation rows and shows action buttons based on each reservation's state code.
 * Taps on the buttons go through MyClick, which turns the tapped view's id into a numeric action
 * code and reports it to the listener together with the row position. Renew and confirm are
 * reported only when TurnsUtils.isGPSOpen allows it.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.AddressAdapterClickListener;
import com.albetia.universitylibrary.model.MyYuYueModel;
import com.albetia.universitylibrary.utils.TurnsUtils;

import java.util.List;

public class MyYuYueListAdapter extends HHBaseAdapter<MyYuYueModel> {
	/**
	 * Receives each action as (position, action code) from MyClick.
	 */
	private AddressAdapterClickListener clickListener;

	public MyYuYueListAdapter(Context context, List<MyYuYueModel> list, AddressAdapterClickListener clickListener) {
		super(context, list);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_yuyue, null);
			holder.snTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_order_sn);
			holder.stateTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_state);
			holder.roomTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_room);
			holder.seatTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_seat);
			holder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_time);
			holder.likaiTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_likai);
			holder.xuyueTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_xuyue);
			holder.delTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_del);
			holder.sureTextView = HHViewHelper.getViewByID(convertView, R.id.tv_yuyue_sure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyYuYueModel model = getList().get(position);

		holder.snTextView.setText(model.getAppoint_order_sn());
		holder.stateTextView.setText(model.getAppoint_state_str());
		holder.roomTextView.setText(model.getClass_room_name());
		holder.seatTextView.setText(model.getSeat_sn());
		// When the renew flag is "1", the text for having renewed is appended to the add time.
		// Otherwise the time is shown as it is.
		if (model.getIs_re_new().equals("1")) {
			holder.timeTextView.setText(new StringBuilder(String.valueOf(model.getAdd_time()))
					.append(getContext().getString(R.string.xuyue_ed)).toString());
		} else {
			holder.timeTextView.setText(model.getAdd_time());
		}
		// Each bind gives all four buttons fresh MyClick objects bound to the current position, so
		// recycled rows report the right item.
		holder.likaiTextView.setOnClickListener(new MyClick(position));
		holder.xuyueTextView.setOnClickListener(new MyClick(position));
		holder.delTextView.setOnClickListener(new MyClick(position));
		holder.sureTextView.setOnClickListener(new MyClick(position));
		// All four buttons are hidden first, so a recycled row does not keep buttons from its
		// previous state. The switch below then shows only those that fit the current state.
		holder.likaiTextView.setVisibility(View.GONE);
		holder.xuyueTextView.setVisibility(View.GONE);
		holder.delTextView.setVisibility(View.GONE);
		holder.sureTextView.setVisibility(View.GONE);
		// 如果是预约状态，则可以取消以及确认到达
		// 状态为3或4时可删除预约
		switch (model.getAppoint_state()) {
		// State "1" shows confirm and a delete button relabeled as cancel. Since the delete
		// button's text changes by state, it must be set in every case that shows it.
		case "1":
			holder.delTextView.setVisibility(View.VISIBLE);
			holder.sureTextView.setVisibility(View.VISIBLE);
			holder.delTextView.setText(getContext().getString(R.string.qu_yuyue));
			break;
		// State "2" shows only the leave button. The renew button stays hidden here because of the
		// reset above.
		case "2":
			holder.likaiTextView.setVisibility(View.VISIBLE);
			holder.xuyueTextView.setVisibility(View.GONE);
			break;
		// States "3" and "4" show only the delete button, relabeled as delete.
		case "3":
		case "4":
			holder.delTextView.setVisibility(View.VISIBLE);
			holder.delTextView.setText(getContext().getString(R.string.del_yuyue));
			break;
		// Any other state code leaves every button hidden.
		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView snTextView, stateTextView, roomTextView, seatTextView, timeTextView, likaiTextView, xuyueTextView,
				delTextView, sureTextView;
	}

	/**
	 * Holds the row position at bind time and sends the click on.
	 */
	private class MyClick implements View.OnClickListener {
		int posi;

		private MyClick(int position) {
			posi = position;
		}

		@Override
		public void onClick(View v) {
			// Action codes: delete or cancel = 0, confirm = 1, renew = 2, leave = 3. Cancel and
			// delete share code 0, so the listener has to tell them apart by the item's state.
			switch (v.getId()) {
			case R.id.tv_yuyue_likai:
				clickListener.adapterViewClick(posi, 3);
				break;
			case R.id.tv_yuyue_xuyue:
				// When isGPSOpen returns false, no callback is made and the tap is silently
				// dropped.
				if (TurnsUtils.isGPSOpen(getContext())) {
					clickListener.adapterViewClick(posi, 2);
				}
				break;
			case R.id.tv_yuyue_del:
				clickListener.adapterViewClick(posi, 0);
				break;
			case R.id.tv_yuyue_sure:
				// Confirm is gated on the same isGPSOpen check as renew.
				if (TurnsUtils.isGPSOpen(getContext())) {
					clickListener.adapterViewClick(posi, 1);
				}
				break;
			default:
				break;
			}
		}

	}
}
