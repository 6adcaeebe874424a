/*
 * Runs a question-by-question test page. In answer mode it fetches the question list on a worker
 * thread, shows one question at a time with its options as tappable TextViews, and writes each
 * choice back into the shared listData. In resolve mode it shows a list passed in the intent,
 * read-only, with the right option and the explanation. The position is the 1-based count, and
 * setData(count - 1) rebuilds the option views whenever it changes. A background thread posts
 * SET_TIME each second so the handler keeps time_end as elapsed mm:ss; in quiz mode two
 * CountDownTimers end the test and hand listData and time_end to AnswerResultActivity.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.AnswerContentListModel;
import com.albetia.universitylibrary.model.AnswerListModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.popupwindow.AnswerCountPopupWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 每日一测页面
 * 
 */
public class AnswerListActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterViewClickListener {
	/**
	 * Message codes handled in processHandlerMsg: GET_DATA carries the load result code in arg1,
	 * and SET_TIME refreshes the elapsed time.
	 */
	private static final int GET_DATA = 0;
	private static final int SET_TIME = 1;

	/**
	 * 1-based number of the question on screen; listData.get(count - 1) is that question, and
	 * answerNext and adapterViewClick move it.
	 */
	private int count = 1;
	/**
	 * Counted up once a second by the ticker thread but only read as a loop condition; the shown
	 * time is computed from startTime instead.
	 */
	private int time = 0;
	private TextView nextTextView, typeTextView, titleTextView;
	private TextView countTextView, timeTextView, resolveTextView;
	private TextView rightTextView;
	private AnswerCountPopupWindow popu;
	private LinearLayout chooseLayout;
	private int type;// 问题类型：1，单选，2，多选，3，判断
	private LinearLayout resolveLayout;
	/**
	 * Questions of the test; saveAnswer writes each choice into these models, and the same list
	 * goes to the result page and back again for resolve mode.
	 */
	private List<AnswerContentListModel> listData = new ArrayList<AnswerContentListModel>();
	private boolean is_resolve = false;
	private boolean is_quiz = false;
	/**
	 * Quiz limits in milliseconds, set in initOnCreate from extras given in seconds and minutes;
	 * both stay 0 outside quiz mode.
	 */
	private long quiz_end_time = 0;
	private long quiz_time = 0;
	/**
	 * The quiz's two countdowns, cancelled in onDestroy; the first to finish cancels the other.
	 */
	private CountDownTimer quizTimer, endTimer;
	/**
	 * Set in onDestroy; the elapsed-time thread ends on it.
	 */
	private volatile boolean is_destroy = false;
	/**
	 * Latest elapsed time as mm:ss, sent as the "time" extra to the result page, which splits it
	 * on the colon.
	 */
	private String time_end = "";
	private SimpleDateFormat timeformatter = new SimpleDateFormat("mm:ss");
	/**
	 * Static, so getStartTime returns the start of the latest timed page; set in addTopView just
	 * before the timers start.
	 */
	private static long startTime;

	@Override
	public void onPageLoad() {
		// Resolve mode needs no network: the list comes from the intent and the first question
		// shows at once, while answer mode waits for GET_DATA.
		is_resolve = getIntent().getBooleanExtra("is_resolve", false);
		if (is_resolve) {
			changeLoadState(HHLoadState.SUCCESS);
			listData = (List<AnswerContentListModel>) getIntent().getSerializableExtra("listData");
			setData(count - 1);
		} else {
			getAnswerListData();
		}
	}

	@Override
	public boolean initOnCreate() {
		is_quiz = getIntent().getBooleanExtra("is_quiz", false);
		is_resolve = getIntent().getBooleanExtra("is_resolve", false);
		if (is_resolve) {
			setPageTitle(R.string.answer_resolve);
		} else if (is_quiz) {
			setPageTitle(R.string.main_class_5);
		} else {
			setPageTitle(R.string.main_class_3);
		}
		if (is_quiz) {
			// Extras are seconds and minutes, e.g. quiz_time 30 gives 30 * 60 * 1000 = 1,800,000
			// ms and quiz_end_time 600 gives 600,000 ms; a missing extra gives one second or one
			// minute.
			quiz_end_time = getIntent().getIntExtra("quiz_end_time", 1) * 1000;
			quiz_time = getIntent().getIntExtra("quiz_time", 1) * 60 * 1000;
		}
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_answer_list, null);
		nextTextView = getViewByID(view, R.id.tv_answer_next);
		typeTextView = getViewByID(view, R.id.tv_answer_type);
		titleTextView = getViewByID(view, R.id.tv_answer_title);
		chooseLayout = getViewByID(view, R.id.ll_option_answer);
		resolveLayout = getViewByID(view, R.id.ll_answer_resolve);
		rightTextView = getViewByID(view, R.id.tv_right_option);
		resolveTextView = getViewByID(view, R.id.tv_right_resolve);
		return view;
	}

	@Override
	public void initValues() {
		// countTextView only exists after addTopView runs, and initListeners attaches its click
		// listener.
		addTopView();
	}

	@Override
	public void initListeners() {
		countTextView.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_answer_next:
			answerNext();
			break;
		// 5 is the id given to countTextView in addTopView; tapping the counter opens the question
		// list popup below the page's bottom layout.
		case 5:
			popu = new AnswerCountPopupWindow(getPageContext(), listData, is_resolve, is_quiz);
			popu.showAsDropDown(getBaseBottomLayout(), 0, 0);
			break;

		// Option views carry their position 0..n-1 as id (see setAnswerContentList), so the id is
		// the option index.
		default:
			chooseAnswer(v.getId());
			break;
		}
	}

	/**
	 * 保存用户选得答案
	 */
	private void saveAnswer() {
		// Builds the answer from the option views' tags, where 1 means selected: multiple choice
		// joins all selected options with commas in display order, e.g. A and C give "A,C", while
		// single choice and true/false keep the last selected one.
		String answer = "";
		for (int i = 0; i < listData.get(count - 1).getAnswer_content_list().size(); i++) {
			TextView textView = (TextView) chooseLayout.getChildAt(i);
			int tag = (Integer) textView.getTag();
			AnswerListModel model = listData.get(count - 1).getAnswer_content_list().get(i);
			if (1 == tag) {
				if (type == 2) {
					if (TextUtils.isEmpty(answer)) {
						answer = model.getAnswer_option();
					} else {
						answer = answer + "," + model.getAnswer_option();
					}
				} else {
					answer = model.getAnswer_option();
				}
			}
		}
		// is_answer is "1" when anything is chosen and "0" when no option is selected, which only
		// multiple choice allows after a tap.
		if (TextUtils.isEmpty(answer)) {
			listData.get(count - 1).setIs_answer("0");
		} else {
			listData.get(count - 1).setIs_answer("1");
		}
		listData.get(count - 1).setChoose_answer(answer);

	}

	/**
	 * 下一题
	 */
	private void answerNext() {
		// Before the last question it advances and redraws; on the last one it opens the question
		// list popup instead of wrapping around.
		if (count < listData.size()) {
			count++;
			countTextView.setText(String.format(getString(R.string.answer_count), count, listData.size()));
			setData(count - 1);
		} else {
			popu = new AnswerCountPopupWindow(getPageContext(), listData, is_resolve, is_quiz);
			popu.showAsDropDown(getBaseBottomLayout(), 0, 0);
		}
	}

	/**
	 * 题目选择
	 * 
	 * @param id
	 *            要选中的选项
	 */
	private void chooseAnswer(int id) {
		TextView textView = (TextView) chooseLayout.getChildAt(id);
		// Single choice and true/false select exactly the tapped option and clear the rest, while
		// multiple choice toggles only the tapped one; tags carry the state to saveAnswer.
		switch (type) {
		case 1:
			for (int i = 0; i < chooseLayout.getChildCount(); i++) {
				TextView view = (TextView) chooseLayout.getChildAt(i);
				if (id == i) {
					view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan_click_yes, 0, 0, 0);
					view.setTag(1);
				} else {
					view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan_click_no, 0, 0, 0);
					view.setTag(0);
				}
			}
			break;
		case 2:
			// The tag is a boxed Integer, so equals(0) matches the 0 set when the row was built or
			// cleared.
			if (textView.getTag().equals(0)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_yes, 0, 0, 0);
				textView.setTag(1);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_no, 0, 0, 0);
				textView.setTag(0);
			}
			break;
		case 3:
			for (int i = 0; i < chooseLayout.getChildCount(); i++) {
				TextView view = (TextView) chooseLayout.getChildAt(i);
				if (id == i) {
					view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_yes, 0, 0, 0);
					view.setTag(1);
				} else {
					view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_no, 0, 0, 0);
					view.setTag(0);
				}
			}
			break;
		}
		// Saving on every tap keeps listData current, so the popup, the timers and the result page
		// see the choice with no submit step.
		saveAnswer();
	}

	/**
	 * 添加标题栏按钮
	 */
	private void addTopView() {
		// Replaces whatever the title bar's more-layout holds with the timer and counter views.
		HHDefaultTopViewManager viewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		int padding = HHDensityUtils.dip2px(getPageContext(), 4);
		LinearLayout moreLayout = viewManager.getMoreLayout();
		moreLayout.removeAllViews();
		moreLayout.setOrientation(LinearLayout.HORIZONTAL);
		timeTextView = new TextView(getPageContext());
		timeTextView.setTextSize(12);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setTextColor(getResources().getColor(R.color.white));
		timeTextView.setCompoundDrawablePadding(2);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_answer_time, 0, 0);
		timeTextView.setPadding(padding, padding, padding * 4, padding);
		timeTextView.setText(String.format(getString(R.string.answer_time), "00", "00"));
		countTextView = new TextView(getPageContext());
		countTextView.setTextSize(12);
		countTextView.setTextColor(getResources().getColor(R.color.white));
		countTextView.setCompoundDrawablePadding(2);
		countTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_answer_count, 0, 0);
		countTextView.setGravity(Gravity.CENTER);
		countTextView.setPadding(padding, padding, padding, padding);
		countTextView.setId(5);
		// In resolve mode only the counter is shown and nothing is timed, so quizTimer stays null.
		if (is_resolve) {
			moreLayout.addView(countTextView);
		} else {
			moreLayout.addView(timeTextView);
			moreLayout.addView(countTextView);
			startTime = System.currentTimeMillis();
			// GMT, so that the elapsed milliseconds read as a duration in every time zone.
			timeformatter.setTimeZone(TimeZone.getTimeZone("GMT0"));
			if (is_quiz) {
				// HH:mm:ss in GMT reads the remaining milliseconds as a duration, e.g. 1,800,000
				// ms shows 00:30:00.
				final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("GMT0"));
				timeTextView.setText(formatter.format(quiz_time));
				// 每日一测倒计时
				quizTimer = new CountDownTimer(quiz_time, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						timeTextView.setText(formatter.format(millisUntilFinished));
					}

					@Override
					public void onFinish() {
						endTimer.cancel();
						// The result page gets the answered list and the last time_end; finish
						// closes this page so the test is not left open behind it.
						Intent intent = new Intent(getPageContext(), AnswerResultActivity.class);
						intent.putExtra("listData", (Serializable) listData);
						intent.putExtra("is_quiz", is_quiz);
						intent.putExtra("time", time_end);
						startActivity(intent);
						finish();
					}
				}.start();
				// A second, silent deadline of quiz_end_time. Whichever timer fires first opens
				// the result page and cancels the other.
				endTimer = new CountDownTimer(quiz_end_time, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						quizTimer.cancel();
						Intent intent = new Intent(getPageContext(), AnswerResultActivity.class);
						intent.putExtra("listData", (Serializable) listData);
						intent.putExtra("is_quiz", is_quiz);
						intent.putExtra("time", time_end);
						startActivity(intent);
						finish();
					}
				}.start();
			}
			// Background ticker: it posts SET_TIME about once a second so the handler can update
			// time_end on the UI thread, until the page is destroyed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop stops once is_destroy is set, checked after each one-second sleep;
					// an interrupt is only logged and the loop continues.
					while (time >= 0 && !is_destroy) {
						try {
							Thread.sleep(1000);
							time++;
							// The message carries no data: processHandlerMsg recomputes elapsed
							// time from startTime, so a late tick shows no drift.
							Message msg = getNewHandlerMessage();
							msg.what = SET_TIME;
							sendHandlerMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

	}

	/**
	 * 页面数据加载
	 */
	private void setData(int posi) {
		// type comes from answer_type with a default of 1 and indexes R.array.answer_type
		// one-based, e.g. type 2 shows typeName[1].
		String[] typeName = getResources().getStringArray(R.array.answer_type);
		AnswerContentListModel model = listData.get(posi);
		type = TurnsUtils.getInt(model.getAnswer_type(), 1);
		typeTextView.setText(String.format(getString(R.string.answer_type), typeName[type - 1]));
		titleTextView.setText(String.format(getString(R.string.answer_title), model.getAnswer_id(),
				model.getAnswer_title()));
		setAnswerContentList(model);
		// After setAnswerContentList, resolve mode strips every option's icon and listener so the
		// saved choice cannot change, leaving only text colours to mark right and wrong.
		if (is_resolve) {
			resolveLayout.setVisibility(View.VISIBLE);
			rightTextView.setText(String.format(getString(R.string.right_option), model.getRight_option()));
			resolveTextView.setText(String.format(getString(R.string.right_resolve), model.getAnswer_resolve()));
			for (int x = 0; x < chooseLayout.getChildCount(); x++) {
				TextView view = (TextView) chooseLayout.getChildAt(x);
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				view.setOnClickListener(null);
			}
		} else {
			resolveLayout.setVisibility(View.GONE);
		}
		countTextView.setText(String.format(getString(R.string.answer_count), count, listData.size()));
	}

	// 设置答题的选项
	private void setAnswerContentList(AnswerContentListModel model) {
		// Cleared first so chooseLayout holds exactly one view per option of this question, with
		// the option index as its view id.
		chooseLayout.removeAllViews();
		List<AnswerListModel> tempList = model.getAnswer_content_list();
		// Without options the layout stays empty and the loop below is skipped.
		if (tempList == null || tempList.size() == 0) {
			return;
		}
		for (int i = 0; i < tempList.size(); i++) {
			AnswerListModel answer = tempList.get(i);
			TextView textView = initAnswerContentView();
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.format(getString(R.string.choose_answer), answer.getAnswer_option(),
					answer.getOption_content()));
			textView.setOnClickListener(this);
			textView.setId(i);
			chooseLayout.addView(textView);
			// The saved choose_answer restores the selection when returning to a question; in
			// resolve mode a chosen option turns main_base_color if it is right and red if not.
			switch (type) {
			case 1:
				if (model.getChoose_answer().equals(answer.getAnswer_option())) {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan_click_yes, 0, 0, 0);
					textView.setTag(1);
					if (is_resolve) {
						if (answer.getAnswer_option().equals(model.getRight_option())) {
							textView.setTextColor(getResources().getColor(R.color.main_base_color));
						} else {
							textView.setTextColor(getResources().getColor(R.color.red));
						}
					}
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dan_click_no, 0, 0, 0);
					textView.setTag(0);
					textView.setTextColor(getResources().getColor(R.color.black_little_text));
				}
				break;
			case 2:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_no, 0, 0, 0);
				textView.setTag(0);
				textView.setTextColor(getResources().getColor(R.color.black_little_text));
				// Multiple choice checks each option against every comma-separated part, e.g.
				// chosen "A,C" with right "A,B" colours A in the base colour and C in red.
				String[] choose_answer = model.getChoose_answer().split(",");
				String[] right_answer = model.getRight_option().split(",");
				for (int j = 0; j < choose_answer.length; j++) {
					if (choose_answer[j].equals(answer.getAnswer_option())) {
						textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_yes, 0, 0, 0);
						textView.setTag(1);
						if (is_resolve) {
							textView.setTextColor(getResources().getColor(R.color.red));
							for (int k = 0; k < right_answer.length; k++) {
								if (right_answer[k].equals(answer.getAnswer_option())) {
									textView.setTextColor(getResources().getColor(R.color.main_base_color));
								}
							}
						}
					}
				}
				break;
			case 3:
				if (model.getChoose_answer().equals(answer.getAnswer_option())) {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_yes, 0, 0, 0);
					textView.setTag(1);
					if (is_resolve) {
						if (answer.getAnswer_option().equals(model.getRight_option())) {
							textView.setTextColor(getResources().getColor(R.color.main_base_color));
						} else {
							textView.setTextColor(getResources().getColor(R.color.red));
						}
					}
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duo_click_no, 0, 0, 0);
					textView.setTag(0);
					textView.setTextColor(getResources().getColor(R.color.black_little_text));
				}
				break;
			}

		}
	}

	private TextView initAnswerContentView() {
		// One option row: full width, 10dp vertical padding and a 10dp gap before the left
		// selection icon.
		TextView textView = new TextView(getPageContext());
		int padding = HHDensityUtils.dip2px(getPageContext(), 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
		textView.setTextSize(14);
		textView.setCompoundDrawablePadding(HHDensityUtils.dip2px(getPageContext(), 10));
		return textView;
	}

	/**
	 * 获取答题列表
	 */
	private void getAnswerListData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the request off the UI thread; listData is replaced here and is only used
				// after GET_DATA reaches the handler.
				String schoolID = UserInfoUtils.getSchoolID(getPageContext());
				String json = MainDataManager.getAnswerContentList(schoolID, is_quiz);
				listData = HHModelUtils.getModelList("code", "result", AnswerContentListModel.class, json,
						true);
				// processHandlerMsg treats code 100 as success and any other value, including -1,
				// as a failed load.
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_DATA:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				// count is still 1 here, so the first question shows.
				setData(count - 1);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case SET_TIME:
			// Elapsed milliseconds formatted in GMT as mm:ss, e.g. 75,000 ms gives 01:15; in quiz
			// mode the title shows the countdown, so only time_end is updated.
			time_end = timeformatter.format(System.currentTimeMillis() - startTime);
			if (!is_quiz) {
				timeTextView.setText(time_end);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// -2 closes the page; any other value is a 0-based question index from the popup, turned
		// into the 1-based count.
		if (position == -2) {
			finish();
		} else {
			count = position + 1;
			countTextView.setText(String.format(getString(R.string.answer_count), count, listData.size()));
			setData(position);
		}

	}

	public static long getStartTime() {
		return startTime;
	}

	@Override
	protected void onDestroy() {
		// Stops the ticker at its next wake-up and cancels both deadlines so neither opens the
		// result page after this page is gone; the two timers are created together, so checking
		// one covers both.
		is_destroy = true;
		if (quizTimer != null) {
			quizTimer.cancel();
			endTimer.cancel();
		}
		super.onDestroy();
	}

}
