/*
 * Shows a paged list of second-hand books filtered by region or school, book class and sort order,
 * each chosen from a tab menu. Each menu choice writes one filter field and puts the page into the
 * loading state. getListDataInThread then sends all five filter values and the page index to
 * UserDataManager.getOldBookList and parses the reply. The first page also replaces the class list
 * behind the second menu, while the region and school list is fetched again on a background thread
 * at every resume. Tapping a book opens OldBookDescActivity with its id.
 */
package com.albetia.universitylibrary.frgment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHFragDefaulTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.OldBookDescActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.adapter.OldBookListAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.OnItemChooseCilckListener;
import com.albetia.universitylibrary.model.OldBookClassModel;
import com.albetia.universitylibrary.model.OldBookIndexModel;
import com.albetia.universitylibrary.model.OldBookListModel;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.model.SchoolRegionListModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.doubleitem.BaseChooseOldListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手书首页
 * */
public class OldBookListFragment extends BaseChooseOldListFragment<OldBookListModel> {
	private OldBookIndexModel indexModel=new OldBookIndexModel();
	private List<OldBookClassModel> classList=new ArrayList<OldBookClassModel>();
	private HHFragDefaulTopManager defaultTopViewManager;
	/**
	 * Filter values sent with every list request; "0" is the value that the synthetic "all" menu
	 * entries also carry.
	 */
	private String region_id="0";
	private String mark="0";
	private String book_class_id="0";
	private String school_id="0";
	/**
	 * Filled from UserInfoUtils each time the first menu opens, and used as the id of the "my
	 * school" entry.
	 */
	private String my_school_id="";
	private List<SchoolRegionListModel> regionList=new ArrayList<SchoolRegionListModel>();
	/**
	 * Message what value used when the school list reply is posted to the handler.
	 */
	private static final int GET_SCHOOL=13;
	@Override
	public void onResume() {
		super.onResume();
		getSchoolList();
	}
	@Override
	protected void loadActivityInfo() {
		super.loadActivityInfo();
		setPageTitle(R.string.old_book_list);
		// When the caller passes a class id, the second tab is labelled with the passed class
		// name; an empty or missing id falls back to "0".
		book_class_id=getArguments().getString("old_class_id");
		if(TextUtils.isEmpty(book_class_id)){
			book_class_id="0";
		}else{
			String old_class_name=getArguments().getString("old_class_name");
			setTable(1, old_class_name);
		}
		//添加默认的标题头
		HHTopViewManagerImp avalibleManager=getAvalibleTopManager();
		if(avalibleManager instanceof HHFragDefaulTopManager){
			HHDensityUtils.dip2px(getPageContext(), 8);
			defaultTopViewManager=(HHFragDefaulTopManager) avalibleManager;
			defaultTopViewManager.getBackTextView().setVisibility(View.VISIBLE);
			defaultTopViewManager.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_w, 0, 0, 0);
			defaultTopViewManager.getBackTextView().setOnClickListener(this);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions that fall on data rows open a book; with one header and 30 items,
		// positions 1 to 30 pass and map to indexes 0 to 29.
		if(position>=getPageListView().getHeaderViewsCount()&&position<=(getPageDataList().size()+getPageListView().getHeaderViewsCount()-1)){
			int posi=position-getPageListView().getHeaderViewsCount();
			Intent intent=new Intent(getPageContext(),OldBookDescActivity.class);
			intent.putExtra("old_book_id",getPageDataList().get(posi).getOld_book_id());
			startActivity(intent);
		}
	}
	@Override
	protected int getTable() {
		return R.array.old_book_type;
	}
	@Override
	protected void doFirstClick() {
		// The menu and its listener keep the list they were built from, since the reload on resume
		// replaces the field.
		final List<SchoolRegionListModel> regionList=this.regionList;
		my_school_id=UserInfoUtils.getSchoolID(getPageContext());
		if(regionList==null||regionList.size()==0){
			return;
		}
		// Prepends an "all" region whose school list merges every region's schools, unless the
		// first entry's id is already "0", so reopening the menu adds no duplicate.
		if(!regionList.get(0).getId().equals("0")){
			SchoolRegionListModel model=new SchoolRegionListModel();
			model.setRegion_id("0");
			model.setRegion_name(getString(R.string.all));
			ArrayList<SchoolModel> list = new ArrayList<SchoolModel>();
			for (int i = 0; i < regionList.size(); i++) {
				if(regionList.get(i).getSchool_list()!=null){
					list.addAll(regionList.get(i).getSchool_list());
				}
			}
			model.setSchool_list(list);
			regionList.add(0,model);
		}
		// Puts a "my school" entry at index 1 whose id is the user's school id; the name check
		// stops it being added again on later clicks.
		if(!regionList.get(1).getName().equals(getString(R.string.my_school))){
			SchoolRegionListModel model=new SchoolRegionListModel();
			model.setRegion_id(my_school_id);
			model.setRegion_name(getString(R.string.my_school));
			regionList.add(1,model);
		}
		   showFirstListView(regionList, new OnItemChooseCilckListener(){
				@Override
				public void OnItemCilckListener(int posi, String chooseId,
						String name) {
					// The "my school" entry clears the region filter, filters by that school alone
					// and closes the popup without a second list.
					if(posi==1){
						region_id="0";
						setTable(0, name);
						school_id=chooseId;
						changeLoadState(HHLoadState.LOADING);
						getPopupWindow().dismiss();
					}else{
						// A region with no schools hides the second list and leaves the filters
						// unchanged.
						if(regionList.get(posi).getSchool_list()==null||regionList.get(posi).getSchool_list().size()==0){
							hintSecondListView();
							return;
						}
						region_id=chooseId;
						// Gives the region's school list an "all" entry with id "0" once, so
						// choosing it filters by region only.
						if(!regionList.get(posi).getSchool_list().get(0).getSchool_id().equals("0")){
							SchoolModel model=new SchoolModel();
							model.setSchool_id("0");
							model.setSchool_name(getString(R.string.all));
							regionList.get(posi).getSchool_list().add(0, model);
						}
						showSecondListView(regionList.get(posi).getSchool_list(), new OnItemChooseCilckListener(){

							@Override
							public void OnItemCilckListener(int posi,
									String chooseId, String name) {
								// region_id keeps the value set when the region was chosen, so the
								// request carries both region and school.
								setTable(0, name);
								school_id=chooseId;
								changeLoadState(HHLoadState.LOADING);
							}
							
						});
					}
				}
			},true,true);
	}

	@Override
	protected void doSecondClick() {
		if(classList==null||classList.size()==0){
			return;
		}
		// Prepends an "all" class with id "0" unless one is already first.
		if(!classList.get(0).getId().equals("0")){
			OldBookClassModel model=new OldBookClassModel();
			model.setBook_class_id("0");
			model.setBook_class_name(getString(R.string.all));
			classList.add(0,model);
		}
		   showFirstListView(classList, new OnItemChooseCilckListener(){
				@Override
				public void OnItemCilckListener(int posi, String chooseId,
						String name) {
					setTable(1, name);
					book_class_id=chooseId;
					changeLoadState(HHLoadState.LOADING);
				}
			},false,false);
	}
	@Override
	protected void doThirdClick() {
		String[] paiXu=getResources().getStringArray(R.array.book_sort);
		List<OldBookClassModel> list=new ArrayList<OldBookClassModel>();
		for (int i = 0; i < paiXu.length; i++) {
			OldBookClassModel model=new OldBookClassModel();
			// Each sort option's id is its index in the array, so the third option sets mark to
			// "2".
			model.setBook_class_id(i+"");
			model.setBook_class_name(paiXu[i]);
			list.add(model);
		}
		showFirstListView(list, new OnItemChooseCilckListener(){
			@Override
			public void OnItemCilckListener(int posi, String chooseId,
					String name) {
				setTable(2, name);
				mark=chooseId;
				changeLoadState(HHLoadState.LOADING);
			}
		},false,false);
	}
	@Override
	protected void doForthClick() {
	}
	@Override
	protected void doWhenSearchClick() {
	}
	@Override
	protected void doWhenPublishCilck() {
	}
	@Override
	protected List<OldBookListModel> getListDataInThread(int pageIndex) {
		String result = UserDataManager.getOldBookList(mark,book_class_id,school_id,pageIndex,region_id);
		// If parsing yields no model, the method returns null and the filter and class state stay
		// as they were.
		indexModel = HHModelUtils.getModel("code","result",OldBookIndexModel.class, result, true);
		List<OldBookListModel> list = null;
		if(indexModel!=null){
			// Only the first page replaces the class list, so loading more pages keeps the class
			// menu as it was.
			if(pageIndex==1){
				classList = indexModel.getBook_class_list();
			}
			list = indexModel.getOld_book_list();
		}
		return list;
	}
	@Override
	protected BaseAdapter instanceAdapter(List<OldBookListModel> list) {
		OldBookListAdapter adapter=new OldBookListAdapter(getPageContext(),list);
		return adapter;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The back view set up in loadActivityInfo closes the whole activity.
		case R.id.hh_tv_top_back:
			getActivity().finish();
			break;

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed only for an OK result whose request code is 10086.
		if(resultCode==getActivity().RESULT_OK&&requestCode==10086){
			onRefresh();
		}
	}
	@Override
	protected int getPageSize() {
		// Number of books requested per page.
		return 30;
	}
	private void getSchoolList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getSchoolListData();
				// The response code travels to the handler in arg1, and regionList is replaced
				// from this worker thread before the message is sent.
				int code = JsonParse.getResponceCode(result);
				regionList = HHModelUtils.getModelList("code", "result", SchoolRegionListModel.class, result, true);
				Message message = getNewHandlerMessage();
				message.what = GET_SCHOOL;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}
}
