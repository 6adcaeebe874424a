/*
 * Lets the user pick a region by drilling through successive lists fetched from UserDataManager,
 * or pick a single entry when FLAG_MARK is non-zero, and returns the choice to the caller through
 * setResult. Each fetch runs on a worker thread with the current typeID and typeLevel, parks the
 * parsed RegionModel list in mRegionList, and posts GET_REGION_LIST so processHandlerMsg shows it
 * on the main thread. A tap records the code and name for its level, raises typeLevel and loads
 * the next level. The back button and back key step down a level using the per-level caches.
 * Callers of getAddressList must therefore set typeLevel and typeID first.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.universitylibrary.adapter.BaseRegionClassAdapter;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.BaseRegionClassImp;
import com.albetia.universitylibrary.model.RegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础分类页面
 * 
 */
public class BaseRegionClassListActivity extends HHBaseDataActivity {
	/**
	 * Result extra with the chosen code; in drill-down mode a comma-joined path of country,
	 * province, city and area codes, such as "A,B,C,D".
	 */
	public static final String TYPE_ID = "type_id";
	/**
	 * Result extra with the matching names, joined in the same order as TYPE_ID.
	 */
	public static final String TYPE_NAME = "type_name";
	public static final String FLAG_MARK = "flag_mark";// 区分是哪个页面跳转过来的
	private ListView listView;

	private BaseRegionClassAdapter adapter;

	/**
	 * Backing list of the current adapter; replaced by a new list on each successful fetch, and
	 * refilled in place from the caches when going back.
	 */
	private List<BaseRegionClassImp> list;

	private int typeLevel = 1;// 用于记录当前界面层级1为最外层，2为第二次列表层次，依次类推
	/**
	 * Passed with typeLevel to getAddressAreaList; starts at "1" for the first fetch.
	 */
	private String typeID = "1";// 记录点进去的当前分类id
	private String countryID = "";// 国家id
	private String provinceID = "";// 省份id
	private String cityID = "";// 城市id
	private String areaID = "";// 地区id
	private String countryName = "";// 国家name
	private String provinceName = "";// 省份name
	private String cityName = "";// 城市name
	private String areaName = "";// 地区name
	private String selectCode = "";// 选中的地址code
	private String selectName = "";// 选中的地址name
	private int mark = 0;// 原来的页面
	private TextView backTextView;

	private static final int GET_REGION_LIST = 0;// 获取地区列表

	@Override
	public void onPageLoad() {
		getAddressList();

	}

	@Override
	public boolean initOnCreate() {
		// Mark 0 gives multi-level drill-down; any other value returns the first tapped item.
		mark = getIntent().getIntExtra(FLAG_MARK, 0);
		String title = "";
		// Any mark other than 0 or 1 leaves the title empty.
		if (mark == 0) {
			title = getString(R.string.address_list);
		} else if (mark == 1) {
			title = getString(R.string.goods_country);
		}
		setPageTitle(title);
		backTextView = ((HHDefaultTopViewManager) getTopManager().getAvalibleManager())
				.getBackTextView();
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same stepping as onKeyDown: level 1 closes the page, and levels 2 and 3
				// redisplay the cached parent list and drop one level, but only if that cache is
				// non-empty.
				switch (typeLevel) {
				case 1:
					finish();
					break;
				case 2:
					if (list != null && list.size() > 0) {
						list.clear();
					}
					if (mProvinceList != null && mProvinceList.size() > 0) {
						list.addAll(mProvinceList);
						adapter.notifyDataSetChanged();
						typeLevel = 1;
					}
					break;
				case 3:
					if (list != null && list.size() > 0) {
						list.clear();
					}
					if (mCityList != null && mCityList.size() > 0) {
						list.addAll(mCityList);
						adapter.notifyDataSetChanged();
						typeLevel = 2;
					}
					break;

				default:
					break;
				}

			}
		});
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_region_class_list, null);
		listView = getViewByID(view, R.id.listview);
		return view;
	}

	@Override
	public void initValues() {
		listView.setBackgroundColor(getResources().getColor(R.color.background));
		listView.setDivider(getResources().getDrawable(R.color.background));
		listView.setDividerHeight(2);

	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String code = list.get(position).getID();
				String name = list.get(position).getName();
				// In drill-down mode a tap at level n saves that level's code and name and raises
				// typeLevel before fetching, so getAddressList requests level n+1 and
				// processHandlerMsg caches it under n+1.
				if (mark == 0) {
					switch (typeLevel) {
					case 0:
						typeLevel++;
						typeID = code;
						if (countryID.equals(code)) {
							if (mProvinceList != null && mProvinceList.size() > 0) {
								if (list != null && list.size() > 0) {
									list.clear();
								}
								list.addAll(mProvinceList);
								adapter.notifyDataSetChanged();
							} else {
								getAddressList();
							}

						} else {
							getAddressList();
						}

						countryID = code;
						countryName = name;
						break;
					case 1:
						typeLevel++;
						typeID = code;
						// Tapping the same province as last time reuses mCityList; tapping a
						// different one fetches its list.
						if (provinceID.equals(code)) {
							if (mCityList != null && mCityList.size() > 0) {
								if (list != null && list.size() > 0) {
									list.clear();
								}
								list.addAll(mCityList);
								adapter.notifyDataSetChanged();
							} else {
								getAddressList();
							}

						} else {
							getAddressList();
						}

						provinceID = code;
						provinceName = name;
						break;
					case 2:
						typeLevel++;
						typeID = code;

						if (cityID.equals(code)) {
							if (mAreaList != null && mAreaList.size() > 0) {
								if (list != null && list.size() > 0) {
									list.clear();
								}
								list.addAll(mAreaList);
								adapter.notifyDataSetChanged();
							} else {
								getAddressList();
							}

						} else {
							getAddressList();
						}

						cityID = code;
						cityName = name;

						break;
					// At level 3 the tapped area completes the path: codes A, B and C followed by
					// a tap on D give TYPE_ID "A,B,C,D".
					case 3:
						areaID = code;
						areaName = name;
						selectCode = countryID + "," + provinceID + ","
								+ cityID + "," + areaID;
						selectName = countryName + "," + provinceName + ","
								+ cityName + "," + areaName;
						Intent intent = new Intent();
						intent.putExtra(TYPE_ID, selectCode);
						intent.putExtra(TYPE_NAME, selectName);
						setResult(RESULT_OK, intent);
						finish();
						break;
					default:
						break;
					}
				} else {
					// Outside drill-down mode the tapped item is returned unchanged.
					Intent intent = new Intent();
					intent.putExtra(TYPE_ID, code);
					intent.putExtra(TYPE_NAME, name);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
	}

	/**
	 * 获取当前层级的地址列表
	 */
	private void getAddressList() {
		// The first level skips the dialog; processHandlerMsg dismisses it on every message.
		if (typeLevel != 1) {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					R.string.hh_loading, false);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserDataManager.getAddressAreaList(typeID, typeLevel);
				// The list backs the shown adapter, so it is emptied on the main thread, with a notify.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (list != null && list.size() > 0) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
					}
				});
				// Assigned before the message is sent, so the handler reads this fetch's result.
				mRegionList = HHModelUtils.getModelList("code", "result",
						RegionModel.class, json, true);
				sendHandlerMessage(GET_REGION_LIST);

			}
		}).start();

	}

	/**
	 * Per-level caches filled by processHandlerMsg according to typeLevel: mProvinceList for level
	 * 1, mCityList for level 2 and mAreaList for level 3. Back navigation and repeat taps read
	 * them.
	 */
	private List<RegionModel> mCountryList;
	private List<RegionModel> mProvinceList;
	private List<RegionModel> mCityList;
	private List<RegionModel> mAreaList;
	private List<RegionModel> mRegionList;

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_REGION_LIST:
			// A null result from getModelList is shown as the FAILED load state.
			if (mRegionList == null) {
				changeLoadState(HHLoadState.FAILED);
				break;
			}

			// An empty list below the first level makes the last tapped entry the final choice.
			// The path collected so far is returned; at level 3, for example, it holds the
			// country, province and city.
			if (mRegionList.size() == 0) {
				if (typeLevel == 1) {
					changeLoadState(HHLoadState.NODATA);
					break;
				}
				switch (typeLevel) {
				case 1:
					selectCode = countryID;
					selectName = countryName;
					break;
				case 2:
					selectCode = countryID + "," + provinceID;
					selectName = countryName + "," + provinceName;
					break;
				case 3:
					selectCode = countryID + "," + provinceID + "," + cityID;
					selectName = countryName + "," + provinceName + ","
							+ cityName;
					break;
				case 4:
					selectCode = countryID + "," + provinceID + "," + cityID
							+ "," + areaID;
					selectName = countryName + "," + provinceName + ","
							+ cityName + "," + areaName;
					break;

				default:
					break;
				}
				Intent intent = new Intent();
				intent.putExtra(TYPE_ID, selectCode);
				intent.putExtra(TYPE_NAME, selectName);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			// A copy of the result is stored in the cache for the current level.
			changeLoadState(HHLoadState.SUCCESS);
			switch (typeLevel) {
			case 0:
				mCountryList = new ArrayList<RegionModel>();
				mCountryList.addAll(mRegionList);
				break;
			case 1:
				mProvinceList = new ArrayList<RegionModel>();
				mProvinceList.addAll(mRegionList);
				break;

			case 2:
				mCityList = new ArrayList<RegionModel>();
				mCityList.addAll(mRegionList);
				break;
			case 3:
				mAreaList = new ArrayList<RegionModel>();
				mAreaList.addAll(mRegionList);
				break;
			default:
				break;
			}

			// A fresh list and adapter are built for each result, so the adapter field always
			// refers to the one the ListView shows.
			list = new ArrayList<BaseRegionClassImp>();
			list.addAll(mRegionList);
			adapter = new BaseRegionClassAdapter(getPageContext(), list);
			listView.setAdapter(adapter);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is always consumed, and levels 0 and 1 close the page.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (typeLevel) {
			case 0:
				finish();
				break;
			case 1:
				finish();
				break;
			case 2:
				if (list != null && list.size() > 0) {
					list.clear();
				}
				if (mProvinceList != null && mProvinceList.size() > 0) {
					list.addAll(mProvinceList);
					adapter.notifyDataSetChanged();
					typeLevel = 1;
				}
				break;
			case 3:
				if (list != null && list.size() > 0) {
					list.clear();
				}
				if (mCityList != null && mCityList.size() > 0) {
					list.addAll(mCityList);
					adapter.notifyDataSetChanged();
					typeLevel = 2;
				}
				break;
			default:
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
