/*
 * Stand-in for zxing's CaptureActivity (com.google.zxing.client.android) as the app customised
 * it; zxing's Android scanner is no registry's artifact and the camera is a device. The camera
 * frame is replaced by a text field and a button: the button hands the typed text, as the
 * decoded text, to handleDecode. What the scanner does with a decoded text is the app's own
 * logic, written from its callers:
 * - extra "isbn" true: looks the ISBN up (extra "scan_type" 0: UserDataManager.getScanOldBook,
 *   1: getScanTuiGou) and returns the ScanModel as extra "scanmodel" with RESULT_OK;
 * - a seat's code ("seat:<seat_id>", as the seats' QR codes read): checks in to
 *   the user's reservation of that seat (scanSure) when the user has one waiting for sign-in,
 *   otherwise reserves the seat (scanSureSeat), with the saved location (la/lo); the outcome is
 *   shown as a toast, and success returns RESULT_OK; a check-in also sends the local "stateSu"
 *   broadcast with mark "-1", as the reservation screens do after a state change, so that every
 *   reservations list reloads;
 * - any other text opens BarCodeResultActivity with extra "result".
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.BarCodeResultActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.MyYuYueModel;
import com.albetia.universitylibrary.model.ScanModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity {

	private static final Pattern SEAT_ID = Pattern.compile("^seat:(\\S+)$");

	private EditText codeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		codeEditText = new EditText(this);
		codeEditText.setHint(R.string.barcode_result);
		codeEditText.setSingleLine(true);
		layout.addView(codeEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button button = new Button(this);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(codeEditText.getText().toString().trim());
			}
		});
		layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * Handles one decoded text (see the top of the file). Empty text is ignored.
	 */
	public void handleDecode(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (getIntent().getBooleanExtra("isbn", false)) {
			getBookInfo(text, getIntent().getIntExtra("scan_type", 0));
			return;
		}
		Matcher matcher = SEAT_ID.matcher(text);
		if (matcher.matches()) {
			scanSeat(matcher.group(1));
			return;
		}
		Intent intent = new Intent(this, BarCodeResultActivity.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}

	private void getBookInfo(final String isbn, final int scanType) {
		HHTipUtils.getInstance().showProgressDialog(this, R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = scanType == 1 ? UserDataManager.getScanTuiGou(isbn) : UserDataManager.getScanOldBook(isbn);
				final int code = JsonParse.getResponceCode(json);
				final ScanModel model = HHModelUtils.getModel("code", "result", ScanModel.class, json, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HHTipUtils.getInstance().dismissProgressDialog();
						if (code == 100 && model != null) {
							Intent data = new Intent();
							data.putExtra("scanmodel", model);
							setResult(RESULT_OK, data);
							finish();
						} else if (code == -1) {
							HHTipUtils.getInstance().showToast(CaptureActivity.this, R.string.net_error);
						} else {
							HHTipUtils.getInstance().showToast(CaptureActivity.this, R.string.hh_no_data);
						}
					}
				});
			}
		}).start();
	}

	private void scanSeat(final String seatId) {
		HHTipUtils.getInstance().showProgressDialog(this, R.string.dealing, false);
		final String userId = UserInfoUtils.getUserID(this);
		final String la = UserInfoUtils.getUserInfo(this, UserInfoUtils.LA);
		final String lo = UserInfoUtils.getUserInfo(this, UserInfoUtils.LO);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The user's reservations waiting for sign-in (mark "1"); one on this seat means
				// the scan signs in, otherwise it reserves the seat.
				boolean signIn = false;
				List<MyYuYueModel> list = HHModelUtils.getModelList("code", "result", MyYuYueModel.class,
						UserDataManager.getMyYuYue(userId, "1", "1"), true);
				if (list != null) {
					for (MyYuYueModel model : list) {
						if (seatId.equals(model.getSeat_id())) {
							signIn = true;
							break;
						}
					}
				}
				final boolean isSignIn = signIn;
				String json = signIn ? UserDataManager.scanSure(userId, seatId, la, lo)
						: UserDataManager.scanSureSeat(userId, seatId, la, lo);
				final int code = JsonParse.getResponceCode(json);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HHTipUtils.getInstance().dismissProgressDialog();
						HHTipUtils.getInstance().showToast(CaptureActivity.this,
								isSignIn ? signInTip(code) : reserveTip(code));
						if (code == 100) {
							if (isSignIn) {
								Intent intent = new Intent("stateSu");
								intent.putExtra("mark", "-1");
								LocalBroadcastManager.getInstance(CaptureActivity.this).sendBroadcast(intent);
							}
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	/** The answers of a sign-in, as the reservation screens show them. */
	private static int signInTip(int code) {
		switch (code) {
		case 100:
			return R.string.sure_yuyue_su;
		case 103:
			return R.string.no_caozuo;
		case 104:
			return R.string.no_yuyue;
		case -1:
			return R.string.net_error;
		default:
			return R.string.deal_fa;
		}
	}

	/** The answers of a seat reservation, as the seat screens show them. */
	private static int reserveTip(int code) {
		switch (code) {
		case -1:
			return R.string.net_error;
		case 100:
			return R.string.qiang_su;
		case 103:
			return R.string.no_school_no_qiang;
		case 104:
			return R.string.quxiao_zige;
		case 105:
			return R.string.yuyue_ones;
		case 106:
			return R.string.seat_have_p;
		case 107:
			return R.string.taiyuan_no_yue;
		case 100001:
			return R.string.fu_wu_qi_error;
		default:
			return R.string.deal_fa;
		}
	}
}
