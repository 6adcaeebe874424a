package com.albetia.universitylibrary.rongimkit;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.albetia.hhbaseutils.frag.HHBaseFragment;
import com.albetia.universitylibrary.R;

public class MyConversationListFragment extends HHBaseFragment {

	Fragment fragment = null;
	FragmentManager manager;
	
	/**
	 * The framework makes the page again with this one when it restores it; the fragment added
	 * earlier is restored by its own manager then.
	 */
	public MyConversationListFragment() {
	}

	/**
	 * The given fragment is added into fl_session through this manager when initValues runs.
	 */
	public MyConversationListFragment(Fragment fragment, FragmentManager manager) {
		super();
		this.fragment = fragment;
		this.manager = manager;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragmnet_conversationlist, null);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.center_xiaoxi);
		// Every run of initValues commits another add of the same fragment; a restored page has
		// none to add.
		if (fragment != null) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(R.id.fl_session, fragment);
			ft.commit();
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}
	
}
