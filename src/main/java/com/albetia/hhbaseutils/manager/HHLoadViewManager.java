package com.albetia.hhbaseutils.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the load state of a data page in its content area: the content view, or the loading,
 * failed or no-data view laid over it. The failed view retries when tapped.
 */
public class HHLoadViewManager {

	/** App-wide texts and images of the state views (HHApplication.getLoadViewInfo), may be null. */
	private static Map<HHLoadState, HHLoadViewInfo> sAppLoadViewInfo;

	private Context mContext;
	private FrameLayout mContentLayout;
	private View mContentView;
	private View mLoadingView, mFailedView, mNoDataView;
	private View.OnClickListener mRetryListener;
	private HHLoadState mLoadState;
	private Map<HHLoadState, HHLoadViewInfo> mLoadViewInfo = new HashMap<>();

	public HHLoadViewManager(Context context, FrameLayout contentLayout, View.OnClickListener retryListener) {
		this.mContext = context;
		this.mContentLayout = contentLayout;
		this.mRetryListener = retryListener;
	}

	/**
	 * Sets the texts and images of the state views for every page (null keeps the defaults).
	 */
	public static void setAppLoadViewInfo(Map<HHLoadState, HHLoadViewInfo> info) {
		sAppLoadViewInfo = info;
	}

	/**
	 * Sets the image and text the view of a state shows on this page.
	 *
	 * @param state      LOADING, FAILED or NODATA
	 * @param imageResID a drawable, 0 keeps the default (the loading view has no image)
	 * @param text       null keeps the default
	 */
	public void setLoaddingViewInfo(HHLoadState state, int imageResID, String text) {
		mLoadViewInfo.put(state, new HHLoadViewInfo(imageResID, text));
		View view = getStateView(state, false);
		if (view != null) {
			applyInfo(state, view);
		}
	}

	/**
	 * Puts the content view under the state views (once).
	 */
	public void setContentView(View contentView) {
		this.mContentView = contentView;
		mContentLayout.addView(contentView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public HHLoadState getLoadState() {
		return mLoadState;
	}

	/**
	 * LOADING lays the loading view over the content, SUCCESS shows the content alone, FAILED and
	 * NODATA hide the content and show their view.
	 */
	public void changeLoadState(HHLoadState state) {
		mLoadState = state;
		for (HHLoadState s : new HHLoadState[] { HHLoadState.LOADING, HHLoadState.FAILED, HHLoadState.NODATA }) {
			View view = getStateView(s, s == state);
			if (view != null) {
				view.setVisibility(s == state ? View.VISIBLE : View.GONE);
			}
		}
		if (mContentView != null) {
			if (state == HHLoadState.SUCCESS) {
				mContentView.setVisibility(View.VISIBLE);
			} else if (state != HHLoadState.LOADING) {
				mContentView.setVisibility(View.GONE);
			}
		}
	}

	private View getStateView(HHLoadState state, boolean create) {
		switch (state) {
		case LOADING:
			if (mLoadingView == null && create) {
				mLoadingView = addStateView(state, R.layout.hh_include_loading);
			}
			return mLoadingView;
		case FAILED:
			if (mFailedView == null && create) {
				mFailedView = addStateView(state, R.layout.hh_include_load_info);
				mFailedView.setOnClickListener(mRetryListener);
			}
			return mFailedView;
		case NODATA:
			if (mNoDataView == null && create) {
				mNoDataView = addStateView(state, R.layout.hh_include_load_info);
			}
			return mNoDataView;
		default:
			return null;
		}
	}

	private View addStateView(HHLoadState state, int layoutID) {
		View view = View.inflate(mContext, layoutID, null);
		applyInfo(state, view);
		mContentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private void applyInfo(HHLoadState state, View view) {
		int imageResID;
		String text;
		if (state == HHLoadState.LOADING) {
			imageResID = 0;
			text = mContext.getString(R.string.hh_loading);
		} else if (state == HHLoadState.FAILED) {
			imageResID = R.drawable.hh_loadding_failed;
			text = mContext.getString(R.string.hh_net_error);
		} else {
			imageResID = R.drawable.hh_loadding_no_data;
			text = mContext.getString(R.string.hh_no_data);
		}
		HHLoadViewInfo info = mLoadViewInfo.get(state);
		if (info == null && sAppLoadViewInfo != null) {
			info = sAppLoadViewInfo.get(state);
		}
		if (info != null) {
			if (info.getImageResID() != 0) {
				imageResID = info.getImageResID();
			}
			if (!TextUtils.isEmpty(info.getText())) {
				text = info.getText();
			}
		}
		if (state == HHLoadState.LOADING) {
			TextView textView = HHViewHelper.getViewByID(view, R.id.hh_tv_loading);
			textView.setText(text);
		} else {
			ImageView imageView = HHViewHelper.getViewByID(view, R.id.hh_img_load_info);
			TextView textView = HHViewHelper.getViewByID(view, R.id.hh_tv_load_info);
			imageView.setImageResource(imageResID);
			textView.setText(text);
		}
	}
}
