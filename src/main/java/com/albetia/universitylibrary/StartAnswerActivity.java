/*
 * Entry page for either the practice test or the timed contest, chosen by the "is_quiz" extra.
 * onPageLoad fetches the school's answer settings on a worker thread, parses them into infoModel
 * and reports the response code to processHandlerMsg. That handler sets the load state to SUCCESS
 * only for 100. initValues shows the tips and, in contest mode, starts a once-a-second countdown
 * of the start and end offsets. The start button opens AnswerListActivity only when the model
 * allows joining and, for the contest, the countdown shows it is open.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.SchoolSetInfoModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 功能---开始答题
 */
public class StartAnswerActivity extends HHBaseDataActivity {

	private TextView infoTextView, startTextView;
	private SchoolSetInfoModel infoModel;

	/**
	 * Counters are in seconds, each decremented once a second by setTime. A start value above 0
	 * means not yet begun, and an end value above 0 means still open. Volatile, as the counting
	 * thread writes them and the click reads them.
	 */
	private volatile int quiz_start_time = 0, quiz_end_time = 0, quiz_time = 0;

	private boolean is_quiz;
	/**
	 * Set in onDestroy; the counting thread ends on it.
	 */
	private volatile boolean is_destroy = false;

	@Override
	public void onPageLoad() {
		getSettingInfo(UserInfoUtils.getSchoolID(getPageContext()));
	}

	@Override
	public boolean initOnCreate() {
		// Read first, because the title, the tips field and the click rules all depend on it.
		is_quiz = getIntent().getBooleanExtra("is_quiz", false);
		if (is_quiz) {
			setPageTitle(R.string.main_class_5);
		} else {
			setPageTitle(R.string.main_class_3);
		}

		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_answer_start, null);
		infoTextView = getViewByID(view, R.id.tv_school_set_info);
		startTextView = getViewByID(view, R.id.tv_start_answer);
		return view;
	}

	@Override
	public void initValues() {

		if (is_quiz) {
			infoTextView.setText(Html.fromHtml(infoModel.getQuiz_question_tips()));

			// TurnsUtils.getInt falls back to 0, so a missing start counts as already begun and a
			// missing end as already closed. A click then shows the jingsai_ed toast.
			quiz_start_time = TurnsUtils.getInt(infoModel.getQuiz_start_time(), 0);
			quiz_end_time = TurnsUtils.getInt(infoModel.getQuiz_end_time(), 0);
			quiz_time = TurnsUtils.getInt(infoModel.getQuiz_time(), 0);
			setTime();
		} else {
			infoTextView.setText(Html.fromHtml(infoModel.getQuestion_tips()));
		}

		// Stores the school id returned by the server under "school_id" in the user info.
		UserInfoUtils.saveUserInfo(getPageContext(), "school_id", infoModel.getSchool_id());
	}

	@Override
	public void initListeners() {
		startTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (is_quiz) {
					// 开始答题---启动答题列表
					if ("0".equals(infoModel.getIs_quiz())) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.jingsai_join_yes);
					} else {
						if (quiz_start_time > 0) {
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.jingsai_start);
						} else {
							if (quiz_end_time > 0) {
								Intent intent = new Intent(getPageContext(), AnswerListActivity.class);
								intent.putExtra("is_quiz", true);
								// The current remaining end offset and quiz_time go to
								// AnswerListActivity, so the list gets the counted-down value
								// rather than the one first parsed.
								intent.putExtra("quiz_end_time", quiz_end_time);
								intent.putExtra("quiz_time", quiz_time);
								
								startActivity(intent);
								finish();
							} else {
								HHTipUtils.getInstance().showToast(getPageContext(), R.string.jingsai_ed);
							}
						}
					}
				} else {
					// 开始答题---启动答题列表
					if ("0".equals(infoModel.getIs_test())) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.test_join_yes);
					} else {
						Intent intent = new Intent(getPageContext(), AnswerListActivity.class);
						startActivity(intent);
						finish();
					}

				}

			}
		});
	}

	/** 获取答题设置信息 */
	private void getSettingInfo(final String schoolID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = MainDataManager.getAnswerInfo(user_id, schoolID);
				// infoModel is assigned before the code is sent, so the model is in place by the
				// time the reply is handled.
				infoModel = HHModelUtils.getModel("code", "result", SchoolSetInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);

			}
		}).start();
	}

	/**
	 * Example: start 5 and end 65. After 5 s start reaches 0, the list can open, and end stays at
	 * 60. Values below 0 act like 0, since only "> 0" is tested. It counts until the page is
	 * destroyed.
	 */
	private void setTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!is_destroy) {
					try {
						// The sleep comes before the decrement, and is_destroy is only checked at
						// the top of the loop, so the thread can run up to one more second after
						// destroy. An interrupt is logged and the loop goes on.
						Thread.sleep(1000l);
						quiz_start_time--;
						quiz_end_time--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;

			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// This only sets the flag; the counting thread notices it at its next loop check.
		is_destroy = true;
		super.onDestroy();
	}
}
