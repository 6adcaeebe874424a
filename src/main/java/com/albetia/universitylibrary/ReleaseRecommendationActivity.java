/*
 * Shows a form that either publishes a new book recommendation (type 0) or edits an existing one
 * (type 1, named by the recommend_book_id extra). In edit mode the detail record is fetched on a
 * worker thread, the GET_DETAIL_DATA reply sets the load state, and initValues copies detailModel
 * into the fields. A cover is picked with getImage, then cropped to 4:5 by the system crop screen;
 * the class is picked in OldBookPushSetActivity. releace checks the form and sends it from a
 * worker thread. The GET_RELEACE_BOOK reply closes the screen with RESULT_OK on code 100.
 */
package com.albetia.universitylibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.ZzlDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.model.BookClassModel;
import com.albetia.universitylibrary.model.RecommendationDetailModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;
import com.albetia.universitylibrary.view.popupwindow.FilterPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseRecommendationActivity extends HHBaseImageActivity implements View.OnClickListener {
	private ImageView bookImageView;
	private EditText bookIsbnEditText, bookNameEditText, bookAuthorEditText, bookConcernEditText, bookDescribeEditText;
	private TextView bookTypeTextView, releaseButtonTextView;

	/**
	 * Codes 0 to 2 are handler message what values, matched in processHandlerMsg; 3 and 4 are
	 * request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int GET_BOOK_CLASS = 0;
	private static final int GET_RELEACE_BOOK = 1;
	private static final int GET_DETAIL_DATA = 2;
	private static final int REQUEST_FOR_BOOK_CLASS = 3;
	private static final int GET_CROP_IMAGE = 4;
	private List<BookClassModel> bookClassList;
	/**
	 * Path of a newly cropped cover. In edit mode it stays null until a new cover is cropped, and
	 * any non-empty value counts as a change in isChanged.
	 */
	private String bookImagePath = null;
	/**
	 * The file the crop screen writes; it becomes bookImagePath only once the crop comes back.
	 */
	private String cropImagePath = null;
	private BookClassModel bookClassModel; // 图书分类model
	/**
	 * 0 publishes a new recommendation and 1 edits one; it is read once in initOnCreate and
	 * decides the branches everywhere else.
	 */
	private int type = 0;
	/**
	 * detailModel is the fetched server copy, used to prefill the form and to detect changes;
	 * tempDetailModel carries the edited values back to the caller after a successful update.
	 */
	private RecommendationDetailModel detailModel, tempDetailModel;// 推荐详情model
	private String recommend_book_id;
	/**
	 * Gate checked first in releace; edit mode sets it at once because the existing cover already
	 * counts as chosen.
	 */
	private boolean isChoosedPicture = false;

	@Override
	public boolean initOnCreate() {
		type = getIntent().getIntExtra("type", 0);
		// Publishing has nothing to load, so the page is marked loaded right away; editing leaves
		// the load state to the GET_DETAIL_DATA reply.
		if (type == 0) {
			setPageTitle(R.string.releace_recommend);
			changeLoadState(HHLoadState.SUCCESS);
			return true;
		} else {
			setPageTitle(R.string.change_recommend);
			return false;
		}
	}

	@Override
	public void onPageLoad() {
		if (type == 1) {
			recommend_book_id = getIntent().getStringExtra("recommend_book_id");
			getRecommendationDetail();
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_release_recommendation, null);
		bookImageView = HHViewHelper.getViewByID(view, R.id.img_book);
		bookIsbnEditText = HHViewHelper.getViewByID(view, R.id.et_book_isbn);
		bookNameEditText = HHViewHelper.getViewByID(view, R.id.et_book_name);
		bookTypeTextView = HHViewHelper.getViewByID(view, R.id.tv_book_type);
		bookAuthorEditText = HHViewHelper.getViewByID(view, R.id.et_book_author);
		bookConcernEditText = HHViewHelper.getViewByID(view, R.id.et_book_concern);
		bookDescribeEditText = HHViewHelper.getViewByID(view, R.id.et_book_description);
		releaseButtonTextView = HHViewHelper.getViewByID(view, R.id.book_release);
		return view;
	}

	@Override
	public void initValues() {
		// This reads detailModel, which only the detail fetch sets. bookClassModel is rebuilt from
		// it so that isChanged and the update request have a class id even if the user never picks
		// the class again.
		if (type == 1) {
			isChoosedPicture = true;
			bookClassModel = new BookClassModel();
			bookClassModel.setBook_class_id(detailModel.getBook_class_id());
			bookClassModel.setBook_class_name(detailModel.getBook_class_name());
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img_5_4,
					detailModel.getSource_img(), bookImageView);
			bookIsbnEditText.setText(detailModel.getIsbn());
			bookNameEditText.setText(detailModel.getRecommend_book_name());
			bookTypeTextView.setText(detailModel.getBook_class_name());
			bookAuthorEditText.setText(detailModel.getAuthor());
			bookConcernEditText.setText(detailModel.getPublish_house());
			bookDescribeEditText.setText(detailModel.getBook_desc());
			releaseButtonTextView.setText(R.string.change);
		}
	}

	@Override
	public void initListeners() {
		bookImageView.setOnClickListener(this);
		bookTypeTextView.setOnClickListener(this);
		releaseButtonTextView.setOnClickListener(this);
	}

	/**
	 * Loads the class list off the main thread. The GET_BOOK_CLASS handler treats a null list and
	 * an empty list differently and opens the popup only for a non-empty one.
	 */
	private void getBookClassList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result_of_bookClassList = ZzlDataManager.getBookClassList();
				bookClassList = HHModelUtils.getModelList("code", "result", BookClassModel.class,
						result_of_bookClassList, true);
				sendHandlerMessage(GET_BOOK_CLASS);
			}
		}).start();
	}

	private void showPopupWindow(final List<BookClassModel> list, final TextView textView) {

		FilterPopupWindow filterPopupWindow = new FilterPopupWindow(getPageContext());
		filterPopupWindow.setBackgroundDrawable(null);
		// On a 1080-pixel-wide screen, for example, the window is 360 wide and its content view is
		// given 540.
		int wigth = HHScreenUtils.getScreenWidth(getPageContext());
		filterPopupWindow.setWidth(wigth / 3);
		filterPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wigth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		filterPopupWindow.getContentView().setLayoutParams(params);
		filterPopupWindow.getContentView().setPadding(5, 5, 5, 5);
		filterPopupWindow.show(getPageContext(), list, new AdapterViewClickListener() {

			@Override
			public void adapterViewClick(int position, View view) {
				// The picked entry replaces bookClassModel, whose id releace sends.
				bookClassModel = list.get(position);
				textView.setText(bookClassModel.getBook_class_name());
			}
		});
		filterPopupWindow.showAsDropDown(textView, 0, 1);
	}

	/**
	 * Checks the cover, then the name, class, author and publisher, and stops at the first one
	 * missing with a toast; ISBN and description may be empty. In edit mode an unchanged form
	 * stops here before any dialog or request.
	 */
	private void releace() {
		if (!isChoosedPicture) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_book_img);
		} else {
			final String bookIsbn = bookIsbnEditText.getText().toString().trim();
			final String bookName = bookNameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(bookName)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_book_name);
			} else {
				final String bookType = bookTypeTextView.getText().toString().trim();
				if (TextUtils.isEmpty(bookType)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_book_type);
				} else {
					final String bookAuthor = bookAuthorEditText.getText().toString().trim();
					if (TextUtils.isEmpty(bookAuthor)) {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_book_author);
					} else {
						final String bookConcern = bookConcernEditText.getText().toString().trim();
						if (TextUtils.isEmpty(bookConcern)) {
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_book_concern);
						} else {
							final String bookDescribe = bookDescribeEditText.getText().toString().trim();
							final String user_id = UserInfoUtils.getUserID(getPageContext());
							final String school_id = UserInfoUtils.getSchoolID(getPageContext());
							if (type == 0) {
								HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.release_ing,
										false);
							} else {
								if (!isChanged()) {
									HHTipUtils.getInstance().showToast(getPageContext(), R.string.changed_nothing);
									return;
								} else {
									HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.changing,
											false);
									// Only the name, author, recommend count and, when a cover was
									// cropped, the new cover path go back to the caller.
									tempDetailModel = new RecommendationDetailModel();
									if (!TextUtils.isEmpty(bookImagePath)) {
										tempDetailModel.setSource_img(bookImagePath);
									}
									tempDetailModel.setRecommend_book_name(bookName);
									tempDetailModel.setAuthor(bookAuthor);
									tempDetailModel.setRecommend_count(detailModel.getRecommend_count());
								}
							}
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Both requests pass bookImagePath as it is; in edit mode it
									// is null unless a new cover was cropped.
									String result;
									if (type == 0) {
										result = ZzlDataManager.getReleaceRecommendBookInfo(bookImagePath, bookIsbn,
												bookConcern, bookDescribe, bookName, bookAuthor, user_id,
												bookClassModel.getBook_class_id(), school_id);
									} else {
										result = ZzlDataManager.getChangeRecommendBookInfo(bookImagePath, bookIsbn,
												bookConcern, bookDescribe, bookName, bookAuthor, user_id,
												bookClassModel.getBook_class_id(), school_id, recommend_book_id);
									}

									// The response code travels in arg1 so that processHandlerMsg
									// can branch on it on the main thread.
									int code = JsonParse.getResponceCode(result);
									Message msg = new Message();
									msg.what = GET_RELEACE_BOOK;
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

	/**
	 * Any non-empty new cover path counts as a change. The other fields are compared trimmed
	 * against the fetched detail, so adding only spaces is no change. If a fetched value is null,
	 * equals returns false, so that field always counts as changed.
	 */
	private boolean isChanged() {
		return (!TextUtils.isEmpty(bookImagePath))
				|| !bookIsbnEditText.getText().toString().trim().equals(detailModel.getIsbn())
				|| !bookNameEditText.getText().toString().trim().equals(detailModel.getRecommend_book_name())
				|| !bookClassModel.getBook_class_id().equals(detailModel.getBook_class_id())
				|| !bookAuthorEditText.getText().toString().trim().equals(detailModel.getAuthor())
				|| !bookConcernEditText.getText().toString().trim().equals(detailModel.getPublish_house())
				|| !bookDescribeEditText.getText().toString().trim().equals(detailModel.getBook_desc());
	}

	private void getRecommendationDetail() {
		final String user_id = UserInfoUtils.getUserID(getPageContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ZzlDataManager.getRecommendationDetail(user_id, recommend_book_id);
				int code = JsonParse.getResponceCode(result);
				// detailModel is assigned before the message is sent, so it is set by the time
				// GET_DETAIL_DATA is handled.
				detailModel = HHModelUtils.getModel("code", "result", RecommendationDetailModel.class, result, true);
				Message msg = new Message();
				msg.what = GET_DETAIL_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * With return-data false, the crop comes back only as the file at outputPath. outputY keeps
	 * the ratio by integer division: for aspect 4:5 and outputX 800 it is 5 * 800 / 4 = 1000.
	 */
	private void cropImage(Uri uri, String outputPath, int aspectX, int aspectY, int outpuX) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outpuX);
		intent.putExtra("outputY", aspectY * outpuX / aspectX);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("return-data", false);// 是否返回bitmap
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
		startActivityForResult(intent, GET_CROP_IMAGE);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_BOOK_CLASS:
			if (bookClassList == null) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_book_class_fail);
			} else if (bookClassList.size() == 0) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_book_class_null);
			} else {
				showPopupWindow(bookClassList, bookTypeTextView);
			}
			break;
		case GET_RELEACE_BOOK:
			// The progress dialog from releace is closed for every result code before the branch.
			HHTipUtils.getInstance().dismissProgressDialog();
			switch (msg.arg1) {
			case 100:
				if (type == 0) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.releace_recommend_su);
					setResult(Activity.RESULT_OK);
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.change_recommend_su);
					Intent intent = new Intent();
					// The caller receives tempDetailModel under the detailModel extra.
					intent.putExtra("detailModel", tempDetailModel);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
				break;
			default:
				// Any code other than 100 leaves the form open, so the user can send it again.
				if (type == 0) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.releace_recommend_fa);
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.change_recommend_fa);
				}
				break;
			}
			break;
		case GET_DETAIL_DATA:
			// The codes -1 and 100001 show a network-error toast and the failed state. Code 101
			// shows the no-data page with the recommend_has_been_cleared text. Any other code
			// except 100 shows the failed state.
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			case -1:
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				changeLoadState(HHLoadState.FAILED);
				break;
			case 101:
				getLoadViewManager().setLoaddingViewInfo(HHLoadState.NODATA, R.drawable.hh_loadding_no_data,
						getString(R.string.recommend_has_been_cleared));
				changeLoadState(HHLoadState.NODATA);
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picked photos come back through onImageSelectFinish, which starts the crop.
		case R.id.img_book:
			getImage(1);
			break;
		case R.id.tv_book_type:
			Intent intent2bookPushSetActivity = new Intent(getPageContext(), OldBookPushSetActivity.class);
			// The cast assumes the top bar uses HHDefaultTopViewManager; with another manager it
			// throws ClassCastException.
			String title = ((HHDefaultTopViewManager) getTopManager().getAvalibleManager()).getTitleTextView().getText()
					.toString();
			intent2bookPushSetActivity.putExtra("title", title);
			intent2bookPushSetActivity.putExtra("mark", 0);
			startActivityForResult(intent2bookPushSetActivity, REQUEST_FOR_BOOK_CLASS);
			break;
		case R.id.book_release:
			releace();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the previous class and cover stay.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FOR_BOOK_CLASS:
				bookClassModel = new BookClassModel();
				// The class screen returns its choice as the id and name extras.
				bookClassModel.setBook_class_id(data.getStringExtra("id"));
				bookClassModel.setBook_class_name(data.getStringExtra("name"));
				bookTypeTextView.setText(bookClassModel.getBook_class_name());
				break;
			case GET_CROP_IMAGE:
				// isChoosedPicture turns true only once a crop comes back; a cancelled crop keeps
				// the cover chosen before.
				bookImagePath = cropImagePath;
				// The bitmap is decoded from the file the crop screen wrote.
				Bitmap bm = BitmapFactory.decodeFile(bookImagePath);
				bookImageView.setImageBitmap(bm);
				isChoosedPicture = true;
				break;
			}
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// Only the first selected photo is cropped.
		Uri uri = Uri.fromFile(new File(photoList.get(0)));
		// The timestamp gives each pick its own file under the image cache.
		cropImagePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + "_choose_book.jpg";
		cropImage(uri, cropImagePath, 4, 5, 800);
	}
}
