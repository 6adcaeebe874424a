/*
 * Shows a search screen whose behaviour is picked by the integer "type" extra, following the
 * code's own comments: 1 old books, 2 TuiGou, 3 city and 4 school. initValues loads the saved
 * keyword history for that type from its LitePal table into the grid, and shows the clear button
 * only when history exists. A keyboard search does one of two things. For types 1, 2 and 4 it
 * records the keyword and opens the next screen; for type 3 it filters the region list handed in
 * by the caller and shows the matches in the same grid. Tapping a grid item opens the next screen,
 * and the clear button wipes the table and the in-memory list for the current type.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHActivityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.adapter.OldBookKeyWordAdapter;
import com.albetia.universitylibrary.adapter.RegionSearchAdapter;
import com.albetia.universitylibrary.adapter.SchoolKeyWordAdapter;
import com.albetia.universitylibrary.adapter.TuiGouKeyWordAdapter;
import com.albetia.universitylibrary.model.ChooseRegionModel;
import com.albetia.universitylibrary.model.OldBookKeyWordModel;
import com.albetia.universitylibrary.model.SchoolModel;
import com.albetia.universitylibrary.model.TuiGouKeyWordModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

//搜索界面
public class BaseSearchActivity extends HHBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView						lishiTextView;
	private GridView						gridView;
	private TextView						titleTextView;
	private OldBookKeyWordAdapter			oldBookAdapter;
	private TuiGouKeyWordAdapter			tuiAdapter;
	private SchoolKeyWordAdapter            schoolAdapter;
	private RegionSearchAdapter             regionAdapter;
	private TextView						backTextView,clearTextView;
	private EditText						wordEditText;
	/**
	 * Last trimmed search text or tapped history word, passed on as the "key_word" extra.
	 */
	private String							key_word		= "";
	//上个界面传过来的type值
	private int								type;
	private List<OldBookKeyWordModel>		oldBooklist;
	private List<TuiGouKeyWordModel>		tuilist;
	private List<SchoolModel>				schoollist;
	/**
	 * For type 3 this first holds the saved region history and, after a search, the matches. The
	 * RegionSearchAdapter holds this same list object, so the search changes it in place rather
	 * than replacing it.
	 */
	private List<ChooseRegionModel>			regionlist		= new ArrayList<ChooseRegionModel>();
	/**
	 * Full region list supplied by the caller in the "list" bundle; only type 3 fills and searches
	 * it.
	 */
	private List<ChooseRegionModel>			listdata		= new ArrayList<ChooseRegionModel>();
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_search, null);
		backTextView = getViewByID(view, R.id.tv_search_back);
		titleTextView = getViewByID(view, R.id.tv_search_result);
		lishiTextView = getViewByID(view, R.id.tv_lishi);
		wordEditText = getViewByID(view, R.id.et_search);
		gridView = getViewByID(view, R.id.gv_key_word);
		clearTextView = getViewByID(view, R.id.tv_del_serach);
		return view;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initValues() {
		titleTextView.setVisibility(View.GONE);
		// Empties the top layout supplied by the base activity; the search bar comes from
		// activity_search instead.
		getBaseTopLayout().removeAllViews();
		// A missing extra falls back to 1, the old-book search.
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		//旧书搜索
		case 1:
			oldBooklist = DataSupport.findAll(OldBookKeyWordModel.class);
			// An adapter is built only when history rows exist; with no rows the grid has no
			// adapter, which is why onClick checks the list before notifying.
			if (oldBooklist!=null&&oldBooklist.size()>0) {
				clearTextView.setVisibility(View.VISIBLE);
				oldBookAdapter = new OldBookKeyWordAdapter(getPageContext(), oldBooklist);
				gridView.setAdapter(oldBookAdapter);
			}else {
				clearTextView.setVisibility(View.GONE);
			}
			break;
		//推购搜索
		case 2:
			tuilist = DataSupport.findAll(TuiGouKeyWordModel.class);
			if (tuilist!=null&&tuilist.size()>0) {
				clearTextView.setVisibility(View.VISIBLE);
				tuiAdapter = new TuiGouKeyWordAdapter(getPageContext(), tuilist);
				gridView.setAdapter(tuiAdapter);
			}else {
				clearTextView.setVisibility(View.GONE);
			}
			break;
		//城市搜索
		case 3:
			// Precondition for type 3: the caller must pass a Bundle extra "list" holding the
			// serializable region list under the key "list".
			listdata = (List<ChooseRegionModel>) getIntent().getBundleExtra("list").getSerializable("list");
			wordEditText.setHint(R.string.hint_city_name);
			regionlist = DataSupport.findAll(ChooseRegionModel.class);
			if (regionlist!=null&&regionlist.size()>0) {
				clearTextView.setVisibility(View.VISIBLE);
				regionAdapter = new RegionSearchAdapter(getPageContext(), regionlist);
				gridView.setAdapter(regionAdapter);
			}else {
				clearTextView.setVisibility(View.GONE);
			}
		    break;
		//学校搜索
		case 4:
			schoollist = DataSupport.findAll(SchoolModel.class);
			wordEditText.setHint(R.string.hint_school_name);
			if (schoollist!=null&&schoollist.size()>0) {
				clearTextView.setVisibility(View.VISIBLE);
				schoolAdapter = new SchoolKeyWordAdapter(getPageContext(), schoollist);
				gridView.setAdapter(schoolAdapter);
			}else {
				clearTextView.setVisibility(View.GONE);
			}
		    break;


		default:
			break;
		}
	}
	
	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(this);
		backTextView.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		wordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. The false returned below leaves
				// the event unconsumed for every action.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					//点击搜索按钮时收起软键盘
					HHSystemUtils.toogleKeyboard(getPageContext());
					key_word = wordEditText.getText().toString().trim();
					//如果搜索的文本为空则提示不能为空
					if (TextUtils.isEmpty(key_word)) {
						if (type==3) {
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_city_name);
						}else if (type==4) {
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_school_name);
						}else {
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_key_word);
						}
					}else {
						//进入判断activity类型
						switch (type) {
						case 1:
							// The keyword is saved only when no row with exactly the same key_word
							// exists, so repeated searches don't duplicate history.
							List<OldBookKeyWordModel> lists = DataSupport.where("key_word = ?",key_word).find(OldBookKeyWordModel.class);
							if (lists==null||lists.size()==0) {
								OldBookKeyWordModel model = new OldBookKeyWordModel(key_word);
								model.save();
							}
							Intent intent = new Intent(getPageContext(), OldBookSearchResultActivity.class);
							intent.putExtra("key_word", key_word);
							startActivity(intent);
							// The search screen finishes, so going back from the results skips it.
							finish();
							break;
						case 2:
							List<TuiGouKeyWordModel> list = DataSupport.where("key_word = ?",key_word).find(TuiGouKeyWordModel.class);
							if (list==null||list.size()==0) {
								TuiGouKeyWordModel tuimodel = new TuiGouKeyWordModel(key_word);
								tuimodel.save();
							}
							Intent intent2 = new Intent(getPageContext(), MyTuiGouSearchActivity.class);
							intent2.putExtra("key_word", key_word);
							startActivity(intent2);
							finish();
							break;
						case 3:
							// Each region is tested by HHFormatUtils.isInclude against its name
							// joined with its initial letter.
							List<ChooseRegionModel> matchedRegions = new ArrayList<ChooseRegionModel>();
							for (int i = 0; i < listdata.size(); i++) {
								ChooseRegionModel regionModel = listdata.get(i);
								String nameAndLetter=regionModel.getRegion_name()+regionModel.getInitial_letter();
								if (HHFormatUtils.isInclude(nameAndLetter, key_word)) {
									matchedRegions.add(regionModel);
								}
							}
							//有匹配的城市时显示搜索结果
							if (matchedRegions.size()>0) {
								// Clearing and refilling in place keeps the list shared with an
								// existing RegionSearchAdapter, so notifyDataSetChanged shows the
								// matches. Matches are not saved here; a region enters history
								// only when tapped.
								if (regionlist!=null&&regionlist.size()>0) {
									regionlist.clear();
								}
								regionlist.addAll(matchedRegions);
								lishiTextView.setText(getString(R.string.search_result));
								// The grid now shows results, not history, so the clear-history
								// button is hidden.
								clearTextView.setVisibility(View.GONE);
								if (regionAdapter!=null) {
									regionAdapter.notifyDataSetChanged();
								}else {
									regionAdapter = new RegionSearchAdapter(getPageContext(), regionlist);
									gridView.setAdapter(regionAdapter);
								}
							}else {
								HHTipUtils.getInstance().showToast(getPageContext(), R.string.city_not_have);
							}
							break;
						case 4:
							// School history is deduplicated by exact school_name.
							List<SchoolModel> sameSchools = DataSupport.where("school_name = ?",key_word).find(SchoolModel.class);
							if (sameSchools==null||sameSchools.size()==0) {
								SchoolModel schoolModel = new SchoolModel();
								schoolModel.setSchool_name(key_word);
								schoolModel.save();
							}
							Intent intent3 = new Intent(getPageContext(), ChooseSchoolActivity.class);
							intent3.putExtra("key_word", key_word);
							// A keyword search sends region id "0"; ChooseSchoolActivity passes
							// both values to ZzlDataManager.getSchoolListInfo.
							intent3.putExtra("region_id", "0");
							intent3.putExtra("isMain", getIntent().getBooleanExtra("isMain", false));
							startActivity(intent3);
							finish();
							break;
						
						default:
							break;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (type) {
		case 1:
			// Grid positions count from the end of the list. For example, with 5 saved words
			// position 0 reads index 4 and position 4 reads index 0.
			key_word = oldBooklist.get(oldBooklist.size()-1-position).getKey_word();
			Intent intent = new Intent(getPageContext(), OldBookSearchResultActivity.class);
			intent.putExtra("key_word", key_word);
			startActivity(intent);
			finish();
			break;
		case 2:
			key_word = tuilist.get(tuilist.size()-1-position).getKey_word();
			Intent intent2 = new Intent(getPageContext(), MyTuiGouSearchActivity.class);
			intent2.putExtra("key_word", key_word);
			startActivity(intent2);
			finish();
			break;
		//城市搜索的点击事件
		case 3:
			// After a city search regionlist holds the matches, so this picks from them; before
			// any search it picks from the history.
			ChooseRegionModel model = regionlist.get(regionlist.size()-1-position);
			// A tapped region is added to history only if no saved row has the same region_name.
			List<ChooseRegionModel> list = DataSupport.where("region_name = ?",model.getRegion_name()).find(ChooseRegionModel.class);
			if (list==null||list.size()==0) {
				model.save();
			}
			Intent intent3 = new Intent(getPageContext(), ChooseSchoolActivity.class);
			intent3.putExtra("region_id", regionlist.get(regionlist.size()-1-position).getRegion_id());
			intent3.putExtra("isMain", getIntent().getBooleanExtra("isMain", false));
			startActivity(intent3);
			finish();
			HHActivityUtils.getInstance().closeActivity(2);
			break;
        //学校搜索点击事件
		case 4:
			// School history taps reuse the keyword path, sending the school name as key_word with
			// region id "0".
			key_word = schoollist.get(schoollist.size()-1-position).getSchool_name();
			Intent intent4 = new Intent(getPageContext(), ChooseSchoolActivity.class);
			intent4.putExtra("key_word", key_word);
			intent4.putExtra("region_id", "0");
			intent4.putExtra("isMain", getIntent().getBooleanExtra("isMain", false));
			startActivity(intent4);
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.tv_search_back:
			finish();
			break;
		//清空历史记录
		case R.id.tv_del_serach:
			switch (type) {
			case 1:
				// Rows are deleted even when the list is empty. The list and adapter are touched
				// only when the list has entries, because an adapter exists only once its list was
				// non-empty.
				DataSupport.deleteAll(OldBookKeyWordModel.class);
				if (oldBooklist!=null&&oldBooklist.size()>0) {
					oldBooklist.clear();
					oldBookAdapter.notifyDataSetChanged();
					clearTextView.setVisibility(View.GONE);
				}
				break;
			case 2:
				DataSupport.deleteAll(TuiGouKeyWordModel.class);
				if (tuilist!=null&&tuilist.size()>0) {
					tuilist.clear();
					tuiAdapter.notifyDataSetChanged();
					clearTextView.setVisibility(View.GONE);
				}
				break;
			case 3:
				DataSupport.deleteAll(ChooseRegionModel.class);
				if (regionlist!=null&&regionlist.size()>0) {
					regionlist.clear();
					regionAdapter.notifyDataSetChanged();
					clearTextView.setVisibility(View.GONE);
				}
				break;
			case 4:
				DataSupport.deleteAll(SchoolModel.class);
				if (schoollist!=null&&schoollist.size()>0) {
					schoollist.clear();
					schoolAdapter.notifyDataSetChanged();
					clearTextView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		
	}
}
