/*
 * Hosts an OldBookListFragment in the fl_session container and drops the base top bar. The
 * fragment gets the "old_class_id" and "old_class_name" intent extras as its arguments, so the
 * list's data and heading come from whoever started this activity.
 */
package com.albetia.universitylibrary;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.universitylibrary.frgment.OldBookListFragment;

/**
 * 旧书列表
 */
public class OldBookListActivity extends HHBaseActivity {

	@Override
	public View initView() {
		return View.inflate(getPageContext(), R.layout.fragmnet_conversationlist, null);
	}

	@Override
	public void initValues() {
		// Clears the base top layout.
		getBaseTopLayout().removeAllViews();
		Fragment fragment = new OldBookListFragment();
		Bundle bundle = new Bundle();
		// Missing extras pass through as null arguments.
		bundle.putString("old_class_id", getIntent().getStringExtra("old_class_id"));
		bundle.putString("old_class_name", getIntent().getStringExtra("old_class_name"));
		fragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fl_session, fragment);
		ft.commit();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

}
