/*
 * Shows the seat-selection success message. It takes a RandomSuModel from the "model" extra and
 * fills the random_su_tip resource with the room name and seat number, rendered as HTML.
 */
package com.albetia.universitylibrary;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.model.RandomSuModel;

/**
 * 选座成功
 */
public class RandomResultActivity extends HHBaseActivity {
	
	private TextView suTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_random_result, null);

		suTextView = getViewByID(view, R.id.tv_random_su_tip);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.random_su);
		
		RandomSuModel model = (RandomSuModel) getIntent().getSerializableExtra("model");
		
		// The room name and seat number are joined with a space into one format argument. The
		// "model" extra must be present, or this dereference fails.
		suTextView.setText(Html.fromHtml(String.format(getString(R.string.random_su_tip), model.getClass_room_name()+" "+model.getSeat_sn())));
		
		
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

}
