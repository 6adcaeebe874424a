/*
 * Builds and drives the library home screen: an auto-paging advert banner, a row of icon tiles,
 * and a list of recommended books, all filled from one page model fetched for the current school.
 * getMainPageData fetches on a worker thread, stores the result in model and posts the response
 * code. processHandlerMsg maps that code to a load state and, on success, builds the book list. A
 * local broadcast receiver patches comment counts in place, or switches school and fetches again.
 * onResume fetches again only after the first response has arrived, and onClick routes each tile
 * to its screen, checking model flags first.
 */
package com.albetia.universitylibrary.frgment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHFragDefaulTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.hhbaseutils.view.roundimageview.RoundedImageView;
import com.albetia.universitylibrary.CivilizationConventionActivity;
import com.albetia.universitylibrary.GoodBookDetailActivity;
import com.albetia.universitylibrary.GoodBookListActivity;
import com.albetia.universitylibrary.LoginActivity;
import com.albetia.universitylibrary.MySystemMsgActivity;
import com.albetia.universitylibrary.NoticeActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.StartAnswerActivity;
import com.albetia.universitylibrary.TrainActivity;
import com.albetia.universitylibrary.WebViewActivity;
import com.albetia.universitylibrary.adapter.CommonAdvertAdapter;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.GoodBookListModel;
import com.albetia.universitylibrary.model.MainAdvertModel;
import com.albetia.universitylibrary.model.MainPageModel;
import com.albetia.universitylibrary.model.SchoolIconModel;
import com.albetia.universitylibrary.newui.SeatMainActivity;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.PagerTask;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现首页fragment
 * 
 */
public class MainFragment extends HHBaseDataFragment implements View.OnClickListener {

	/** 获取主页数据 */
	private static final int GET_MAIN_PAGE_DATA = 0;
	private ViewPager viewPager;
	private HHSelectCircleView circleView;
	private CommonAdvertAdapter adapter;
	/**
	 * Holds the banner's auto-switch task; setAdverData cancels any earlier one before creating a
	 * new one, so only one task pages the ViewPager at a time.
	 */
	private PagerTask pagerTask;
	private LinearLayout mainLayout;
	private ImageView classoneImageView, classtwoImageView,
			classthreeImageView, classfourImageView, classfiveImageView;
	private TextView classoneTextView, classtwoTextView, classthreeTextView,
			classfourTextView, classfiveTextView;
	private LinearLayout classLayout;
	private List<MainAdvertModel> list = new ArrayList<MainAdvertModel>();
	private List<SchoolIconModel> iconlist = new ArrayList<SchoolIconModel>();
	/**
	 * Written by the fetch thread and read on the UI thread by setGoodBookData, setAdverData and
	 * the seat and query tiles in onClick.
	 */
	private MainPageModel model;
	/**
	 * Replaced by each successful load; index i here matches child i of addLayout and the view id
	 * given to that row.
	 */
	private List<GoodBookListModel> goodBookList = new ArrayList<GoodBookListModel>();
	private LinearLayout classoneLayout, classtwoLayout, classthreeLayout,
			classfourLayout, classfiveLayout;
	private TextView seatTextView;
	private RoundedImageView yueImageView, tuiImageView, chaImageView;
	private LinearLayout huoLayout;
	private LinearLayout addLayout;
	private HHFragDefaulTopManager defaultTopViewManager;
	private TextView lookTextView;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;// 评论数和学校变化的广播接收器
	/**
	 * Stays true until the first fetch response has been handled, so onResume does not start a
	 * second fetch while the first is still running.
	 */
	private boolean isFrist = true;// 是否第一次进入
	/**
	 * School whose page is fetched; loaded from saved user info on page load and replaced by a
	 * schoolChange broadcast.
	 */
	private String school_id = "";

	@Override
	public void onPageLoad() {
		// Reads the stored school before fetching so the request targets the school saved in user
		// info.
		school_id = UserInfoUtils.getUserInfo(getPageContext(), "school_id");
		getMainPageData();
	}

	@Override
	public boolean initOnCreate() {
		HHTopViewManagerImp topViewManager = getAvalibleTopManager();
		// Both actions go to the same receiver: countChange updates one book's comment count,
		// schoolChange reloads the page for another school.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("countChange");
		mIntentFilter.addAction("schoolChange");
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		manger.registerReceiver(reciver, mIntentFilter);
		setPageTitle(UserInfoUtils.getUserInfo(getPageContext(), "school_name"));
		// The top bar is restyled only when the base class supplies the default manager; otherwise
		// defaultTopViewManager stays null.
		if (topViewManager instanceof HHFragDefaulTopManager) {
			int pading = HHDensityUtils.dip2px(getPageContext(), 8);
			defaultTopViewManager = (HHFragDefaulTopManager) topViewManager;
			defaultTopViewManager.getBackTextView().setVisibility(
					View.VISIBLE);
			defaultTopViewManager.getBackTextView().setPadding(pading,
					pading, pading, pading);
			defaultTopViewManager.getBackTextView()
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.scan, 0, 0, 0);
			defaultTopViewManager.getMoreTextView().setPadding(pading, pading,
					pading, pading);
			defaultTopViewManager.getMoreTextView()
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat,
							0, 0, 0);
			defaultTopViewManager.getTitleTextView().setCompoundDrawablePadding(
					pading);
			defaultTopViewManager.getTitleTextView().setOnClickListener(this);
			defaultTopViewManager.getBackTextView().setOnClickListener(this);
			defaultTopViewManager.getMoreLayout().setOnClickListener(this);
		}
		// Checks location providers once at creation and may show a dialog whose cancel button
		// closes the host activity.
		isGPSOpen(getPageContext());
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped until the first response has been handled, so returning to the screen does not
		// repeat the initial load.
		if (!isFrist) {
			// A logged-out user gets the failed state straight away, with no network request.
			if (!UserInfoUtils.isLogin(getPageContext())) {
				changeLoadState(HHLoadState.FAILED);
			} else {
				getMainPageData();
			}

		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_main, null);
		viewPager = getViewByID(view, R.id.viewpager);
		circleView = getViewByID(view, R.id.scv_view_posi);
		mainLayout = getViewByID(view, R.id.ll_main_layout);
		classoneImageView = getViewByID(view, R.id.iv_main_class_one);
		classtwoImageView = getViewByID(view, R.id.iv_main_class_two);
		classthreeImageView = getViewByID(view, R.id.iv_main_class_three);
		classfourImageView = getViewByID(view, R.id.iv_main_class_four);
		classfiveImageView = getViewByID(view, R.id.iv_main_class_five);

		classoneTextView = getViewByID(view, R.id.tv_main_class_one);
		classtwoTextView = getViewByID(view, R.id.tv_main_class_two);
		classthreeTextView = getViewByID(view, R.id.tv_main_class_three);
		classfourTextView = getViewByID(view, R.id.tv_main_class_four);
		classfiveTextView = getViewByID(view, R.id.tv_main_class_five);
		classLayout = getViewByID(view, R.id.ll_main_class_layout);

		classoneLayout = getViewByID(view, R.id.ll_main_class_one);
		classtwoLayout = getViewByID(view, R.id.ll_main_class_two);
		classthreeLayout = getViewByID(view, R.id.ll_main_class_three);
		classfourLayout = getViewByID(view, R.id.ll_main_class_four);
		classfiveLayout = getViewByID(view, R.id.ll_main_class_five);

		seatTextView = getViewByID(view, R.id.tv_main_seat);
		yueImageView = getViewByID(view, R.id.tv_main_class_down_one);
		tuiImageView = getViewByID(view, R.id.tv_main_class_down_two);
		chaImageView = getViewByID(view, R.id.tv_main_class_down_three);
		huoLayout = getViewByID(view, R.id.tv_main_tui_activity);
		addLayout = getViewByID(view, R.id.ll_add_activity_layout);
		lookTextView = getViewByID(view, R.id.tv_look_more);
		return view;
	}

	@Override
	public void initValues() {
		// Three equal tiles share the screen width minus 31dp of spacing, each with a 4:5 height
		// ratio. Example: a 1080px screen at density 3 gives (1080 - 93) / 3 = 329px wide and 329
		// * 4 / 5 = 263px tall.
		int widht = (HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils
				.dip2px(getPageContext(), 31)) / 3;
		yueImageView.setLayoutParams(new FrameLayout.LayoutParams(widht, widht * 4 / 5));
		tuiImageView.setLayoutParams(new FrameLayout.LayoutParams(widht, widht * 4 / 5));
		chaImageView.setLayoutParams(new FrameLayout.LayoutParams(widht, widht * 4 / 5));
		setAdverData();
	}

	@Override
	public void initListeners() {
		classoneLayout.setOnClickListener(this);
		classtwoLayout.setOnClickListener(this);
		classthreeLayout.setOnClickListener(this);
		classfourLayout.setOnClickListener(this);
		classfiveLayout.setOnClickListener(this);
		yueImageView.setOnClickListener(this);
		tuiImageView.setOnClickListener(this);
		chaImageView.setOnClickListener(this);
		lookTextView.setOnClickListener(this);
		// Keeps the indicator dots in step with the banner page, whether the user swipes or the
		// pager task changes the page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				circleView.setSelectPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids of the top-bar views, the tiles and the book rows all arrive here; book rows use
		// their list index as id and reach the default branch.
		switch (v.getId()) {
		case R.id.tv_main_tui_activity:
			break;
		case R.id.ll_main_class_one:// 图书馆介绍
			intent = new Intent(getPageContext(),
					CivilizationConventionActivity.class);
			intent.putExtra("trainId", "0");
			intent.putExtra("pageMark", "0");
			intent.putExtra("title", getString(R.string.library_introduce));
			intent.putExtra("schoolId",
					UserInfoUtils.getUserInfo(getPageContext(), "school_id"));
			startActivity(intent);
			break;
		case R.id.ll_main_class_two:// 新人培训
			intent = new Intent(getPageContext(), TrainActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_class_three:// 每日答题
			intent = new Intent(getPageContext(), StartAnswerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_class_four:// 通知
			intent = new Intent(getPageContext(), NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_class_five:// 竞答
			intent = new Intent(getPageContext(), StartAnswerActivity.class);
			intent.putExtra("is_quiz", true);
			startActivity(intent);
			break;
		case R.id.tv_main_class_down_one:// 座位
			// An is_hold_place of "0" means the school has no seat booking, so a toast is shown
			// instead of opening the seat screen.
			if ("0".equals(model.getIs_hold_place())) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.not_open);
				return;
			}
			intent = new Intent(getPageContext(), SeatMainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_class_down_two:// 好书推荐
			intent = new Intent(getPageContext(), GoodBookListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_class_down_three:// 馆藏查询
			// With no catalogue query URL configured, a toast is shown instead of opening the web
			// view.
			if (TextUtils.isEmpty(model.getBook_query_url())) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.not_open);
				return;
			}
			intent = new Intent(getPageContext(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.main_chaxun));
			intent.putExtra("url", model.getBook_query_url());
			startActivity(intent);
			break;
		case R.id.tv_look_more:// 查看更多
			intent = new Intent(getPageContext(), GoodBookListActivity.class);
			startActivity(intent);
			break;
		case R.id.hh_tv_top_title:// 学校
			break;
		case R.id.hh_tv_top_back:// 扫一扫
			// Opens the scanner only when TurnsUtils.isGPSOpen returns true.
			if (TurnsUtils.isGPSOpen(getPageContext())) {
				intent = new Intent(getPageContext(), CaptureActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.hh_ll_top_more:// 系统消息
			// System messages need a login, so a logged-out user is sent to the login screen
			// first.
			if (!UserInfoUtils.isLogin(getPageContext())) {
				intent = new Intent(getPageContext(), LoginActivity.class);
				startActivity(intent);
				return;
			}
			intent = new Intent(getPageContext(), MySystemMsgActivity.class);
			startActivity(intent);
			break;
		default:
			// 好书条目的id就是其在列表中的位置
			GoodBookListModel model = goodBookList.get(v.getId());
			intent = new Intent(getPageContext(), GoodBookDetailActivity.class);
			intent.putExtra("model", model);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 设置好书推荐的数据
	 */
	private void setGoodBookData() {
		// The seat summary shows free seats and total seats through the answer_count format
		// string, and is hidden when seat booking is off.
		if ("0".equals(model.getIs_hold_place())) {
			seatTextView.setVisibility(View.GONE);
		} else {
			seatTextView.setVisibility(View.VISIBLE);
			seatTextView.setText(String.format(
					getString(R.string.answer_count), model.getFree_count(),
					model.getSeat_count()));
		}
		goodBookList = model.getGood_book_list();
		// Clears the previous rows so a reload or school change does not append duplicate books.
		addLayout.removeAllViews();
		View view;
		TextView nameTextView, countTextView;
		ImageView imageView;
		LinearLayout layout;
		for (int i = 0; i < goodBookList.size(); i++) {
			view = View.inflate(getPageContext(),
					R.layout.include_main_good_book, null);
			layout = getViewByID(view, R.id.ll_main_tui_layout);
			imageView = getViewByID(view, R.id.img_main_tui_image);
			nameTextView = getViewByID(view, R.id.tv_main_tui_name);
			countTextView = getViewByID(view, R.id.tv_main_tui_count);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
					R.drawable.default_img_4_5,
					goodBookList.get(i).getThumb_img(), imageView);
			nameTextView.setText(goodBookList.get(i).getGood_book_name());
			countTextView.setText(String.format(
					getString(R.string.main_tui_count),
					goodBookList.get(i).getComment_count()));
			// The bottom margin is a raw 10 pixels, not converted from dp.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
			params.bottomMargin = 10;
			layout.setLayoutParams(params);
			// The row id is its list index, which onClick's default branch uses to look up the
			// book for the detail screen.
			layout.setId(i);
			layout.setOnClickListener(this);
			addLayout.addView(view);
		}
		// The "look more" link is shown only when at least one book was returned.
		if (goodBookList != null && goodBookList.size() > 0) {
			lookTextView.setVisibility(View.VISIBLE);
		} else {
			lookTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置广告数据
	 */
	private void setAdverData() {
		list = model.getAdvert_list();
		int width = HHScreenUtils.getScreenWidth(getPageContext());
		// The banner is 3:5 of the screen width; a 1080px screen gives a 648px-high pager.
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width,width*3/5));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Lifts the dot indicator 50dp above the banner bottom, clear of the icon row that
		// overlaps the banner's lower edge.
		lp.bottomMargin = HHDensityUtils.dip2px(getPageContext(), 50);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		circleView.setLayoutParams(lp);

		// An empty advert list gets one blank model so the pager still shows a single default
		// page.
		if (list.size() == 0) {
			list.add(new MainAdvertModel());
		}
		// With a single page, the dots are hidden and no auto-paging task is started; with more,
		// one dot per page is added after clearing the old ones.
		if (list.size() == 1) {
			circleView.setVisibility(View.GONE);
		} else {
			circleView.setVisibility(View.VISIBLE);
			// 添加圆点
			circleView.clear();
			circleView.addChild(list.size());

		}
		adapter = new CommonAdvertAdapter(getPageContext(), list);
		viewPager.setAdapter(adapter);
		int count = list == null ? 0 : list.size();
		if (list.size() > 1) {
			if (pagerTask != null) {
				pagerTask.cancelTask();
				pagerTask = null;
			}
			// The task is given the page count so it can cycle through every banner page.
			pagerTask = new PagerTask(count, viewPager);
			pagerTask.startChange();
		}

		iconlist = model.getSchool_icon_list();
		ImageView[] imageViews = new ImageView[] { classoneImageView,
				classtwoImageView, classthreeImageView, classfourImageView,
				yueImageView, tuiImageView, chaImageView, classfiveImageView };

		int[] images = new int[] { R.drawable.main_class_one,
				R.drawable.main_class_two, R.drawable.main_class_three,
				R.drawable.main_class_four, R.drawable.img_zuowei,
				R.drawable.img_book, R.drawable.img_select,
				R.drawable.main_class_five };
		// Records which of the eight slots got a server icon, keyed by the slot index as a string,
		// so the loop below can fill only the rest.
		Map<String, String> map = new HashMap<String, String>();
		// A null list, or one with more than eight entries, skips server icons entirely, so every
		// slot falls back to its default drawable.
		if (iconlist != null && iconlist.size()<=8) {
			HHLog.i("mtj", "iconlist== "+iconlist.size());
			for (int i = 0; i < iconlist.size(); i++) {
				SchoolIconModel model = iconlist.get(i);
				// Module types are 1-based and the slot index is 0-based. A missing or unparsable
				// type falls back to 1, which is slot 0. For example, type "5" gives 4, which is
				// yueImageView with img_zuowei. Indexing assumes types 1 to 8.
				int type = TurnsUtils.getInt(model.getModule_icon_type(), 1) - 1;

				// The drawable passed with the URL serves as the placeholder; slots 0 to 6 use
				// their entry in images, slot 7 uses main_class_five, which is the same as
				// images[7].
				if (type <= 3) {
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(images[type], model.getThumb_img(),
									imageViews[type]);
				} else if (type < 7) {

					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(images[type], model.getThumb_img(),
									imageViews[type]);
				} else {
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(R.drawable.main_class_five,
									model.getThumb_img(), imageViews[type]);
					HHLog.i("mtj", model.getThumb_img());
				}
				map.put(type + "", type + "");
			}

		}
		// 没有配置图标的位置使用默认图片
		int img_width = HHDensityUtils.dip2px(getPageContext(), 40);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				img_width, img_width);
		// Slots with no server icon load their bundled drawable with an empty URL; slots 0 to 3
		// and 7 are also resized to a 40dp square.
		for (int i = 0; i < 8; i++) {
			if (TextUtils.isEmpty(map.get(i + ""))) {
				if (i <= 3) {
					imageViews[i].setLayoutParams(llParams);
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(images[i], "", imageViews[i]);
				} else if (i < 7) {
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(images[i], "", imageViews[i]);
				} else {
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(R.drawable.main_class_five, "",
									imageViews[i]);
					imageViews[i].setLayoutParams(llParams);
				}
			}
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) classLayout
				.getLayoutParams();
		// Pulls the icon row up to overlap the banner's bottom 40dp; with a 648px banner at
		// density 3 the top margin is 648 - 120 = 528px.
		params.topMargin = width * 3 / 5 - HHDensityUtils.dip2px(getPageContext(), 40);
		classLayout.setLayoutParams(params);

	}

	/**
	 * 获取首页数据
	 */
	private void getMainPageData() {
		// The network call runs off the UI thread; results go back through sendHandlerMessage, so
		// views are touched only in processHandlerMsg.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.getMainPageData(school_id);
				// The model is assigned before the message is sent, so the UI thread sees the new
				// model when it handles the message.
				model = HHModelUtils.getModel("code", "result",
						MainPageModel.class, result, true);
				// The same raw response supplies the status code that processHandlerMsg turns into
				// a load state.
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.what = GET_MAIN_PAGE_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_MAIN_PAGE_DATA:
			// 100 means success and builds the book list, 101 means no data, and -1 or any other
			// code counts as failure.
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setGoodBookData();
				break;
			case 101:
				changeLoadState(HHLoadState.NODATA);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			// Cleared after any response, success or not, so later onResume calls fetch again.
			isFrist = false;
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in initOnCreate before the base class tears down.
		manger.unregisterReceiver(reciver);
		super.onDestroy();
	}

	/**
	 * 评论数和学校变化的广播接收器
	 */
	private class MyLocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every book whose id matches gets its new count, both in the model and in the child
			// view at the same index in addLayout.
			if (intent.getAction().equals("countChange")) {
				String count = intent.getStringExtra("count");
				String id = intent.getStringExtra("id");
				for (int i = 0; i < goodBookList.size(); i++) {
					if (goodBookList.get(i).getGood_book_id().equals(id)) {
						goodBookList.get(i).setComment_count(count);
						// Relies on addLayout's children being in the same order as goodBookList,
						// as setGoodBookData adds them.
						View view = addLayout.getChildAt(i);
						TextView countTextView = getViewByID(view,
								R.id.tv_main_tui_count);
						countTextView.setText(String.format(
								getString(R.string.main_tui_count), count));
					}
				}
			} else if (intent.getAction().equals("schoolChange")) {
				// Resetting the flag stops onResume from fetching again until this school's
				// response has been handled.
				isFrist = true;
				String name = intent.getStringExtra("school_name");
				setPageTitle(name);
				school_id = intent.getStringExtra("school_id");
				getMainPageData();
				UserInfoUtils.saveUserInfo(getPageContext(), "school_id",school_id);
				UserInfoUtils.saveUserInfo(getPageContext(), "school_name",name);
				// Removes any drawable from the title once a school has been chosen; this
				// dereferences defaultTopViewManager, which is set only when the default top
				// manager was in use.
				defaultTopViewManager.getTitleTextView()
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	/**
	 * 定位未开启时弹出打开 GPS设置界面的对话框
	 */
	public void isGPSOpen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either GPS or network location is enough; the dialog appears only when both are off.
		if (gps || network) {
			return;
		}
		// 弹出Dialog询问用户打开GPS
		DialogUtils.showOpenGPSDialog(context,
				context.getString(R.string.open_gps),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						// 转到手机设置界面，用户设置GPS
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Sends the user to system location settings so location can be turned on.
						context.startActivity(intent);
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						// Declining location closes the host activity, not just this fragment.
						getActivity().finish();
					}
				}, true);
	}

}
