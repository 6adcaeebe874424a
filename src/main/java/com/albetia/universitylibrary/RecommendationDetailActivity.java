/*
 * Shows the details of one recommended book, fetched by the recommendation id passed in the
 * intent, and lets the user support the recommendation or cancel their support. Both network
 * requests run on worker threads and post a message whose arg1 is the response code;
 * processHandlerMsg turns those codes into load states, toasts and text updates. The field count
 * keeps the recommendation count from when the details were shown. Both the hardware back key and
 * the top bar back button compare it with the current count to decide whether to return a result
 * to the caller.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.RecommendationDetailModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 荐购详情
 *
 */
public class RecommendationDetailActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	/**
	 * 图书封面
	 */
	private ImageView bookImageView;
	/**
	 * 图书名
	 * */
	private TextView bookNameTextView;
	/**
	 * 图书作者
	 * */
	private TextView bookAuthorTextView;
	/**
	 * 图书出版社
	 * */
	private TextView bookConcernTextView;
	/**
	 * 图书ISBN
	 * */
	private TextView bookIsbnTextView;
	/**
	 * 图书描述
	 * */
	private TextView bookDescriptionTextView;
	/**
	 * 图书支持
	 * */
	private TextView bookSupportTextView;

	/**
	 * 荐购的id
	 * */
	private String recommend_book_id;
	/**
	 * 图书的荐购数量
	 */
	private String count = "0";
	/**
	 * 荐购详情model
	 */
	private RecommendationDetailModel detailModel;

	/**
	 * 获取荐购详情
	 */
	private static final int GET_DETAIL_DATA = 0;
	/**
	 * 获取 支持或者取消支持荐购 结果
	 */
	private static final int GET_SUPPORT_OR_CANCEL_RECOMMENDATION_RESULT = 1;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.recommendation_detail);
		// The id is read once here and sent with both the detail request and the support request.
		recommend_book_id = getIntent().getStringExtra("recommend_book_id");
		return false;
	}

	@Override
	public void onPageLoad() {
		getRecommendationDetail();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_recommendation_detail, null);
		bookImageView = HHViewHelper.getViewByID(view,
				R.id.img_book);
		bookNameTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_name);
		bookAuthorTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_author);
		bookConcernTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_concern);
		bookIsbnTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_isbn);
		bookDescriptionTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_description);
		bookSupportTextView = HHViewHelper.getViewByID(view,
				R.id.tv_book_support);

		return view;
	}

	@Override
	public void initValues() {
		// Reads detailModel without a null check, so it relies on the detail request having filled
		// the model first.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_img_5_4, detailModel.getBig_img(),
				bookImageView);
		bookNameTextView.setText(detailModel.getRecommend_book_name());
		bookAuthorTextView.setText(detailModel.getAuthor());
		bookConcernTextView.setText(detailModel.getPublish_house());
		bookIsbnTextView.setText(detailModel.getIsbn());
		bookDescriptionTextView.setText(detailModel.getBook_desc());

		// An is_recommend of "0" means the user does not support the book yet. The text then
		// offers support and shows the laud_cancel icon; any other value offers to cancel and
		// shows the laud icon. Both format strings insert the current count.
		if ("0".equals(detailModel.getIs_recommend())) {
			bookSupportTextView.setText(String.format(
					getResources().getString(R.string.support_recommendation),
					detailModel.getRecommend_count()));
			bookSupportTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.laud_cancel, 0, 0, 0);

		} else {
			bookSupportTextView.setText(String.format(getResources()
					.getString(R.string.cancel_support_recommendation),
					detailModel.getRecommend_count()));
			bookSupportTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.laud, 0, 0, 0);
		}

		// Snapshot of the count as displayed, used later as the baseline. Example: shown as "5",
		// one support makes it "6", and back then returns "6". Support followed by cancel brings
		// it back to "5", so back just finishes with no result.
		count = detailModel.getRecommend_count();

		// 获取默认头部管理者管理对象
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// 获取返回控件
		TextView backTextView = manager.getBackTextView();
		// 重置点击事件
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same decision as in onKeyDown, so the top bar back button and the hardware back
				// key behave the same way.
				if (detailModel == null) {
					// 结束当前页面
					finish();
				} else if (count.equals(detailModel.getRecommend_count())) {
					// 结束当前页面
					finish();
				} else {
					// 回传所在的position 与 荐购数量
					Intent intent = new Intent();
					// If the caller passed no "position" extra, 1 is sent back.
					intent.putExtra("position", getIntent().getIntExtra(
							"position", 1));
					intent.putExtra("recommend_count",
							detailModel.getRecommend_count());
					// 结束当前页面
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void initListeners() {
		bookSupportTextView.setOnClickListener(this);

	}

	/**
	 * 获取荐购详情
	 */
	private void getRecommendationDetail() {
		final String user_id = UserInfoUtils.getUserID(getPageContext());

		// The request runs off the main thread; the UI is only touched later in processHandlerMsg,
		// once the message arrives.
		new Thread(new Runnable() {
			public void run() {
				String json = ZzlDataManager.getRecommendationDetail(user_id,
						recommend_book_id);
				int responceCode = JsonParse.getResponceCode(json);

				// detailModel is assigned on this worker thread before the message is sent, so the
				// handler sees the filled model.
				detailModel = HHModelUtils.getModel("code", "result",
						RecommendationDetailModel.class, json, true);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DETAIL_DATA;
				msg.arg1 = responceCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 点击手机back键时触发该方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled here. Returning true consumes the key so
		// the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (detailModel == null) {
				// 结束当前页面
				finish();
			} else if (count.equals(detailModel.getRecommend_count())) {
				// 结束当前页面
				finish();
			} else {
				// 回传所在的position 与 荐购数量
				Intent intent = new Intent();
				intent.putExtra("position",
						getIntent().getIntExtra("position", 1));
				intent.putExtra("recommend_count",
						detailModel.getRecommend_count());
				// 结束当前页面
				setResult(RESULT_OK, intent);
				finish();
			}
			return true;
		}
		// Every other key goes through the base class's normal handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击 支持荐购 或者 取消荐购
	 */
	private void getSupportOrCancelRecommendationResult() {
		final String user_id = UserInfoUtils.getUserID(getPageContext());
		new Thread(new Runnable() {
			public void run() {
				String json = ZzlDataManager
						.getSupportOrCancelRecommendationResult(user_id,
								recommend_book_id);
				int responceCode = JsonParse.getResponceCode(json);
				// The response code goes in arg1, the same way as in the detail request.
				Message msg = new Message();
				msg.what = GET_SUPPORT_OR_CANCEL_RECOMMENDATION_RESULT;
				msg.arg1 = responceCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_book_support:
			// Every tap sends the same request, with no local support state sent along. Whether it
			// counts as support or cancel is told only by the returned code, 100 or 103.
			getSupportOrCancelRecommendationResult();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {

		case GET_DETAIL_DATA:
			switch (msg.arg1) {
			// On -1 a toast is shown and the page shows its failed state.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				changeLoadState(HHLoadState.FAILED);
				break;

			// 100 is the only code that marks the page as loaded.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;

			// Any other code marks the page as failed but shows no toast.
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		case GET_SUPPORT_OR_CANCEL_RECOMMENDATION_RESULT:
			switch (msg.arg1) {
			// Both -1 and 100001 show the network error toast and leave the model and text as they
			// are.
			case -1:
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;

			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.support_su);
				
				// Code 100 means support was recorded. The model is set to supporting, and the
				// count string is parsed and raised by one ("5" becomes "6"). The text then offers
				// to cancel and shows the laud icon. parseInt throws if the count is not numeric.
				detailModel.setIs_recommend("1");
				int supportCount = Integer.parseInt(detailModel.getRecommend_count());
				HHLog.i("zzl", "detailModel.getRecommend_count() == " + detailModel.getRecommend_count());
				supportCount++;
				detailModel.setRecommend_count(supportCount+"");
				HHLog.i("zzl", "detailModel.getRecommend_count() == " + detailModel.getRecommend_count());
				bookSupportTextView
				.setText(String.format(getResources().getString(
						R.string.cancel_support_recommendation), detailModel
						.getRecommend_count()));
				bookSupportTextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.laud, 0, 0, 0);
				break;

			// Code 103 means support was canceled. The model is set back to "0" and the count
			// drops by one ("6" becomes "5"), so the text and icon return to the support state.
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.cancel_support_su);
				
				detailModel.setIs_recommend("0");
				int cancelCount = Integer.parseInt(detailModel.getRecommend_count());
				cancelCount--;
				detailModel.setRecommend_count(cancelCount+"");
				bookSupportTextView
						.setText(String.format(getResources().getString(
								R.string.support_recommendation), detailModel
								.getRecommend_count()));
				bookSupportTextView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.laud_cancel, 0, 0, 0);

				break;

			// Any other code shows the failure toast; the model and text stay unchanged.
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.deal_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

}
