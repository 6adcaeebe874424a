/*
 * Shows a list of images as swipeable full-screen pages, with optional action buttons below them.
 * initView inflates the layout and keeps the pager and action row; initValues then reads the
 * intent extras, picks for each page either the big or the default image, and adds one text button
 * per action model. The pager builds an ImageView for each page only when that page is needed, and
 * each button tap passes its index to onActionItemClicked. Because initValues uses the fields that
 * initView sets, it must run after initView.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHFabActionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses images page by page. Extras: flag_image_list (a Serializable list of
 * HHSmallBigImageImp), flag_image_position (first page), flag_default_image_id (drawable shown
 * while loading and on failure), flag_load_image_not_wifi (load big images off Wi-Fi too; else
 * the small ones are shown there). Actions from {@link #getActionTextsAndImages()} are shown as
 * buttons and reported to {@link #onActionItemClicked(int)}.
 */
public abstract class HHImageBrowerActivity extends HHBaseActivity {

	private ViewPager mViewPager;
	private LinearLayout mActionLayout;
	/**
	 * Starts empty so the pager shows no pages when the list extra is missing or is not a List.
	 */
	private List<?> mImageList = new ArrayList<>();

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_image_brower, null);
		mViewPager = HHViewHelper.getViewByID(view, R.id.hh_vp_image_brower);
		mActionLayout = HHViewHelper.getViewByID(view, R.id.hh_ll_image_brower_actions);
		return view;
	}

	/**
	 * Reads the extras and fills the pager; subclasses call super.
	 */
	@Override
	public void initValues() {
		Object list = getIntent().getSerializableExtra("flag_image_list");
		if (list instanceof List) {
			mImageList = (List<?>) list;
		}
		final int defaultImageID = getIntent().getIntExtra("flag_default_image_id", 0);
		// The big image is used when the extra asks for it or the device is on Wi-Fi. For example,
		// with the extra false and only mobile data, every page shows its default image.
		final boolean loadBig = getIntent().getBooleanExtra("flag_load_image_not_wifi", false) || isWifi();
		// The path is the same hh_images cache subfolder that HHBaseImageActivity copies picked
		// images into, passed with a trailing separator.
		final HHImageUtils imageUtils = HHImageUtils.getInstance(new File(getCacheDir(), "hh_images").getAbsolutePath() + File.separator);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity is enough here because instantiateItem returns the ImageView itself as
				// the page key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Every list item must be an HHSmallBigImageImp, because each one is cast when its
				// page is built.
				HHSmallBigImageImp image = (HHSmallBigImageImp) mImageList.get(position);
				String url = image.getDefaultImage();
				// If the big URL is empty, the page falls back to the default image even on Wi-Fi.
				if (loadBig && !TextUtils.isEmpty(image.getBigImage())) {
					url = image.getBigImage();
				}
				imageUtils.loadImage(defaultImageID, url, imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added, so pages the pager discards leave
				// the container.
				container.removeView((View) object);
			}
		});
		// Position 0 is already the pager's first page, so only a value from 1 to size - 1 is
		// applied. A value out of range leaves the first page showing.
		int position = getIntent().getIntExtra("flag_image_position", 0);
		if (position > 0 && position < mImageList.size()) {
			mViewPager.setCurrentItem(position);
		}
		List<HHFabActionModel> actions = getActionTextsAndImages();
		if (actions != null) {
			for (int i = 0; i < actions.size(); i++) {
				// A final copy of the loop index, so each click listener reports its own button's
				// index.
				final int index = i;
				TextView actionView = new TextView(getPageContext());
				actionView.setText(actions.get(i).getText());
				actionView.setTextColor(0xFFFFFFFF);
				// The padding values are raw pixels, so the buttons look different on screens of
				// different density.
				actionView.setPadding(24, 16, 24, 16);
				// The action image is drawn to the left of the text. A resource ID of 0 leaves the
				// button without an image.
				actionView.setCompoundDrawablesWithIntrinsicBounds(actions.get(i).getImageResID(), 0, 0, 0);
				actionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onActionItemClicked(index);
					}
				});
				mActionLayout.addView(actionView);
			}
		}
	}

	private boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Only an active network that is connected and of Wi-Fi type counts, so no network at all
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The page sends itself no handler messages, so there is nothing to handle.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * @return the images shown (HHSmallBigImageImp items)
	 */
	public List<?> getImageList() {
		// Returns the field itself, so callers see the same list the pager reads.
		return mImageList;
	}

	/**
	 * @return the action buttons, null for none
	 */
	protected abstract List<HHFabActionModel> getActionTextsAndImages();

	public abstract void onActionItemClicked(int position);
}
