/*
 * Static builders for the app's dialogs, most on a shared two-button layout (dialog_capture_tip).
 * Each method creates a styled Dialog, inflates the layout, looks up its views, sets the window
 * width and shows the dialog; the overloads differ in which texts, colours and visibilities they
 * set. In every listener-based variant the buttons only forward the click to an
 * OnOptionDialogClickListener, passing the Dialog and the clicked view, so closing the dialog is
 * the listener's job; a null listener makes its button do nothing. showAll false hides the cancel
 * button and its divider view, leaving only the confirm button.
 */
package com.albetia.universitylibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;

/**
 * 专门用于管理项目中各种dialog的帮助类
 */
public class DialogUtils {

	/**
	 * 显示拍摄提示的方法
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param sureListener
	 *            点击确定按钮执行的监听器
	 * @param cancelListener
	 *            点击取消按钮执行的监听器
	 * @param showAll
	 *            是否显示全部按钮,false表示只显示确定
	 */
	public static void showOptionDialog(final Context context, String msg,
			final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		// 4.加载布局
		dialog.setContentView(view);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Width is the screen width minus dip2px(context, 30); for example, a 1080 px screen on
		// which that call returns 90 gives a 990 px wide dialog.
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		// The attributes are written back after setContentView so the new width applies to the
		// dialog's window.
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		msgTextView.setText(msg);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}


	/**
	 * Shows the dialog_huifu_tip layout with no message set, so its text comes from the layout
	 * itself; only the two buttons are wired.
	 */
	public static void showLiuYanDialog(final Context context,

							   final OnOptionDialogClickListener sureListener,
							   final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_huifu_tip, null);
		// 3.获取控件
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		// 4.加载布局
		dialog.setContentView(view);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Multiplying before dividing keeps the integer result correct, e.g. 1080 * 2 / 3 = 720,
		// whereas 2 / 3 alone would truncate to 0.
		attributes.width = HHScreenUtils.getScreenWidth(context)
				* 2 / 3;
		dialog.getWindow().setAttributes(attributes);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}


	/**
	 * Same as the first showOptionDialog except that it is not cancelable, so back presses and
	 * outside taps do not close it and only a listener can dismiss it.
	 */
	public static void showOpenGPSDialog(final Context context, String msg,
									final OnOptionDialogClickListener sureListener,
									final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		// 4.加载布局
		dialog.setContentView(view);
        // Non-cancelable: with showAll false and a null sureListener, no button closes this
        // dialog.
        dialog.setCancelable(false);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		msgTextView.setText(msg);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}

	/**
	 * 显示拍摄提示的方法
	 *
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param sureListener
	 *            点击确定按钮执行的监听器
	 * @param cancelListener
	 *            点击取消按钮执行的监听器
	 * @param showAll
	 *            是否显示全部按钮,false表示只显示确定
	 */
	public static void showOptionDialog(final Context context, String title, String msg,
										final OnOptionDialogClickListener sureListener,
										final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView titleText = HHViewHelper.getViewByID(view, R.id.tv_dialog_title);
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		// tv_dialog_msg_height is a second message view; only one of the two message views is
		// shown, depending on whether a title is given.
		TextView contentText = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg_height);
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		// 4.加载布局
		dialog.setContentView(view);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
			contentText.setText(msg);
			contentText.setVisibility(View.VISIBLE);

			msgTextView.setVisibility(View.GONE);
		}else {
			contentText.setVisibility(View.GONE);
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(msg);
		}

		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}
	/**
	 * Shows a read-only, start-aligned text in the shared layout; title is used as the body text,
	 * not as a heading.
	 */
	public static void showTextDialog(final Context context, String title) {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		msgTextView.setGravity(Gravity.START);
		// 4.加载布局
		dialog.setContentView(view);
		// Because the dialog is not cancelable, the two buttons, both of which just dismiss, are
		// the only way to close it.
		dialog.setCancelable(false);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		msgTextView.setText(title);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 9.显示dialog
		dialog.show();
	}


	/**
	 * 显示拍摄提示的方法
	 *
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param sureListener
	 *            点击确定按钮执行的监听器
	 * @param cancelListener
	 *            点击取消按钮执行的监听器
	 * @param showAll
	 *            是否显示全部按钮,false表示只显示确定
	 */
	public static void showOptionDialog(final Context context, String msg,String hint,String hint_sure,
										final OnOptionDialogClickListener sureListener,
										final OnOptionDialogClickListener cancelListener, boolean showAll) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		// Here the layout's title view carries the hint text, and hint_sure replaces the confirm
		// button's label.
		TextView hintTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_title);

		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		// 4.加载布局
		dialog.setContentView(view);
       // Also not cancelable, so closing depends on the listeners.
       dialog.setCancelable(false);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		msgTextView.setText(msg);
		hintTextView.setText(hint);
		sureTextView.setText(hint_sure);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}


	/**
	 * 显示拍摄提示的方法
	 *
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param sureListener
	 *            点击确定按钮执行的监听器
	 * @param cancelListener
	 *            点击取消按钮执行的监听器
	 * @param showAll
	 *            是否显示全部按钮,false表示只显示确定
	 */
	public static void showOptionDialog(final Context context, String msg,
										final OnOptionDialogClickListener sureListener,
										final OnOptionDialogClickListener cancelListener, boolean showAll,boolean showHint,String left,String right,int leftColor,int rightColor) {
		// 1.new一个自定义样式的dialog
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		// 3.获取控件
		TextView msgTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		final TextView hintTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_title);
		// 4.加载布局
		dialog.setContentView(view);
		// With showHint false the title view is hidden. With true it keeps whatever text the layout
		// gives it.
		if (!showHint){
			// The visibility is set right after setContentView, before the width is applied; the
			// view is hidden, not removed.
			hintTextView.setVisibility(View.GONE);
		}
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		msgTextView.setText(msg);
		// setTextSize(float) is in scaled pixels, so the message is rendered at 25sp.
		msgTextView.setTextSize(25);
		int pad = HHDensityUtils.dip2px(context, 20);
		// Equal padding on three sides and half of it at the bottom, e.g. 60 px on three sides and
		// 30 px at the bottom when dip2px returns 60.
		msgTextView.setPadding(pad,pad,pad,pad/2);
		// leftColor and rightColor are passed to Resources.getColor, so they must be colour
		// resource IDs, not ARGB values; the left text and colour go to the confirm button and the
		// right ones to the cancel button.
		sureTextView.setTextColor(context.getResources().getColor(leftColor));
		sureTextView.setText(left);

		cancelTextView.setTextColor(context.getResources().getColor(rightColor));
		cancelTextView.setText(right);
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		// 8.特殊的业务逻辑相关操作、
		View lineView = HHViewHelper.getViewByID(view, R.id.view);
		if (!showAll) {
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}

		// 9.显示dialog
		dialog.show();
	}

	/**
	 * 弹出的输入框
	 * @param context
	 * @param msg
	 * @param sureListener
	 * @param isPrice 是否为价格，true只能输入两位小数，false不作限制
	 */
	public static void showInputDialog(final Context context, final String msg, final OnOptionDialogClickListener sureListener, final boolean isPrice){
		// Input dialog: msg serves both as the EditText hint and as the toast shown when the user
		// confirms with empty input.
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 2.获取布局
		View view = View.inflate(context, R.layout.dialog_input, null);
		// 3.获取控件
		final TextView cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_cancel);
		final TextView sureTextView = HHViewHelper.getViewByID(view, R.id.tv_dialog_sure);
		final EditText editText = HHViewHelper.getViewByID(view,R.id.et_dialog_input);
		// 4.加载布局
		dialog.setContentView(view);
		// 5.设置dialog的宽度
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = HHScreenUtils.getScreenWidth(context)
				- HHDensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		// 6.给控件赋值
		editText.setHint(msg);
		// Non-price input is forced to plain text; for price input the layout's own input type is
		// left in place.
		if (!isPrice) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if (isPrice) {
			// For price input this watcher cuts the fraction to two digits after each edit.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					String text = "";
					if (!TextUtils.isEmpty(s.toString())) {
						boolean isChage = false;
						if (s.toString().startsWith("\\.")) {
							if (s.toString().length() > 3) {
								text = s.toString().substring(0, 3);
								isChage = true;
							}
						} else {
							// Splits on a literal dot; for example "12.345" gives ["12","345"] and
							// is rewritten as "12.34", and ".123" gives ["","123"] and becomes
							// ".12". "12." splits to ["12"] because trailing empty strings are
							// dropped, so it is left alone.
							String[] texts = s.toString().split("\\.");
							if (texts.length > 1) {
								if (texts[1].length() > 2) {
									text = texts[0] + "." + texts[1].substring(0, 2);
									isChage = true;
								}
							}
						}

						if (isChage) {
							// setText fires this watcher again, but the fraction then has two
							// digits, so isChage stays false and the recursion stops after one
							// pass.
							editText.setText(text);
							// Moves the cursor to the end, since setText would otherwise reset it
							// to the start.
							editText.setSelection(text.length());
						}
					}
				}
			});
		}
		// 7.给控件设置监听器
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel dismisses directly and never calls a listener.
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					// Empty input only shows the toast; the listener is called only with non-empty
					// text, and with a null listener confirming does nothing, not even the toast.
					if (TextUtils.isEmpty(editText.getText().toString())){
						HHTipUtils.getInstance().showToast(context, msg);
					}else {
						// The EditText is passed as the view, so the listener reads the entered
						// text from it.
						sureListener.onClick(dialog, editText);
					}
				}
			}
		});
		// 9.显示dialog
		dialog.show();
	}
}
