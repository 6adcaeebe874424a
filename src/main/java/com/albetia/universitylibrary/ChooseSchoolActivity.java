/*
 * Lists schools for a region and reports the tapped one. The base list activity calls
 * getListDataInThread, which asks ZzlDataManager for schools by the "region_id" extra and an
 * optional "key_word" extra. Results come 30 per page and are shown through ChooseSchoolAdapter. A
 * tap sends a local "schoolChange" broadcast with the school's name, id and model, then finishes.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.universitylibrary.adapter.ChooseSchoolAdapter;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

//选择学校界面
public class ChooseSchoolActivity extends HHBaseListViewActivity<SchoolModel> {

	private List<SchoolModel>	schoolList	= new ArrayList<SchoolModel>();
	private String				key_word	= "";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header rows. With one header and 10 schools, positions 1..10
		// map to indices 0..9; header taps and positions past the data are ignored.
		if (position>=getPageListView().getHeaderViewsCount()&&position<getPageListView().getHeaderViewsCount()+getPageDataList().size()){
			int i = position-getPageListView().getHeaderViewsCount();
			SchoolModel chooseSchool = getPageDataList().get(i);
			//是否选择过学校
			if (getIntent().getBooleanExtra("isMain", false)) {
				UserInfoUtils.saveUserInfo(getPageContext(), "is_choose_ed", "1");
			}
			Intent intent = new Intent();
			intent.setAction("schoolChange");
			intent.putExtra("school_name", chooseSchool.getName());
			intent.putExtra("school_id", chooseSchool.getId());
			intent.putExtra("choose_school", chooseSchool);
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getPageContext());
			manager.sendBroadcast(intent);
			finish();
			HHActivityUtils.getInstance().closeActivity(2);
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.choose_school);
	}

	@Override
	protected List<SchoolModel> getListDataInThread(int pageIndex) {
		// key_word stays "" unless the extra is non-empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key_word"))) {
			key_word = getIntent().getStringExtra("key_word");
		}
		String result = ZzlDataManager.getSchoolListInfo(getIntent().getStringExtra("region_id"), key_word);
		schoolList = HHModelUtils.getModelList("code", "result", SchoolModel.class, result, true);
		return schoolList;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<SchoolModel> list) {
		return new ChooseSchoolAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

}
