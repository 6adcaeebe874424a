/*
 * Shows the home page of either the second-hand book section or the book recommendation section,
 * picked by the "type" argument read in initOnCreate. onPageLoad starts a background thread that
 * fetches the index JSON for the user's school and parses it into indexModel. When the response
 * code is 100, it also replaces the advert and category lists. The thread then posts a handler
 * message whose code processHandlerMsg turns into a success or failure load state. initValues
 * builds the screen from those shared fields: an auto-scrolling advert pager, a paged grid of
 * categories, and either a second-hand list or one grid per recommendation category.
 */
package com.albetia.universitylibrary.frgment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHFragDefaulTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.albetia.universitylibrary.BaseSearchActivity;
import com.albetia.universitylibrary.MyTuiGouListActivity;
import com.albetia.universitylibrary.OldBookDescActivity;
import com.albetia.universitylibrary.OldBookListActivity;
import com.albetia.universitylibrary.OldBookPushActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.RecommendationDetailActivity;
import com.albetia.universitylibrary.adapter.CommonAdvertAdapter;
import com.albetia.universitylibrary.adapter.GridViewClassAdapter;
import com.albetia.universitylibrary.adapter.MyTuiGouIndexBookAdapter;
import com.albetia.universitylibrary.adapter.OldBookIndexAdapter;
import com.albetia.universitylibrary.adapter.ViewPagerAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.MainAdvertModel;
import com.albetia.universitylibrary.model.OldBookClassModel;
import com.albetia.universitylibrary.model.OldBookIndexModel;
import com.albetia.universitylibrary.model.OldBookListModel;
import com.albetia.universitylibrary.model.RecommendedBookModel;
import com.albetia.universitylibrary.utils.PagerTask;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手书推书活动的fragment
 */
public class OldBookIndexFragment extends HHBaseDataFragment implements View.OnClickListener{
	/**二手书列表或推书*/
	private static final int GET_OLD=0,GET_TUI=1;
	
	/**
	 * 0 for second-hand, 1 for recommendations; taken from the "type" argument and checked by
	 * loading, layout and top-bar click handling.
	 */
	private int type =0;
	/**默认顶部管理*/
	private HHFragDefaulTopManager defaultTopViewManager;
	///界面控件
	/**广告轮播条*/
	private ViewPager viewPager;
	/**轮播条下导航小点*/
	private HHSelectCircleView circleView;
	/**顶部分类轮播条*/
	private ViewPager classViewPager;
	/**顶部分类轮播小导航点*/
	private HHSelectCircleView classCircleView;
	/**顶部分类的父类布局*/
	private FrameLayout classFrameLayout;
	/**分页话题集合*/
	private List<View> mPagerList;
	/**广告轮播集合*/
	private List<MainAdvertModel> advertModels = new ArrayList<MainAdvertModel>();
	/**分类集合*/
	private List<OldBookClassModel> classModels = new ArrayList<OldBookClassModel>();
	/**二手入的数据源*/
	private OldBookIndexModel indexModel;
	/**类别的总页码*/
	private int pageCount;
	/**自动轮播线程*/
	private PagerTask pagerTask;
	private LayoutInflater inflater;
	/**old界面*/
	private LinearLayout  oldLayout;
	private TextView oldTextView;
	/**old的列表*/
	private HHAtMostListView oldlistView;
	/**推书界面*/
	private HHAtMostListView tuilistView;
	/**
	 * Container into which initValues inflates one titled grid per recommendation category when
	 * type is 1.
	 */
	private LinearLayout addLayout;
	private List<OldBookListModel> oldBookList = new ArrayList<OldBookListModel>();
	private List<RecommendedBookModel> recommendedBooklist = new ArrayList<RecommendedBookModel>();
	/**
	 * Categories per page of the category pager; also used to turn a grid position back into a
	 * list index.
	 */
	private int pageSize = 10;
	/**
	 * Index of the category page last selected in classViewPager; starts at 0 and is updated by
	 * its page listener.
	 */
	private int curIndex = 0;
	/**
	 * Count label of the last tapped recommended book, kept until the detail screen returns its
	 * result.
	 */
	private TextView  countTextView;
	
	
	
	
	@Override
	public void onPageLoad() {
		// Each branch only starts a background fetch; the screen is built later from the fields it
		// fills. Type 1 falls through into default, which just breaks.
		switch (type) {
		case 0:
			getOldIndexData();  //获取二手入的那个界面的数据
			break;
		case 1:
			getTuiIndexData();
		default:
			break;
		}
		
	}
	
	
	@Override
	public boolean initOnCreate() {
		// A missing argument defaults to 0, the second-hand page.
		type = getArguments().getInt("type", 0);
		//布局
		HHTopViewManagerImp avalibleManager = getAvalibleTopManager();
		// The top bar is customised only when the available manager is the default one; otherwise
		// the title and buttons are left as they are.
		if(avalibleManager instanceof HHFragDefaulTopManager){
			int pad = HHDensityUtils.dip2px(getPageContext(), 8);
			defaultTopViewManager =(HHFragDefaulTopManager) avalibleManager;
			defaultTopViewManager.getMoreTextView().setPadding(pad, pad, pad, pad);
			defaultTopViewManager.getMoreLayout().setOnClickListener(this);
			//二手
			if(type==0){
				//二手和推书的上边栏有区别
				setPageTitle(R.string.old_book_list);
				defaultTopViewManager.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_whrite, 0, 0, 0);
				// In second-hand mode the back button is reused as a search button, and only here
				// does it get a click listener, so its onClick case fires only for type 0.
				defaultTopViewManager.getBackTextView().setPadding(pad, pad, pad, pad);
				defaultTopViewManager.getBackTextView().setVisibility(View.VISIBLE);
				defaultTopViewManager.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
				defaultTopViewManager.getBackTextView().setOnClickListener(this);
			}else{
				//推书
				setPageTitle(R.string.recommendation);
				//设置右上的搜索
				defaultTopViewManager.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
			}
		}
		return false;
	}

	@Override
	public View initView() {
		// Kept for inflating the category grid pages in initValues.
		inflater = LayoutInflater.from(getPageContext());
		View view =View.inflate(getPageContext(), R.layout.fragment_jian_old_index, null);
		//轮播广告
		viewPager = getViewByID(view, R.id.viewpager);
		circleView = getViewByID(view, R.id.scv_view_posi);
		//分类
		classViewPager = getViewByID(view, R.id.vp_insurance_class);
		classCircleView = getViewByID(view, R.id.scv_insurance_posi_class);
		classFrameLayout = getViewByID(view, R.id.fl_insurance_class);
		oldLayout  = getViewByID(view, R.id.ll_old_layout);
		oldTextView = getViewByID(view, R.id.tv_old_list);
		oldlistView = getViewByID(view, R.id.most_old_lv);
		tuilistView = getViewByID(view, R.id.most_tui_lv);
		addLayout = getViewByID(view, R.id.ll_add_tui);
		return view;
	}

	@Override
	public void initValues() {
		int width = HHScreenUtils.getScreenWidth(getPageContext()); //屏幕宽
		//轮播广告
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, width / 5 * 3));  
		// With no adverts, a single placeholder with an empty image is shown, without dots and
		// without starting the auto-scroll task, so the pager is never empty.
		if(advertModels == null || advertModels.size() == 0){
			advertModels = new ArrayList<MainAdvertModel>();
			MainAdvertModel model = new MainAdvertModel();
			model.setBig_img("");
			model.setAdvert_type("0");
			advertModels.add(model);//数据不存在的时候 创建的一个无效数据为了更友好
			circleView.setVisibility(View.GONE); //只有一个的时候不用点
		}else{
			if(advertModels.size() <= 1){
				circleView.setVisibility(View.GONE);
			}else{
				circleView.removeAllViews();
				circleView.addChild(advertModels.size());
				circleView.setVisibility(View.VISIBLE);
			}
			//轮播显示
			if (pagerTask != null) {
				pagerTask.cancelTask();
				pagerTask = null;
			}
			//轮播任务
			pagerTask = new PagerTask(advertModels.size(), viewPager);
			pagerTask.startChange();
			//轮播监听器
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					//选择效果
					circleView.setSelectPosition(position);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
		}
		
		// The adapter is set in both branches, after the list has been settled.
		viewPager.setAdapter(new CommonAdvertAdapter(getPageContext(), advertModels));
		//类别部分的动态控制
		if(classModels == null || classModels.size() <=0) {
			classFrameLayout.setVisibility(View.GONE);
		}else{
			// Cell height is the width less 20 dp split into five columns, plus 15 dp; for example
			// 1080 px at density 3 gives (1080-60)/5+45 = 249 px. More than five categories need
			// two rows, so the pager is made twice as tall.
			int height = (HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils.dip2px(getPageContext(), 20))/5
						 +HHDensityUtils.dip2px(getPageContext(), 15);
			classFrameLayout.setVisibility(View.VISIBLE);
			if(classModels.size() >5){
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - HHDensityUtils.dip2px(getPageContext(), 20),
						height*2);
				classViewPager.setLayoutParams(params);
			}else{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - HHDensityUtils.dip2px(getPageContext(), 20),
						height);
				classViewPager.setLayoutParams(params);
			}
			// Rounds up: 23 categories with pageSize 10 give 2 pages, then the remainder of 3
			// bumps it to 3.
			pageCount = classModels.size()/ pageSize ;
			if(classModels.size() % pageSize >0){
				pageCount = classModels.size() / pageSize + 1 ;
			}
			mPagerList = new ArrayList<View>();
			for (int i = 0; i < pageCount; i++) {
				// Each page is its own GridView whose adapter is given the full list with the page
				// index and page size.
				GridView gridView = (GridView) inflater.inflate(R.layout.gridview, classViewPager, false);
				gridView.setAdapter(new GridViewClassAdapter(getPageContext(), classModels, i, pageSize));
				mPagerList.add(gridView);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps a position within the current page back to the full category list
						// using curIndex, the page last reported by the pager listener; on the
						// second page (curIndex 1) position 3 becomes 13.
						int pos = position + (curIndex)*pageSize ;
						Intent intent = new Intent();
						if (type == 0) {
							intent.setClass(getPageContext(), OldBookListActivity.class);
							intent.putExtra("old_class_id", classModels.get(pos).getBook_class_id());
							intent.putExtra("old_class_name", classModels.get(pos).getBook_class_name());
						} else {
							intent.setClass(getPageContext(), MyTuiGouListActivity.class);
							intent.putExtra("old_class_id", classModels.get(pos).getBook_class_id());
							// The recommendation list screen receives the whole category list as
							// well as the chosen id.
							intent.putExtra("book_class_list", (Serializable)classModels);
						}
						startActivity(intent);
					}
				});
			}
			classViewPager.setAdapter(new ViewPagerAdapter(mPagerList));
			// A single page needs no indicator dots.
			if (pageCount <= 1) {
				classCircleView.setVisibility(View.GONE);
			} else {
				classCircleView.removeAllViews();
				classCircleView.addChild(pageCount);
				classCircleView.setVisibility(View.VISIBLE);
			}
			classViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					classCircleView.setSelectPosition(position);
					curIndex = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		//处理old与tui的界面
		if(type == 0){
			oldLayout.setVisibility(View.VISIBLE);
			tuilistView.setVisibility(View.GONE);
			// Reads indexModel, which the fetch thread fills in; an empty or null second-hand list
			// leaves the list view without an adapter.
			oldBookList = indexModel.getOld_book_list();
			if(oldBookList != null && oldBookList.size() > 0){
				oldlistView.setAdapter(new OldBookIndexAdapter(getPageContext(), oldBookList));
			}
		}else{
			oldLayout.setVisibility(View.GONE);
			// tuilistView stays hidden in both modes; recommendations are shown instead as one
			// inflated section per category inside addLayout.
			tuilistView.setVisibility(View.GONE);//推书的类别有若干个
			recommendedBooklist = indexModel.getRecommend_book_list();
			if(recommendedBooklist != null && recommendedBooklist.size() > 0){
				// Cleared first so a repeated call does not append duplicate sections.
				addLayout.removeAllViews();//先清空所有内容
				for (int i = 0; i < recommendedBooklist.size(); i++) {
					View view = View.inflate(getPageContext(), R.layout.item_tui_index, null);
					TextView typeTextView = HHViewHelper.getViewByID(view, R.id.tv_type);
					GridView gridView = HHViewHelper.getViewByID(view, R.id.most_tui_gv);
					RecommendedBookModel model = recommendedBooklist.get(i);
					typeTextView.setText(model.getBook_class_name());
					gridView.setAdapter(new MyTuiGouIndexBookAdapter(getContext(), model.getChild_recommend_book_list(), new AdapterViewClickListener() {

						@Override
						public void adapterViewClick(int position, View view) {
							// The clicked view is remembered as the count label so
							// onActivityResult can update it; request code 10099 ties the result
							// back here, and the int the adapter passes is sent as the book id
							// string.
							countTextView = (TextView) view;
							Intent intent = new Intent(getContext(), RecommendationDetailActivity.class);
							intent.putExtra("recommend_book_id", position+"");
							startActivityForResult(intent, 10099);
						}
					}));
					addLayout.addView(view);
				}
			}
		}
		
	}

	@Override
	public void initListeners() {
		oldTextView.setOnClickListener(this);
		oldlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getPageContext(), OldBookDescActivity.class);
				// The position indexes oldBookList, the same list given to the adapter in
				// initValues.
				intent.putExtra("old_book_id", oldBookList.get(position).getOld_book_id());
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the recommendation detail request with RESULT_OK are handled; a
		// cancelled or other result changes nothing.
		if (requestCode==10099){
			if(Activity.RESULT_OK==resultCode){
				String recommend_count = data.getStringExtra("recommend_count");
				if (countTextView!=null) {
					countTextView.setText(String.format(getContext().getString(R.string.popularity), recommend_count));
					// Cleared so a later result cannot write into a label from an earlier tap.
					countTextView = null;
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//二手的所有列表
		case R.id.tv_old_list:
			Intent intent = new Intent(getPageContext(), OldBookListActivity.class);
			startActivity(intent);
			break;
		// This listener is attached only in second-hand mode, so search type 1 is used for
		// second-hand books.
		case R.id.hh_tv_top_back: //搜索
			Intent searchIntent = new Intent(getPageContext(), BaseSearchActivity.class);
			searchIntent.putExtra("type", 1);
			startActivity(searchIntent);
			break;
		// The same top-right button publishes a book in second-hand mode and opens search with
		// type 2 in recommendation mode.
		case R.id.hh_ll_top_more: //二手为添加，推书为搜索
			if (type==0) {
				Intent pushIntent = new Intent(getPageContext(), OldBookPushActivity.class);
				startActivity(pushIntent);
			}else{
				Intent recommendSearchIntent = new Intent(getPageContext(), BaseSearchActivity.class);
				recommendSearchIntent.putExtra("type", 2);	
				startActivity(recommendSearchIntent);
			}
			
			break;
		}
		
	}

	
	/**
	 *获取二手类别的数据 
	 */
	private void getOldIndexData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; the school id selects which school's data is fetched.
				String result = MainDataManager.getOldIndexData(UserInfoUtils.getSchoolID(getPageContext()));
				// indexModel is replaced on every response, but adverts and categories are only
				// replaced on code 100, so a failure keeps the previous lists.
				indexModel = HHModelUtils.getModel("code", "result", OldBookIndexModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				if(code == 100){
					advertModels =indexModel.getAdvert_list();
					classModels = indexModel.getBook_class_list();
				}
				// The result code goes in arg1 so processHandlerMsg, on the handler's thread, can
				// pick the load state.
				Message msg = getNewHandlerMessage();
				msg.what = GET_OLD;
				msg.arg1 = code;
				sendHandlerMessage(msg);				
			}
		}).start();
	}
	
	/**
	 * 获取推书的页面数据
	 */
	private void getTuiIndexData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = MainDataManager.getTuiIndexData(UserInfoUtils.getSchoolID(getPageContext()));
				// Parsed into the same model type as the second-hand page; the recommendation list
				// is read from it in initValues.
				indexModel = HHModelUtils.getModel("code", "result", OldBookIndexModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				if(code == 100){
					advertModels =indexModel.getAdvert_list();
					classModels = indexModel.getBook_class_list();
				}
				Message msg = getNewHandlerMessage();
				// GET_TUI is handled exactly like GET_OLD.
				msg.what = GET_TUI;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	
	@Override
	public void onDestroy() {
		// Stops the advert auto-scroll that initValues started.
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
		super.onDestroy();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_OLD:
		case GET_TUI:
			// Only 100 counts as success; -1 and every other code are treated as failure.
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

		default:
			break;
		}
		
	}


}
