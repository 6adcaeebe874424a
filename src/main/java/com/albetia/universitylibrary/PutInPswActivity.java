/*
 * A base screen that collects a six-digit password on an on-screen keypad shown in a full-screen
 * PopupWindow. A subclass calls putInPsw to open it. Each digit key appends to psw and fills the
 * next of six slots, and delete clears the last one. When the sixth digit arrives,
 * onPswInPutComplete gets the digits and the window, and the "find" key calls forgetPSw; both are
 * left to the subclass.
 */
package com.albetia.universitylibrary;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;

/**
 * 输入六位密码窗口
 * 
 */
public abstract class PutInPswActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	private PopupWindow popupWindow;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6;
	private int length = 0;
	/**
	 * Digits typed so far; its length always equals length, kept in step by addPsw and delPsw.
	 */
	private String psw = "";
	
	/**
	 * 输入密码程序
	 */
	protected void putInPsw() {
		// Each opening starts from an empty entry, since the fields outlive a dismissed window.
		psw = "";
		length = 0;
		
		View view = View.inflate(getPageContext(), R.layout.window_putin_psw,
				null);

		// The window is created once and reused; each call inflates a fresh layout and sets it as
		// the content.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view);
		}

		TextView cancelTextView, textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView0, findTextView; // 窗口关闭，输入框0-9，找回密码
		cancelTextView = getViewByID(view, R.id.tv_putin_cancel);
		textView1 = getViewByID(view, R.id.tv_psw_1);
		textView2 = getViewByID(view, R.id.tv_psw_2);
		textView3 = getViewByID(view, R.id.tv_psw_3);
		textView4 = getViewByID(view, R.id.tv_psw_4);
		textView5 = getViewByID(view, R.id.tv_psw_5);
		textView6 = getViewByID(view, R.id.tv_psw_6);
		textView7 = getViewByID(view, R.id.tv_psw_7);
		textView8 = getViewByID(view, R.id.tv_psw_8);
		textView9 = getViewByID(view, R.id.tv_psw_9);
		textView0 = getViewByID(view, R.id.tv_psw_0);
		findTextView = getViewByID(view, R.id.tv_psw_find);

		imageView1 = getViewByID(view, R.id.img_psw1);
		imageView2 = getViewByID(view, R.id.img_psw2);
		imageView3 = getViewByID(view, R.id.img_psw3);
		imageView4 = getViewByID(view, R.id.img_psw4);
		imageView5 = getViewByID(view, R.id.img_psw5);
		imageView6 = getViewByID(view, R.id.img_psw6);

		// Six square slots share the screen width minus 104dp. For example, a 1080px screen at
		// density 3 gives (1080 - 312) / 6 = 128px per side.
		int psw_width = (HHScreenUtils.getScreenWidth(getPageContext()) - HHDensityUtils
				.dip2px(getPageContext(), 104)) / 6;
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(psw_width, psw_width);
		imageView1.setLayoutParams(ll);
		imageView2.setLayoutParams(ll);
		imageView3.setLayoutParams(ll);
		imageView4.setLayoutParams(ll);
		imageView5.setLayoutParams(ll);
		imageView6.setLayoutParams(ll);

		ImageView delImageView = getViewByID(view, R.id.img_psw_del); // 删除按钮

		cancelTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView4.setOnClickListener(this);
		textView5.setOnClickListener(this);
		textView6.setOnClickListener(this);
		textView7.setOnClickListener(this);
		textView8.setOnClickListener(this);
		textView9.setOnClickListener(this);
		textView0.setOnClickListener(this);
		delImageView.setOnClickListener(this);
		findTextView.setOnClickListener(this);
		imageView1 = getViewByID(view, R.id.img_psw1);

		popupWindow.setContentView(view);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		// -1 is MATCH_PARENT, so the window covers the whole screen.
		popupWindow.setWidth(-1);
		popupWindow.setHeight(-1);
		ColorDrawable colorDrawable = new ColorDrawable(
				R.color.background);
		popupWindow.setBackgroundDrawable(colorDrawable);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
		// Anchored under the base top layout, at no offset.
		popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);

		// A tap on the content root, outside any control that handles its own click, dismisses the
		// window.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each digit key maps to its character; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.tv_putin_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_psw_find:
			forgetPSw();
			break;
		case R.id.tv_psw_1:
			addPsw("1");
			break;
		case R.id.tv_psw_2:
			addPsw("2");
			break;
		case R.id.tv_psw_3:
			addPsw("3");
			break;
		case R.id.tv_psw_4:
			addPsw("4");
			break;
		case R.id.tv_psw_5:
			addPsw("5");
			break;
		case R.id.tv_psw_6:
			addPsw("6");
			break;
		case R.id.tv_psw_7:
			addPsw("7");
			break;
		case R.id.tv_psw_8:
			addPsw("8");
			break;
		case R.id.tv_psw_9:
			addPsw("9");
			break;
		case R.id.tv_psw_0:
			addPsw("0");
			break;
		case R.id.img_psw_del:
			delPsw();
			break;
		}
	}
	
	/**
	 * 删除一位
	 */
	private void delPsw() {
		// length is the count of filled slots, so slot number length is the last filled one and is
		// cleared before the count drops. At 0, nothing changes.
		switch (length) {
		case 1:
			imageView1.setImageResource(R.drawable.shape_psw_bg);
			break;
		case 2:
			imageView2.setImageResource(R.drawable.shape_psw_bg);
			break;
		case 3:
			imageView3.setImageResource(R.drawable.shape_psw_bg);
			break;
		case 4:
			imageView4.setImageResource(R.drawable.shape_psw_bg);
			break;
		case 5:
			imageView5.setImageResource(R.drawable.shape_psw_bg);
			break;
		case 6:
			imageView6.setImageResource(R.drawable.shape_psw_bg);
			break;
		}
		if (length > 0) {
			psw = psw.substring(0, psw.length() - 1);
			length--;
		}
	}
	
	/**
	 * 添加一位
	 * @param numString
	 */
	private void addPsw(String numString) {
		// Once six digits are in, further keys are ignored until delete or a new putInPsw resets
		// the entry.
		if (length < 6) {
			psw += numString;
			length++;
		} else {
			return;
		}
		switch (length) {
		case 1:
			imageView1.setImageResource(R.drawable.psw_round);
			break;
		case 2:
			imageView2.setImageResource(R.drawable.psw_round);
			break;
		case 3:
			imageView3.setImageResource(R.drawable.psw_round);
			break;
		case 4:
			imageView4.setImageResource(R.drawable.psw_round);
			break;
		case 5:
			imageView5.setImageResource(R.drawable.psw_round);
			break;
		case 6:
			imageView6.setImageResource(R.drawable.psw_round);
			// The window is not dismissed here; the subclass receives it and decides.
			onPswInPutComplete(psw, popupWindow);
			break;
		}
	}
	
	/**
	 * 输入完成
	 * @param psw
	 */
	protected abstract void onPswInPutComplete(String psw,
			PopupWindow popupWindow);
	
	/**
	 * 忘记密码
	 */
	protected abstract void forgetPSw();
}
