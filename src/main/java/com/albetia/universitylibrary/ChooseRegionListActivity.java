/*
 * Lets the user pick a region before choosing a school. onPageLoad first asks HHLocationUtils for
 * the current position; its callback trims the province name, then fetches the region list on a
 * background thread. The worker stores the parsed list and posts message 0 with the response code,
 * which processHandlerMsg turns into a load state. initValues fills the grid from list and, when
 * the located province matches a region name, makes the current-city label a shortcut to that
 * region. Both the grid and the shortcut open ChooseSchoolActivity with the region id and the
 * forwarded "isMain" flag.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albetia.hhbaseutils.HHLocationUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.universitylibrary.adapter.ChooseRegionAdapter;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.ChooseRegionModel;

import java.util.ArrayList;
import java.util.List;

//选择地区的界面
public class ChooseRegionListActivity extends HHBaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView				searchTextView;
	//城市默认
	private TextView			cityTextView;
	private HHAtMostGridView	cityGridView;
	//记录省
	private String				province_name	= "";
	private List<ChooseRegionModel> list = new ArrayList<ChooseRegionModel>();

	
	@Override
	public void onPageLoad() {
		//首先请求定位省
		location();
	}
	
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_choose_reg);
		return false;
	}
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_choose_region, null);
		searchTextView = getViewByID(view, R.id.tv_serach_city);
		cityTextView = getViewByID(view, R.id.tv_now_city);
		cityGridView = getViewByID(view, R.id.gv_region);
		return view;
	}
	
	@Override
	public void initValues() {
		//第一次进入到此没有完全取到定位的城市 修改文字的时候需要初始化文本
		cityTextView.setText(province_name+getString(R.string.hh_location_city_open_no));
		cityTextView.setOnClickListener(null);
		if (TextUtils.isEmpty(province_name)) {
			cityTextView.setText(getString(R.string.hh_location_failed));
		}else {
			for (int i = 0; i < list.size(); i++) {
				// Exact equals: the trimmed province must match region_name character for
				// character to enable the shortcut.
				if (list.get(i).getRegion_name().equals(province_name)) {
					cityTextView.setText(list.get(i).getRegion_name());
					cityTextView.setTag(list.get(i).getRegion_id());
					//当本省有数据的时候才有点击事件
					cityTextView.setOnClickListener(this);
				}
			}
		}
		ChooseRegionAdapter adapter = new ChooseRegionAdapter(getPageContext(), list);
		cityGridView.setAdapter(adapter);
	}
	
	@Override
	public void initListeners() {
		cityGridView.setOnItemClickListener(this);
		searchTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The city search button opens BaseSearchActivity with type 4, the school search.
		case R.id.tv_serach_city:
			Intent intent = new Intent(getPageContext(), BaseSearchActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.tv_now_city:
			Intent intent1 = new Intent(getPageContext(), ChooseSchoolActivity.class);
			// The tag is set only together with this click listener in initValues, so it holds a
			// region id whenever the label can be clicked.
			intent1.putExtra("region_id", cityTextView.getTag().toString());
			intent1.putExtra("isMain", getIntent().getBooleanExtra("isMain", false));
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChooseRegionModel model = list.get(position);
		Intent intent = new Intent(getPageContext(), ChooseSchoolActivity.class);
		intent.putExtra("region_id", model.getRegion_id());
		intent.putExtra("isMain", getIntent().getBooleanExtra("isMain", false));
		startActivity(intent);
	}
	
	
	
	/**
	 * 定位当前所在的省
	 */
	private void location() {
		HHLocationUtils.getInstance(getApplicationContext(), 500).requestLocation(new HHLocationUtils.LocationListener() {
			
			@Override
			public void onGetLocation(BDLocation bdLocation) {
				HHLog.i("mtj", "location== ");
				if (HHLocationUtils.getLocationResult(bdLocation)) {
					//百度地图返回的 省份后面有个（省）字
					province_name = bdLocation.getProvince().split(getString(R.string.sheng))[0];
					HHLog.i("mtj", "province_name== "+province_name);
				}
				// The region list is fetched whether or not location succeeded.
				getListData();
			}
		});
	}
	
	
	private void getListData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getRegionList();
				int code = JsonParse.getResponceCode(result);
				// list is assigned before the message is sent, so the main thread reads the new
				// list once the message arrives.
				list=HHModelUtils.getModelList("code", "result", ChooseRegionModel.class, result, true);
				Message msg = getNewHandlerMessage();
				msg.what = 0;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			// Response code 100 means success, 101 means no data, and -1 or any other code counts
			// as failure.
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case 101:
				changeLoadState(HHLoadState.NODATA);
				break;
			case -1:
				changeLoadState(HHLoadState.FAILED);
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
