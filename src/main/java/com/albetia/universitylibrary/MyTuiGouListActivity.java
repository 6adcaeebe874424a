/*
 * Hosts a TuiGouFragment in the fl_session container and passes the intent's "old_class_id" and
 * "book_class_list" extras to it as fragment arguments. The base top layout is emptied first, so
 * this activity shows no top bar content of its own. The activity handles no messages or listeners
 * itself.
 */
package com.albetia.universitylibrary;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.frgment.TuiGouFragment;
import com.albetia.universitylibrary.model.OldBookClassModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyTuiGouListActivity extends HHBaseActivity {

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		List<OldBookClassModel> tuiguo_list = new ArrayList<OldBookClassModel>();
		@SuppressWarnings("unchecked")
		List<OldBookClassModel> classModels = (List<OldBookClassModel>) getIntent().getSerializableExtra("book_class_list");
		String old_class_id = getIntent().getStringExtra("old_class_id");
		HHLog.i("mtj", "old_class_id== "+old_class_id);
		// The intent must carry "book_class_list"; if it is missing, classModels is null and this
		// toString call throws.
		HHLog.i("mtj", "classModels== "+classModels.toString());
		Fragment fragment = new TuiGouFragment();
		Bundle bundle = new Bundle();
		bundle.putString("old_class_id", old_class_id);
		// The cast is needed for putSerializable. The value came from getSerializableExtra, so it
		// is Serializable.
		bundle.putSerializable("book_class_list", (Serializable) classModels);
		fragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// fl_session must exist in the layout that initView inflates, or the fragment has no
		// container.
		ft.add(R.id.fl_session, fragment);
		ft.commit();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragmnet_conversationlist, null);
		return view;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
