/*
 * Shows the scanned barcode text from the "result" extra under a titled label, with no listeners
 * or handler messages.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;

public class BarCodeResultActivity extends HHBaseActivity {
	private TextView resultTextView;

	@Override
	public void initListeners() {

	}

	@Override
	public void initValues() {
		setPageTitle(R.string.barcode_result);
		// A missing extra shows as "null" through string concatenation.
		resultTextView.setText(getString(R.string.barcode_result) + ":\n"
				+ getIntent().getStringExtra("result"));
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_barcode_result, null);
		resultTextView = getViewByID(view, R.id.tv_result);
		return view;
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
