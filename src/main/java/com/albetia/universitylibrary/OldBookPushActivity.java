/*
 * Runs the form that publishes a used book or edits an existing listing, chosen by the "is_update"
 * intent extra. Form input, picker results and scan results are collected into an
 * OldBookPushModel, which is sent to the server on a worker thread. Each worker thread reports
 * back with a handler message (PUSH, GET_DATA or SCAN_DATA), which processHandlerMsg handles on
 * the UI side. In update mode, onPageLoad fetches the listing into descmodel, and initValues
 * copies it into the form, so it expects that data to be present. In create mode the cover comes
 * from the image picker and crop, or from a barcode scan that downloads a cover image.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.imp.DownLoadListener;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.OldBookDescModel;
import com.albetia.universitylibrary.model.OldBookPushModel;
import com.albetia.universitylibrary.model.ScanModel;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.File;
import java.util.ArrayList;

public class OldBookPushActivity extends HHBaseImageActivity implements View.OnClickListener{

	/**
	 * Handler message types: PUSH and GET_DATA carry the server response code in arg1, while
	 * SCAN_DATA carries 100 or 101 for the download result in arg1 and the ScanModel in obj.
	 */
	private static final int PUSH = 0;
	private static final int GET_DATA = 1;
	private static final int SCAN_DATA = 2;
	private TextView tipTextView;
	private ImageView faceImageView;
	private EditText isbnEditText;
	private EditText nameEditText;
	private EditText zuozheEditText;
	private EditText chubanEditText;
	private EditText yuanjiaEditText;
	private EditText chushouEditText;
	private EditText countEditText;
	private EditText beizhuEditText;
	private TextView typeTextView;
	private TextView xinjiuTextView;
	private TextView pushTextView;
	private LinearLayout saoLayout;
	private TextView saoTextView;
	/**
	 * Local cache path of the cover image. It gets a new timestamped name before each crop or scan
	 * download, becomes the model's old_book_img on success, and is reset to "" when a scan
	 * download fails.
	 */
	private String savePath = "";
	/**
	 * Request payload, filled step by step from the form, the picker results and the scan results,
	 * then sent by pushOldBook.
	 */
	private OldBookPushModel model = new OldBookPushModel();
	/**
	 * Read in initOnCreate. It controls the title, whether the scan button is wired, whether a
	 * cover is required, and which server call is used.
	 */
	private boolean is_update = false;// true为更新，false为发布
	/**
	 * Listing details from the server. getDescData replaces it on a worker thread, and its
	 * old_book_id identifies the listing to update.
	 */
	private OldBookDescModel descmodel = new OldBookDescModel();
	@Override
	public boolean initOnCreate() {
		// A missing extra means create mode.
		is_update = getIntent().getBooleanExtra("is_update", false);
		if (is_update) {
			setPageTitle(R.string.update_old_book);
		}else {
			setPageTitle(R.string.push_old_book);
		}
		return false;
	}

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.activity_push_old_book,
						null);
		tipTextView = getViewByID(view, R.id.tv_old_tip);
		faceImageView = getViewByID(view, R.id.iv_push_old_img);
		isbnEditText = getViewByID(view, R.id.et_push_old_isbn);
		nameEditText = getViewByID(view, R.id.et_push_old_name);
		zuozheEditText = getViewByID(view, R.id.et_push_old_author);
		chubanEditText = getViewByID(view, R.id.et_push_old_concern);
		yuanjiaEditText = getViewByID(view, R.id.et_push_old_yuanjia);
		chushouEditText = getViewByID(view, R.id.et_push_old_chushoujia);
		countEditText = getViewByID(view, R.id.et_push_old_shuliang);
		beizhuEditText = getViewByID(view, R.id.et_push_old_beizhu);
		typeTextView = getViewByID(view, R.id.tv_push_old_fenlei);
		xinjiuTextView = getViewByID(view, R.id.tv_push_old_xinjiu);
		pushTextView = getViewByID(view, R.id.tv_push_old_sure);
		return view;
	}

	@Override
	public void initValues() {
		TurnsUtils.decimalNumber(yuanjiaEditText, 2);
		TurnsUtils.decimalNumber(chushouEditText, 2);
		// ISBN and memo start as empty strings so these optional fields always have a value;
		// pushOldBook only overwrites them when the input is non-blank.
		model.setSchool_id(UserInfoUtils.getSchoolID(getPageContext()));
		model.setUser_id(UserInfoUtils.getUserID(getPageContext()));
		model.setIsbn("");
		model.setMemo("");
		// Each value goes into both the widget and the model, so a field the user leaves unchanged
		// is still submitted with its old value.
		if (is_update) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_4, descmodel.getThumb_img(), faceImageView);
			isbnEditText.setText(descmodel.getIsbn());
			model.setIsbn(descmodel.getIsbn());
			nameEditText.setText(descmodel.getOld_book_name());
			model.setOld_book_name(descmodel.getOld_book_name());
			zuozheEditText.setText(descmodel.getAuthor());
			model.setAuthor(descmodel.getAuthor());
			chubanEditText.setText(descmodel.getPublish_house());
			model.setPublish_house(descmodel.getPublish_house());
			yuanjiaEditText.setText(descmodel.getMarket_price());
			model.setMarket_price(descmodel.getMarket_price());
			chushouEditText.setText(descmodel.getSale_price());
			model.setSale_price(descmodel.getSale_price());
			countEditText.setText(descmodel.getStock_num());
			model.setStock_num(descmodel.getStock_num());
			typeTextView.setText(descmodel.getBook_class_name());
			model.setBook_class_id(descmodel.getBook_class_id());
			beizhuEditText.setText(descmodel.getMemo());
			model.setMemo(descmodel.getMemo());
			xinjiuTextView.setText(descmodel.getAgingdegree_str());
			// descmodel only gives the wear label, so its 1-based position in R.array.book_xinjiu
			// is used as the id. For example, a match at i = 2 gives "3". With no match,
			// aging_degree stays empty and pushOldBook will ask for it.
			String[] xinjiu = getResources().getStringArray(R.array.book_xinjiu);
			for (int i = 0; i < xinjiu.length; i++) {
				if (xinjiu[i].equals(descmodel.getAgingdegree_str())) {
					model.setAging_degree(new StringBuilder().append(i+1).toString());
				}
			}
		}else {
			// Create mode only: the top bar's "more" area becomes the scan button. saoLayout is
			// assigned only here, which is why initListeners wires it only when not updating.
			HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
			saoLayout = manager.getMoreLayout();
			saoTextView = manager.getMoreTextView();
			// 8dp of padding, converted to pixels for setPadding.
			int pad = HHDensityUtils.dip2px(getPageContext(), 8);
			saoTextView.setPadding(pad, pad, pad, pad);
			saoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scan, 0, 0, 0);
		}
	}

	@Override
	public void initListeners() {
		faceImageView.setOnClickListener(this);
		typeTextView.setOnClickListener(this);
		xinjiuTextView.setOnClickListener(this);
		pushTextView.setOnClickListener(this);
		if (!is_update) {
			saoLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 商品头像
		case R.id.iv_push_old_img:
			getImage(1);
			break;
		// 选择分类
		case R.id.tv_push_old_fenlei:
			// Both selectors open OldBookPushSetActivity; mark 0 lists categories and mark 1 lists
			// wear levels. Request codes 1003 and 1004 route each result in onActivityResult.
			Intent tfIntent = new Intent(getPageContext(),OldBookPushSetActivity.class);
			tfIntent.putExtra("title", getString(R.string.push_old_book_7));
			tfIntent.putExtra("mark", 0);
			startActivityForResult(tfIntent, 1003);
			break;
		// 选择新旧
		case R.id.tv_push_old_xinjiu:
			Intent xIntent = new Intent(getPageContext(),OldBookPushSetActivity.class);
			xIntent.putExtra("title", getString(R.string.push_old_book_8));
			xIntent.putExtra("mark", 1);
			startActivityForResult(xIntent, 1004);
			break;
			// 发布
		case R.id.tv_push_old_sure:
			pushOldBook();
			break;
		// 右上角扫描按钮
		case R.id.hh_ll_top_more:
			// Opens the scanner in ISBN mode; its ScanModel result returns under request code
			// 1005.
			Intent iitent = new Intent(getPageContext(), CaptureActivity.class);
			iitent.putExtra("isbn", true);
			iitent.putExtra("scan_type", 0);
			startActivityForResult(iitent, 1005);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the form and the model keep their previous
		// state.
		if (resultCode == RESULT_OK) {
			// 1002 is treated as a finished crop whose output is already in savePath. 1003 and
			// 1004 are the selectors, and 1005 is the scanner.
			switch (requestCode) {
			// 5:4裁剪完成
			case 1002:
				// 保存真实路径到服务端使用的对象中
				model.setOld_book_img(savePath);
				// 本地加载图片显示
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
						.loadImage(R.drawable.default_img_5_4, savePath,
								faceImageView);
				break;
				// 分类选择
			case 1003:
				// Only the id is sent to the server; the name is only shown.
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				typeTextView.setText(name);
				model.setBook_class_id(id);
				break;
				// 新旧选择
			case 1004:
				String degreeId = data.getStringExtra("id");
				String degreeName = data.getStringExtra("name");
				xinjiuTextView.setText(degreeName);
				model.setAging_degree(degreeId);
				break;
				// 扫描结果，下载封面图片
			case 1005:
				// The dialog stays open until processHandlerMsg dismisses it when SCAN_DATA
				// arrives.
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
				final ScanModel scanmodel = (ScanModel) data.getSerializableExtra("scanmodel");
				File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
				if (!file.exists()) {
					file.mkdirs();
				}
				// A fresh file name is used for every scan. If the download fails,
				// processHandlerMsg clears this path again.
				savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()+".jpg";
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The message is prepared before downloading so that both outcomes carry
						// the ScanModel; only arg1 differs (100 for success, 101 for failure).
						Message msg = getNewHandlerMessage();
						msg.obj = scanmodel;
						msg.what = SCAN_DATA;
						// Blocking download on this worker thread; progress callbacks are ignored.
						boolean isDownSu = HHDownLoadHelper.download(scanmodel.getBig_img(), savePath, new DownLoadListener() {
							@Override
							public void onSizeChangedListener(int size, int total) {
							}
						});
						if (isDownSu) {
							msg.arg1 = 100;
							sendHandlerMessage(msg);
						}else {
							msg.arg1 = 101;
							sendHandlerMessage(msg);
						}
					}
				}).start();
				break;
			}
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// 5:4裁剪
		if (photoList != null && photoList.size() > 0) {
			File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()+".jpg";
			Uri uri = Uri.fromFile(new File(photoList.get(0)));
			// savePath is set before cropping so that the 1002 result can read the cropped file
			// from there.
			HHSystemUtils.cropImage(this, uri, savePath, 4, 5, 300);
		}
	}

	// 发布二手书
	private void pushOldBook(){
		//在新增的情况下需要判断图片是否设置成功
		if (!is_update && TextUtils.isEmpty(model.getOld_book_img())) {
			HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_book_face);
		}else{
			//获取isbn
			String isbn = isbnEditText.getText().toString().trim();
			// A blank ISBN keeps the earlier value, which is either the scanned ISBN, the loaded
			// listing's ISBN or "".
			if (!TextUtils.isEmpty(isbn)) {
				model.setIsbn(isbn);
			}
			String name = nameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_book_name);
			}else{
				model.setOld_book_name(name);
				String zuozhe = zuozheEditText.getText().toString().trim();
				if (TextUtils.isEmpty(zuozhe)) {
					HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_book_author);
				}else{
					model.setAuthor(zuozhe);
					String chuban = chubanEditText.getText().toString().trim();
					if (TextUtils.isEmpty(chuban)) {
						HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_book_concern);
					}else{
						model.setPublish_house(chuban);
						String yuanjia = yuanjiaEditText.getText().toString().trim();
						if (TextUtils.isEmpty(yuanjia)) {
							HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_push_old_book_4);
						}else{
							model.setMarket_price(yuanjia);
							String chushou = chushouEditText.getText().toString().trim();
							if (TextUtils.isEmpty(chushou)) {
								HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_push_old_book_5);
							}else{
								model.setSale_price(chushou);
								String count = countEditText.getText().toString().trim();
								// Quantity must be present and parse to a non-zero value; getInt
								// falls back to 0, so "0" is rejected.
								if (TextUtils.isEmpty(count) || TurnsUtils.getInt(count, 0) == 0) {
									HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_push_old_book_6);
								}else{
									// The sale price may equal the market price but not exceed it.
									// For example, 30 and 25 passes, while 20 and 25 shows the
									// yuanjia_chushou toast. Values that fail to parse count as 0.
									if (TurnsUtils.getDouble(yuanjia, 0) < TurnsUtils.getDouble(chushou, 0)) {
										HHTipUtils.getInstance().showToast(getPageContext(),R.string.yuanjia_chushou);
									}else{
										model.setStock_num(count);
										// Category and wear are not typed in; they come only from
										// the selector results or from the loaded listing.
										if (TextUtils.isEmpty(model.getBook_class_id())) {
											HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_push_old_book_7);
										}else{
											if (TextUtils.isEmpty(model.getAging_degree())) {
												HHTipUtils.getInstance().showToast(getPageContext(),R.string.input_push_old_book_8);
											}else{
												String beizhu = beizhuEditText.getText().toString().trim();
												// A blank memo keeps the earlier value, which is
												// either "" or the loaded listing's memo.
												if (!TextUtils.isEmpty(beizhu)) {
													model.setMemo(beizhu);
												}
												HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.push_ing, false);
												new Thread(new Runnable() {
													@Override
													public void run() {
														String result;
														// Updates target the listing id taken from
														// descmodel.
														if (is_update) {
															result = UserDataManager.updateOldBook(model,descmodel.getOld_book_id());
														}else {
															result = UserDataManager.pushOldBook(model);
														}
														// processHandlerMsg interprets the code: 100 is
														// success, 103 to 105 are specific failures, and -1
														// is a network error.
														int code = JsonParse.getResponceCode(result);
														Message msg = getNewHandlerMessage();
														msg.what = PUSH;
														msg.arg1 = code;
														sendHandlerMessage(msg);
													}
												}).start();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the listing for the current user and the intent's old_book_id. descmodel is replaced
	 * on the worker thread before GET_DATA is posted, so the UI side reads it only after the
	 * message arrives.
	 */
	private void getDescData() {
		// 进行网络请求
				new Thread(new Runnable() {

					@Override
					public void run() {
						String result = UserDataManager.getOldBookDesc(UserInfoUtils.getUserID(getPageContext()),getIntent().getStringExtra("old_book_id"));
						descmodel = HHModelUtils.getModel("code",
								"result", OldBookDescModel.class, result, true);
						int code = JsonParse.getResponceCode(result);
						Message msg = getNewHandlerMessage();
						msg.what = GET_DATA;
						msg.arg1 = code;
						sendHandlerMessage(msg);
					}
				}).start();
	}
	@Override
	public void onPageLoad() {
		// Create mode has nothing to load, so the page is marked loaded at once.
		if (is_update) {
			getDescData();
		}else {
			changeLoadState(HHLoadState.SUCCESS);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message type, which also covers GET_DATA, where none was shown here.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 发布结果
		case PUSH:
			switch (msg.arg1) {
			// 二手书已存在
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.old_have_ed);
				break;
			// 图片上传失败
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.pic_load_fa);
				break;
			// 图片异常 未上传成功
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.pic_not_load);
				break;
			// 发布成功-更新成功
			case 100:
				if (is_update) {
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.update_su);
				}else {
					HHTipUtils.getInstance().showToast(getPageContext(),R.string.push_su);
				}
				// Only a successful result closes the screen, with RESULT_OK so the caller can
				// react; every other code leaves the form open for another try.
				setResult(RESULT_OK);
				finish();
				break;
				// 网络错误
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.push_fa);
				break;
			}
			break;
			
		// 获取二手书详情数据
		case GET_DATA:
			// Any code other than 100, including -1, shows the failed load state.
			switch (msg.arg1) {
			// 成功
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			// 获取失败
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
			
		// 扫描处理结果
		case SCAN_DATA:
			final ScanModel scanmodel = (ScanModel) msg.obj;
			switch (msg.arg1) {
			case 100:
				// The preview loads from the remote image URL, while the model points at the
				// downloaded local copy.
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_4, scanmodel.getBig_img(), faceImageView);
				model.setOld_book_img(savePath);
				isbnEditText.setText(scanmodel.getIsbn());
				model.setIsbn(scanmodel.getIsbn());
				nameEditText.setText(scanmodel.getRecommend_book_name());
				model.setOld_book_name(scanmodel.getRecommend_book_name());
				zuozheEditText.setText(scanmodel.getAuthor());
				model.setAuthor(scanmodel.getAuthor());
				chubanEditText.setText(scanmodel.getPublish_house());
				model.setPublish_house(scanmodel.getPublish_house());
				yuanjiaEditText.setText(scanmodel.getMarket_price());
				model.setMarket_price(scanmodel.getMarket_price());
				break;
			default:
				// After a failed download the cover is cleared, so in create mode pushOldBook will
				// ask for a picture. The text fields from the scan are still filled in.
				savePath = "";
				model.setOld_book_img("");
				isbnEditText.setText(scanmodel.getIsbn());
				model.setIsbn(scanmodel.getIsbn());
				nameEditText.setText(scanmodel.getRecommend_book_name());
				model.setOld_book_name(scanmodel.getRecommend_book_name());
				zuozheEditText.setText(scanmodel.getAuthor());
				model.setAuthor(scanmodel.getAuthor());
				chubanEditText.setText(scanmodel.getPublish_house());
				model.setPublish_house(scanmodel.getPublish_house());
				yuanjiaEditText.setText(scanmodel.getMarket_price());
				model.setMarket_price(scanmodel.getMarket_price());
				break;
			}
			break;
		}
	}

}
