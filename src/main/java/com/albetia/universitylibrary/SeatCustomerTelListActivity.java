/*
 * Lists the phone numbers from the comma-separated tel extra and opens the dialer for the one
 * tapped. It reuses the filter popup layout and its adapter. Each number is held in a
 * BookClassModel, with its index as the id and the number as the name.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.adapter.FilterTextViewAdapter;
import com.albetia.universitylibrary.model.BookClassModel;

import java.util.ArrayList;
import java.util.List;

public class SeatCustomerTelListActivity extends HHBaseActivity {

	private RelativeLayout layout;
	private ListView listView;
	private List<BookClassModel> list;

	@Override
	public View initView() {
		View inflate = View.inflate(getPageContext(), R.layout.popupwindow_filter, null);
		layout = getViewByID(inflate, R.id.rl_parent);
		listView = getViewByID(inflate, R.id.lv_popwindow_filter);
		return inflate;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.main_zuowei);
		layout.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
		// The tel extra must be present, because split is called on it directly. For example,
		// "123,456" gives two rows with ids "0" and "1"; trailing empty pieces are dropped by
		// String.split.
		String telStr = getIntent().getStringExtra("tel");

		String[] splitTel = telStr.split(",");
		HHLog.i("xiao", "initValues==" + splitTel.length);
		list = new ArrayList<BookClassModel>();
		for (int i = 0; i < splitTel.length; i++) {
			BookClassModel model = new BookClassModel();
			model.setBook_class_id(i + "");
			model.setBook_class_name(splitTel[i]);
			list.add(model);
		}
		listView.setAdapter(new FilterTextViewAdapter(getPageContext(), list));
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// 打电话
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call itself.
				intent.setAction(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + list.get(postion).getBook_class_name());
				intent.setData(data);
				startActivity(intent);
			}
		});
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
