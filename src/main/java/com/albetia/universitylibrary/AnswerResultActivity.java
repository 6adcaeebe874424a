/*
 * Scores a finished test: setCount counts the questions whose chosen answer equals the right
 * option, then submits the percentage on a worker thread whose response code sets the page's load
 * state. initValues shows the score and the elapsed time from the "time" extra, which needs list
 * and count from setCount. Its buttons either reopen AnswerListActivity in resolve mode with the
 * same list or start a new test, and this page closes in both cases.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.AnswerContentListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.List;

public class AnswerResultActivity extends HHBaseDataActivity implements View.OnClickListener{
	/**
	 * Number of right answers, counted in setCount.
	 */
	private int count=0;
	private TextView fenTextView,timeTextView,resolveTextView,onesTextView;
	private List<AnswerContentListModel> list;
	@Override
	public void onPageLoad() {
		setCount();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.answer_result);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_answer_result, null);
		fenTextView=getViewByID(view, R.id.tv_answer_result_fen);
		timeTextView=getViewByID(view, R.id.tv_answer_result_time);
		resolveTextView=getViewByID(view, R.id.tv_answer_result_resolve);
		onesTextView=getViewByID(view, R.id.tv_answer_result_ones);
		return view;
	}

	@Override
	public void initValues() {
		if (getIntent().getBooleanExtra("is_quiz", false)) {
			onesTextView.setVisibility(View.GONE);
		}
		// time is mm:ss from AnswerListActivity, e.g. "03:15" shows 03 minutes and 15 seconds next
		// to the total and right counts.
		String[] time = getIntent().getStringExtra("time").split(":");
		timeTextView.setText(String.format(getString(R.string.answer_result_time), time[0],time[1],list.size(),count));
		fenTextView.setText(String.format(getString(R.string.answer_fen), count*100/list.size()));
	}

	private void setCount(){
		list = (List<AnswerContentListModel>) getIntent().getSerializableExtra("listData");
		HHLog.i("xiao", "list=="+list.size());
		for (int i = 0; i < list.size(); i++) {
			AnswerContentListModel model = list.get(i);
			// An answer counts only on an exact string match, so for multiple choice "A,C" must
			// equal the right option string in the same order.
			if (model.getRight_option().equals(model.getChoose_answer())) {
				count++;
			}
		}
		if (getIntent().getBooleanExtra("is_quiz", false)) {
			// The share of right answers out of 100, rounded down: with 3 questions one right
			// gives 33 and all right 100. "1" marks a quiz score, "0" a daily test.
			getScor("1", count*100/list.size()+"");
		}else {
			getScor("0", count*100/list.size()+"");
		}
	}
	/**
	 * 提交成绩
	 */
	private void getScor(final String type,final String score) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response code reaches processHandlerMsg as arg1 of message 0, where 100
				// marks the page loaded and anything else failed.
				String json=UserDataManager.submitScore(type, score, UserInfoUtils.getUserID(getPageContext()));
				int code=JsonParse.getResponceCode(json);
				Message msg=getNewHandlerMessage();
				msg.what=0;
				msg.arg1=code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void initListeners() {
		resolveTextView.setOnClickListener(this);
		onesTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_answer_result_resolve:
			intent =new Intent(getPageContext(),AnswerListActivity.class);
			intent.putExtra("listData", (Serializable)list);
			intent.putExtra("is_resolve", true);
			startActivity(intent);
			break;
		case R.id.tv_answer_result_ones:
			intent =new Intent(getPageContext(),AnswerListActivity.class);
			startActivity(intent);
			break;
		}
		// Runs for every click, so the result page closes whichever button was pressed.
		finish();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case -1:changeLoadState(HHLoadState.FAILED);break;
			case 100:changeLoadState(HHLoadState.SUCCESS);break;
			default:changeLoadState(HHLoadState.FAILED);break;
			}
			break;

		default:
			break;
		}
	}

}
