package com.albetia.hhbaseutils.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.R;

/**
 * Main page with bottom tabs: one tab per name of {@link #getItemNames()} with the top drawable
 * of {@link #getDrawableIDs()}, each a copy of {@link #getItemStyle()}. Tab i shows
 * {@link #getFragment(int)}, created once and then kept (hidden while another tab shows).
 */
public abstract class HHBaseMainActivity extends HHBaseActivity {

	private RadioGroup mRadioGroup;
	private RadioButton[] mButtons;
	private Fragment[] mFragments;
	private int mCheckedPosition = -1;
	private boolean mChecking = false;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.hh_activity_main, null);
		mRadioGroup = HHViewHelper.getViewByID(view, R.id.hh_rg_main_bottom);
		Drawable background = getMainBottomBackgroundDrawable();
		if (background != null) {
			mRadioGroup.setBackground(background);
		}
		String[] names = getItemNames();
		int[] drawableIDs = getDrawableIDs();
		mButtons = new RadioButton[names.length];
		mFragments = new Fragment[names.length];
		for (int i = 0; i < names.length; i++) {
			RadioButton button = getItemStyle();
			button.setId(View.generateViewId());
			button.setText(names[i]);
			button.setGravity(Gravity.CENTER);
			button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (drawableIDs != null && i < drawableIDs.length) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, drawableIDs[i], 0, 0);
			}
			mRadioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
			mButtons[i] = button;
		}
		return view;
	}

	/**
	 * Shows the first tab; subclasses call super.
	 */
	@Override
	public void initValues() {
		if (mButtons.length > 0) {
			checkItem(0);
		}
	}

	@Override
	public void initListeners() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mChecking) {
					return;
				}
				for (int i = 0; i < mButtons.length; i++) {
					if (mButtons[i].getId() == checkedId) {
						if (onItemChecked(i)) {
							// taken by the subclass: the old tab stays
							checkItem(mCheckedPosition);
						} else {
							showFragment(i);
						}
						return;
					}
				}
			}
		});
	}

	/**
	 * Selects a tab and shows its fragment.
	 */
	public void checkItem(int position) {
		mChecking = true;
		mButtons[position].setChecked(true);
		mChecking = false;
		showFragment(position);
	}

	private void showFragment(int position) {
		if (position == mCheckedPosition) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCheckedPosition >= 0 && mFragments[mCheckedPosition] != null) {
			transaction.hide(mFragments[mCheckedPosition]);
		}
		if (mFragments[position] == null) {
			mFragments[position] = getFragment(position);
			transaction.add(R.id.hh_fl_main_content, mFragments[position]);
		} else {
			transaction.show(mFragments[position]);
		}
		transaction.commitAllowingStateLoss();
		mCheckedPosition = position;
	}

	/**
	 * @return the top drawable of each tab
	 */
	protected abstract int[] getDrawableIDs();

	/**
	 * @return the name of each tab
	 */
	protected abstract String[] getItemNames();

	/**
	 * @return a new button styled as a tab
	 */
	protected abstract RadioButton getItemStyle();

	/**
	 * @return a new fragment for the tab (called once per tab)
	 */
	protected abstract Fragment getFragment(int position);

	protected abstract Drawable getMainBottomBackgroundDrawable();

	/**
	 * Called when the user taps a tab.
	 *
	 * @return true to keep the current tab (the subclass handles the tap), false to switch
	 */
	protected boolean onItemChecked(int position) {
		return false;
	}
}
