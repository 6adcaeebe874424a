/*
 * Shows the logged-in user's profile and lets them edit the nickname, signature, phone binding,
 * password and avatar. getUserInfo fetches the profile on a worker thread, both from onPageLoad
 * and on every onResume, and posts a GET_DATA message; on code 100, processHandlerMsg fills the
 * views through setData. Text edits open UpdateUserPswActivity with a title, a "mark" and
 * sometimes the current value; onActivityResult then writes the returned "msg" into both the view
 * and infoModel. The avatar flow is getImage, then onImageSelectFinish crops into savePath, then
 * the 1002 result runs updateMyInfo, whose reply arrives as an UPDATA_HEAD message.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.UserInfoModel;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人信息界面
 *
 */
public class UserInfoActivity extends HHBaseImageActivity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult. They must differ from each other and from 1002,
	 * which onActivityResult treats as a finished crop.
	 */
	private static final int UPDATA_NICK = 10086;
	private static final int UPDATA_QIAN = 10085;
	private static final int UPDATA_NAME = 10087;
	private static final int UPDATA_TEL = 10088;
	private static final int UPDATA_PSW = 10089;
	/**
	 * Handler message "what" values; UPDATA_HEAD is also the code passed to getImage.
	 */
	private static final int GET_DATA = 0;
	private static final int UPDATA_HEAD = 1;
	private FrameLayout headLayout;
	private CircleImageView headImageView;
	private TextView nickTextView, nameTextView, sexTextView, qianTextView,
			schoolTextView, xueyuanTextView, zhuanyeTextView,
			schoolnumTextView, idcardTextView, istelTextView, telTextView,
			updatePswTextView;
	/**
	 * Replaced by each fetch on the worker thread; read by setData and onClick, and patched in
	 * place by onActivityResult after edits.
	 */
	private UserInfoModel infoModel;
	private HHImageUtils imageUtils;
	/**
	 * Path of the cropped avatar file. It is set in onImageSelectFinish, uploaded by updateMyInfo
	 * and shown after a successful upload.
	 */
	private String savePath = "";

	@Override
	public void onPageLoad() {
		// imageUtils must exist before setData calls loadImage, so it is created here, ahead of
		// the first fetch.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		getUserInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_userinfo);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on each resume refreshes the screen after returning from another page.
		getUserInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_userinfo,
				null);
		headLayout = getViewByID(view, R.id.fl_head_layout);
		headImageView = getViewByID(view, R.id.iv_info_head);
		nickTextView = getViewByID(view, R.id.tv_info_nick);
		nameTextView = getViewByID(view, R.id.tv_info_name);
		sexTextView = getViewByID(view, R.id.tv_info_sex);
		qianTextView = getViewByID(view, R.id.tv_info_qian);
		schoolTextView = getViewByID(view, R.id.tv_info_school);
		xueyuanTextView = getViewByID(view, R.id.tv_info_xueyuan);
		zhuanyeTextView = getViewByID(view, R.id.tv_info_zhuanye);
		schoolnumTextView = getViewByID(view, R.id.tv_info_school_num);
		idcardTextView = getViewByID(view, R.id.tv_info_idcard);
		istelTextView = getViewByID(view, R.id.tv_info_tel_is);
		telTextView = getViewByID(view, R.id.tv_info_tel);
		updatePswTextView = getViewByID(view, R.id.tv_info_psw);
		return view;
	}

	/**
	 * Views are filled by setData once a fetch returns 100, not here.
	 */
	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		headLayout.setOnClickListener(this);
		nickTextView.setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		qianTextView.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		updatePswTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.fl_head_layout:
			getImage(UPDATA_HEAD);
			break;
		case R.id.tv_info_nick:

			// The mark values used in this class are 2 for nickname, 4 for signature, 3 for phone
			// and 0 for password; "msg" carries the current value when there is one.
			intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
			intent.putExtra("title", getString(R.string.info_nick));
			intent.putExtra("mark", 2);
			intent.putExtra("msg", infoModel.getNick_name());
			startActivityForResult(intent, UPDATA_NICK);
			break;
		case R.id.tv_info_qian:

			intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
			intent.putExtra("title", getString(R.string.info_qian));
			intent.putExtra("mark", 4);
			intent.putExtra("msg", infoModel.getSignature());
			startActivityForResult(intent, UPDATA_QIAN);
			break;
		case R.id.tv_info_tel:
			intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
			intent.putExtra("title", getString(R.string.info_tel));
			intent.putExtra("mark", 3);
			startActivityForResult(intent, UPDATA_TEL);
			break;
		case R.id.tv_info_psw:
			
			// With no login name (phone) bound, the password row opens phone binding under
			// UPDATA_TEL, so its result is handled as a phone update.
			if(TextUtils.isEmpty(infoModel.getLogin_name())){
				intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
				intent.putExtra("title", getString(R.string.info_tel_bang));
				intent.putExtra("mark", 3);
				startActivityForResult(intent, UPDATA_TEL);
			}else{
				intent = new Intent(getPageContext(), UpdateUserPswActivity.class);
				intent.putExtra("title", getString(R.string.update_psw));
				intent.putExtra("mark", 0);
				startActivityForResult(intent, UPDATA_PSW);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the views and infoModel unchanged.
		if (resultCode == RESULT_OK) {
			String msg = data.getStringExtra("msg");
			switch (requestCode) {
			case UPDATA_NICK:
				
				nickTextView.setText(msg);
				infoModel.setNick_name(msg);
				break;
			case UPDATA_QIAN:

				qianTextView.setText(msg);
				infoModel.setSignature(msg);
				break;
			case UPDATA_NAME:

				nameTextView.setText(msg);
				infoModel.setReal_name(msg);
				break;
			case UPDATA_TEL:
				
				telTextView.setText(msg);
				// Setting login_name makes the next password click take the change-password
				// branch; the label also switches from the binding prompt to the phone label.
				istelTextView.setText(getString(R.string.info_tel));
				infoModel.setLogin_name(msg);
				break;
			// The upload reads savePath, which onImageSelectFinish set before the crop started.
			case 1002:
				// 头像裁剪完成后上传
				HHLog.i("mtj", "savePath== " + savePath);
				updateMyInfo();
				break;
			}

		}
	}

	private void setData() {
		imageUtils.loadImage(R.drawable.default_head,
				infoModel.getHead_image(), headImageView);
		// An empty nickname falls back to the real name.
		if(!TextUtils.isEmpty(infoModel.getNick_name())){
			nickTextView.setText(infoModel.getNick_name());
		}else{
			nickTextView.setText(infoModel.getReal_name());
		}
		
		nameTextView.setText(infoModel.getReal_name());
		// Only "0" shows R.string.men; "1" and any other value show R.string.women.
		if(infoModel.getSex().equals("0")){//sex性别 0：男 1：女
			sexTextView.setText(getString(R.string.men));
		}else{
			sexTextView.setText(getString(R.string.women));
		}
		qianTextView.setText(infoModel.getSignature());
		schoolTextView.setText(infoModel.getSchool_name());
		xueyuanTextView.setText(infoModel.getDepartment());
		zhuanyeTextView.setText(infoModel.getUser_specialty());
		schoolnumTextView.setText(infoModel.getStudent_no());
		String idcard = infoModel.getId_card();
		if(!TextUtils.isEmpty(idcard)){
			// IDs longer than 10 characters keep their first 6 and last 4 characters, with the
			// middle replaced by one "*"; e.g. "123456789012345678" becomes "123456*5678". Shorter
			// IDs are shown as they are.
			if(idcard.length()>10){
				StringBuilder builder = new StringBuilder(idcard);
				builder.replace(6, idcard.length()-4, "*");
				idcardTextView.setText(builder.toString());
			}else{
				idcardTextView.setText(idcard);
			}
		}else{
			// An empty or null ID is passed to setText unchanged.
			idcardTextView.setText(idcard);
		}
		
		// With no login name, only the label changes to the binding prompt; telTextView keeps its
		// layout text.
		if(TextUtils.isEmpty(infoModel.getLogin_name())){
			istelTextView.setText(getString(R.string.info_tel_bang));
		}else{
			telTextView.setText(infoModel.getLogin_name());
			istelTextView.setText(getString(R.string.info_tel));
		}
		
		
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The id always comes from UserInfoUtils for the logged-in user, not from an
				// intent extra.
				String result = UserDataManager.getUserInfo(UserInfoUtils
						.getUserID(getPageContext()));
				infoModel = HHModelUtils.getModel("code", "result",
						UserInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = GET_DATA;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/** 更改用户头像 */
	private void updateMyInfo() {
		// The dialog is dismissed at the top of processHandlerMsg, which runs for every message,
		// including GET_DATA replies.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the user id and the cropped file at savePath; the reply code becomes arg1
				// of an UPDATA_HEAD message.
				String result = UserDataManager.updateUserInfo(
						UserInfoUtils.getUserID(getPageContext()), "1", "",
						savePath);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = UPDATA_HEAD;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			switch (msg.arg1) {
			// For GET_DATA, only 100 is a success and setData runs only then; every other code
			// gives FAILED.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case UPDATA_HEAD:
			// Upload codes: 100 is a success, 103 and 104 each show their own picture message, -1
			// shows a network error, and anything else shows a generic failure.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.update_su);
				// The avatar is reloaded from the local cropped file; infoModel's head_image is
				// not updated.
				imageUtils.loadImage(R.drawable.default_head, savePath,
						headImageView);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.pic_load_fa);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.pic_not_load);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.deal_fa);
				break;
			}
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// A null or empty selection does nothing, and savePath keeps its previous value.
		if(photoList!=null&&photoList.size()>0){
			// The cache directory is created before the crop writes into it.
			File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
			if(!file.exists()){
				file.mkdirs();
			}
			// A millisecond timestamp name gives each crop a new file.
			savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			// 获取头像
			Uri uri = Uri.fromFile(new File(photoList.get(0)));
			// Only the first selected photo is cropped, with output to savePath; the finished crop
			// is handled by the 1002 branch of onActivityResult.
			HHSystemUtils.cropImage(this, uri, savePath, 1, 1, 300);
		}
	}
	
	
}
