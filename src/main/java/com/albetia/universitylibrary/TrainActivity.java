/*
 * Shows the training entries for the user's school as an expandable list and opens a detail page
 * when a child entry is tapped. onPageLoad, an override of the base activity's hook, starts a
 * background thread that fetches and parses the list and posts a GET_DATA message carrying the
 * response code. processHandlerMsg turns code 100 into a SUCCESS load state and every other code
 * into FAILED. The top bar's "more" view gets an icon and the id GET_DATA, so onClick can open a
 * help web page from it.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.adapter.TrainAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.MainDataManager;
import com.albetia.universitylibrary.model.TrainModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainActivity extends HHBaseDataActivity implements OnClickListener{

	/**
	 * Serves two roles: the what of the load-result message and the view id given to the top bar's
	 * more view.
	 */
	private static final int GET_DATA = 0;
	private TextView moreTextView;
	private ExpandableListView listview;
	/**
	 * The loader thread replaces this field with the parsed models, and the child-click handler
	 * reads positions from whatever list the field holds at that moment.
	 */
	private List<TrainModel> list = new ArrayList<TrainModel>();
	private TrainAdapter adapter;
	@Override
	public void onPageLoad() {
		getTrainList();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.main_class_2);
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_xuzhi, 0);
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView.setPadding(pading, pading, pading, pading);
		// The onClick switch matches on this id, so a click on this view takes the GET_DATA
		// branch.
		moreTextView.setId(GET_DATA);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_join_peixun, null);
		listview = getViewByID(view, R.id.elv_peixun);
		return view;
	}

	@Override
	public void initValues() {
		View view = View.inflate(getPageContext(), R.layout.inclide_list_top_image, null);
		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		listview.addHeaderView(view);
		adapter = new TrainAdapter(getPageContext(), list);
		listview.setAdapter(adapter);
		// A null indicator removes the default expand arrow drawn beside each group.
		listview.setGroupIndicator(null);
	}

	@Override
	public void initListeners() {
		moreTextView.setOnClickListener(this);
		listview.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});
		listview.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// groupPosition picks the group in list and childPosition picks the entry in that
				// group's child list; both the id and the title come from that one entry.
				String trainID = list.get(groupPosition).getChild_train_list().get(childPosition).getTrain_id();
				String title = list.get(groupPosition).getChild_train_list().get(childPosition).getTrain_title();
				Intent intent = new Intent(getPageContext(),CivilizationConventionActivity.class);
				intent.putExtra("trainId", trainID);
				// The detail page gets the train id and title, plus the fixed values "1" for
				// pageMark and "0" for schoolId.
				intent.putExtra("pageMark", "1");
				intent.putExtra("title", title);
				intent.putExtra("schoolId", "0");
				startActivity(intent);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case GET_DATA:
			Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("helper_id", "1");
			intent.putExtra("title", getString(R.string.chuangjian));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	private void getTrainList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The school id is read from the stored user info, so the list depends on who is
				// logged in.
				String school_id = UserInfoUtils.getUserInfo(getPageContext(), "school_id");
				String json = MainDataManager.getTrainList(school_id);
				list = HHModelUtils.getModelList("code", "result", TrainModel.class, json, true);
				// The code is parsed from the same JSON, and only 100 counts as success in
				// processHandlerMsg.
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
			// A code of -1 and any code other than 100 both end in the FAILED state.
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
