/*
 * Image viewer that shows "n of total" in the title and can save the current image. The start
 * index and the total come from intent extras. onPageSelected keeps showPosition and the title in
 * step with the ViewPager. The top-bar Save button downloads the image at showPosition on a worker
 * thread and reports back through processHandlerMsg.
 */
package com.albetia.universitylibrary;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.albetia.hhbaseutils.ui.HHImageBrowerActivity;
import com.albetia.universitylibrary.constant.ConstantParam;

import java.util.List;

public class ImageBrowerActivity extends HHImageBrowerActivity implements ViewPager.OnPageChangeListener {

	/** 总共有多少张 */
	public static final String FLAG_IMAGE_LENGTH = "flag_image_length";
	/** 图片总最大长度 */
	private int length = 0;
	/** 当前正在显示的图片位置 */
	private int showPosition = 0;
	
	/** 下载现实成功 */
	private final int DOWN_LOAD_SU = 2;
	/** 下载显示失败 */
	private final int DOWN_LOAD_FA = 3;

	@Override
	public void onActionItemClicked(int positon) {

	}

	@Override
	public void initValues() {
		length = getIntent().getIntExtra(FLAG_IMAGE_LENGTH, 1);
		showPosition = getIntent().getIntExtra("flag_image_position", 0);
		// The title uses a 1-based index: position 2 with length 5 gives 3 and 5 as the format
		// arguments.
		String title = String.format(getString(R.string.selection_img), showPosition + 1,
				length);
		setPageTitle(title);
		super.initValues();
		// 获取到默认顶部view的管理器
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		TextView moreTextView = manager.getMoreTextView();
		moreTextView.setText(R.string.save);
		int pad = HHDensityUtils.dip2px(getPageContext(), 8);
		// Left padding is doubled, 16 dp against 8 dp on the other sides.
		moreTextView.setPadding(2 * pad, pad, pad, pad);
		moreTextView.setTextColor(getResources().getColor(R.color.white));
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.downloading, false);
				// Each list item is cast to HHSmallBigImageImp, so the images given to this viewer
				// must implement it.
				String defaultImagePath = ((HHSmallBigImageImp) getImageList().get(showPosition)).getDefaultImage();
				String bigImagePath = ((HHSmallBigImageImp) getImageList().get(showPosition)).getBigImage();
				String downPath = "";
				// Prefers the big image and falls back to the default image; when both are empty,
				// nothing is downloaded and the dialog is closed.
				if (!TextUtils.isEmpty(defaultImagePath) || !TextUtils.isEmpty(bigImagePath)) {
					downPath = TextUtils.isEmpty(bigImagePath) ? defaultImagePath : bigImagePath;
					downImage(downPath);
				} else {
					HHTipUtils.getInstance().dismissProgressDialog();
				}
			}
		});
	}

	@Override
	protected List<HHFabActionModel> getActionTextsAndImages() {
		return null;
	}
	/**
	 * 下载图片
	 * 
	 * @param downPath
	 */
	private void downImage(final String downPath) {
		Context context = getPageContext();
		// Shows the progress dialog again; the Save click already showed it before calling here.
		HHTipUtils.getInstance().showProgressDialog(context, R.string.downloading, false);
		// 开启线程进行下载操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The timestamped file name under the image cache directory gives each save a new
				// file.
				final String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
				boolean isSuccess = HHDownLoadHelper.download(downPath, savePath);
				// 保存完整后进行提示
				Message msg = getNewHandlerMessage();
				// The text is built either way, but only the success case shows it; a failure
				// shows a fixed string.
				String msgText = getString(R.string.down_finish_save_to) + savePath;
				if (isSuccess) {
					msg.what = DOWN_LOAD_SU;
				} else {
					msg.what = DOWN_LOAD_FA;
				}
				msg.obj = msgText;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void initListeners() {
		// Registers this activity so page swipes reach onPageSelected.
		getViewPager().setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		showPosition = position;
		String title = String.format(getString(R.string.selection_img), position + 1,
				length);
		setPageTitle(title);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The base class sees every message first, and the dialog is dismissed for any message
		// before the download results are handled.
		super.processHandlerMsg(msg);
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case DOWN_LOAD_SU:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj+"");
			break;
		case DOWN_LOAD_FA:
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.down_image_failed);
			break;
		}
	}
}
