/*
 * Shows the user's profile card (avatar, nickname, gender icon, signature) and shortcuts to
 * account screens. initValues fills the card from login info saved on the device, then onPageLoad
 * fetches fresh data on a worker thread, which posts the result back through the base handler to
 * processHandlerMsg and setData. onResume does nothing the first time; on later calls it refetches
 * when logged in, or resets the card to the signed-out look. Every shortcut sends a user who is
 * not logged in to the login screen instead.
 */
package com.albetia.universitylibrary.frgment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.universitylibrary.LoginActivity;
import com.albetia.universitylibrary.MyQianBaoActivity;
import com.albetia.universitylibrary.MyRecommendBookListActivity;
import com.albetia.universitylibrary.MyYuYueListActivity;
import com.albetia.universitylibrary.OrderCarActivity;
import com.albetia.universitylibrary.OrderListActivity;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.SetUpActivity;
import com.albetia.universitylibrary.UserAddressManagerActivity;
import com.albetia.universitylibrary.UserInfoActivity;
import com.albetia.universitylibrary.ZsjMyCollectionActivity;
import com.albetia.universitylibrary.ZsjMySellActivity;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.model.LoginModel;
import com.albetia.universitylibrary.model.UserCenterModel;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.UserInfoUtils;

/**
 * 个人信息
 */
public class UserCenterFragment extends HHBaseDataFragment implements View.OnClickListener{

	/**
	 * Message what value used for the profile fetch result.
	 */
	private static final int GET_DATA=0;
	private ImageView setupImageView;
	private TextView nameTextView,qianTextView,addressTextView,amountTextView,carTextView,collectTextView,yueTextView,sellTextView,orderTextView,buyOrderTextView,tuiTextView;
	private ImageView headImageView;
	private UserCenterModel model;
	private LinearLayout qianLayout;
	/**
	 * True until the first onResume, which only clears it; later resumes, such as returning from
	 * another screen, reload the card.
	 */
	private boolean isFrist=true;
	/**
	 * Login state captured once in initOnCreate and read by setLocalData; later changes are
	 * handled in onResume, which checks again itself.
	 */
	private boolean isLogin=false;

	@Override
	public void onResume() {
		super.onResume();
		if(isFrist){
			isFrist=false;
		}else {
			if (UserInfoUtils.isLogin(getPageContext())) {
				getUserCenterData();
				qianTextView.setVisibility(View.VISIBLE);
			}else {
				// Resets the avatar to the default head with the same circle transform as a real
				// picture.
				Glide.with(getPageContext()).load("").placeholder(R.drawable.default_head).
						transform(new GlideCircleTransform(getPageContext())).
						error(R.drawable.default_head).crossFade().into(headImageView);
				nameTextView.setText(getString(R.string.not_login));
				// Removes any gender icon that setData put beside the name.
				nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				qianTextView.setVisibility(View.GONE);
				qianLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageLoad() {
		changeLoadState(HHLoadState.SUCCESS);
		// The page is shown as loaded before the request runs, so the locally saved name and
		// avatar are visible while waiting.
		getUserCenterData();
	}

	@Override
	public boolean initOnCreate() {
		if (UserInfoUtils.isLogin(getPageContext())) {
			isLogin=true;
		}else {
			isLogin=false;
		}
		// Clears the base top bar; this layout supplies its own settings button.
		getBaseTopLayout().removeAllViews();
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),R.layout.fragment_my_usercenter, null);
		setupImageView=getViewByID(view,R.id.iv_set_up);
		nameTextView=getViewByID(view,R.id.tv_user_name);
		qianTextView=getViewByID(view,R.id.tv_user_qianming);
		qianLayout=getViewByID(view,R.id.ll_layout_qian);
		headImageView=getViewByID(view,R.id.img_user_head);
		addressTextView=getViewByID(view,R.id.tv_center_address);
		amountTextView=getViewByID(view,R.id.tv_center_amount);
		carTextView=getViewByID(view,R.id.tv_center_shop_car);
		collectTextView=getViewByID(view,R.id.tv_center_collect);
		yueTextView=getViewByID(view,R.id.tv_center_yue);
		sellTextView=getViewByID(view,R.id.tv_center_chu);
		orderTextView=getViewByID(view,R.id.tv_center_shou);
		buyOrderTextView=getViewByID(view,R.id.tv_center_xia);
		tuiTextView=getViewByID(view,R.id.tv_center_tui);
		return view;
	}

	@Override
	public void initValues() {
		setLocalData();
	}

	@Override
	public void initListeners() {
		setupImageView.setOnClickListener(this);
		amountTextView.setOnClickListener(this);
		carTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		yueTextView.setOnClickListener(this);
		sellTextView.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		buyOrderTextView.setOnClickListener(this);
		tuiTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Login is checked on each click rather than from isLogin, so a login made after creation
		// is honored.
		if (!UserInfoUtils.isLogin(getPageContext())) {
			Intent intent = new Intent(getPageContext(), LoginActivity.class);
			startActivity(intent);
		}else {
			switch (v.getId()){
				case R.id.iv_set_up:
					Intent intentSet = new Intent(getPageContext(), SetUpActivity.class);
					startActivity(intentSet);
					break;
				case R.id.img_user_head:
					Intent intent = new Intent(getPageContext(), UserInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_center_shop_car:
					Intent carIntent = new Intent(getPageContext(), OrderCarActivity.class);
					startActivity(carIntent);
					break;
				case R.id.tv_center_address:
					Intent addrIntent = new Intent(getPageContext(), UserAddressManagerActivity.class);
					startActivity(addrIntent);
					break;
				case R.id.tv_center_xia:
					Intent orderIntent = new Intent(getPageContext(), OrderListActivity.class);
					// The same order list activity serves two lists; type 2 here and type 1 below
					// select which one.
					orderIntent.putExtra("type",2);
					startActivity(orderIntent);
					break;
				case R.id.tv_center_chu:
					Intent sellIntent = new Intent(getPageContext(), ZsjMySellActivity.class);
					startActivity(sellIntent);
					break;
				case R.id.tv_center_shou:
					Intent buyOrderIntent = new Intent(getPageContext(), OrderListActivity.class);
					buyOrderIntent.putExtra("type", 1);
					startActivity(buyOrderIntent);
					break;
				case R.id.tv_center_yue:
					Intent yueIntent = new Intent(getPageContext(), MyYuYueListActivity.class);
					startActivity(yueIntent);
					break;
				case R.id.tv_center_tui:
					MyRecommendBookListActivity.actionStart(getPageContext());
					break;
				case R.id.tv_center_collect:
					Intent collectIntent = new Intent(getPageContext(), ZsjMyCollectionActivity.class);
					startActivity(collectIntent);
					break;
				case R.id.tv_center_amount:
					Intent amountIntent = new Intent(getPageContext(), MyQianBaoActivity.class);
					startActivity(amountIntent);
					break;
			}
		}
	}

	private void setLocalData() {
		// The signature row stays hidden until server data arrives in setData.
		qianLayout.setVisibility(View.GONE);
	if (isLogin) {
		// Takes saved info for the logged-in user; the name and avatar come from what setData last
		// cached.
		LoginModel model = UserInfoUtils.getUserInfo(getPageContext());
		Glide.with(getPageContext()).load(model.getHead_image()).placeholder(R.drawable.default_head).centerCrop().
				transform(new GlideCircleTransform(getPageContext())).error(R.drawable.default_head).crossFade().into(headImageView);
		nameTextView.setText(model.getNick_name());
	}else {
		Glide.with(getPageContext()).load("").placeholder(R.drawable.default_head).
				transform(new GlideCircleTransform(getPageContext())).
				error(R.drawable.default_head).crossFade().into(headImageView);
		nameTextView.setText(getString(R.string.not_login));
		qianTextView.setVisibility(View.GONE);
	}
	}

	private void setData() {
		qianLayout.setVisibility(View.VISIBLE);
		Glide.with(getPageContext()).load(model.getHead_image()).placeholder(R.drawable.default_head).centerCrop()
				.transform(new GlideCircleTransform(getPageContext())).error(R.drawable.default_head).crossFade().into(headImageView);
		nameTextView.setText(model.getNick_name());
		// "0" shows the men icon and "1" the women icon; any other value leaves the current
		// drawable unchanged.
		if (model.getSex().equals("0")) {
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_men, 0);
		}else if (model.getSex().equals("1")){
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_women, 0);
		}
		qianTextView.setText(model.getSignature());
		// Caches nickname and avatar so setLocalData shows the fresh values next time before the
		// fetch completes.
		UserInfoUtils.saveUserInfo(getPageContext(),"nick_name",
				model.getNick_name());
		UserInfoUtils.saveUserInfo(getPageContext(),
				"head_image", model.getHead_image());
		// Pushes the new name and avatar to the chat kit so conversations show the current
		// profile.
		RongIMUtils.getInstance().refreshUserInfo(model.getUser_id(),model.getNick_name(), model.getHead_image());
	}

	private void getUserCenterData() {
		// The network call runs off the main thread; views are only touched later in
		// processHandlerMsg after the message is handed to the base handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getUserCenterData(UserInfoUtils
						.getUserID(getPageContext()));
				// The model goes with its code in the message, so an overlapping fetch cannot swap it.
				// setData, which reads it, runs only for code 100.
				UserCenterModel data = HHModelUtils.getModel("code", "result", UserCenterModel.class, result, true);
				// The response code is parsed from the same result string as the model.
				int responceCode = JsonParse.getResponceCode(result);
				Message message = new Message();
				message.what = GET_DATA;
				message.arg1 = responceCode;
				message.obj = data;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {

			case GET_DATA:
				// Only code 100 updates the card; any other code leaves it as it was and does not
				// change the load state.
				switch (msg.arg1) {
					case 100:
						// The model field is replaced only here, right before setData reads it.
						model = (UserCenterModel) msg.obj;
						setData();
						break;
				}
				break;
		}
	}
}
