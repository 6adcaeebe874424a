/*
 * Shows one second-hand book's detail page: the book, its seller, recent visitors and messages,
 * with actions to favourite it, add it to the cart, buy it now, message the seller and edit or
 * delete the user's own messages. Each network call runs on a new thread and posts a Message whose
 * what is one of GET_DATA, ADD_TO_CAR, COLLECT or DEL_LIUYAN, with the response code in arg1;
 * processHandlerMsg switches on these to update views. getDescData replaces the shared model,
 * which initValues, the popup and every action then read. A "carChange" local broadcast keeps the
 * cart badge current between the registration in initOnCreate and the removal in onDestroy.
 */
package com.albetia.universitylibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.albetia.universitylibrary.adapter.OldBookLiuYanAdapter;
import com.albetia.universitylibrary.adapter.OldBookLookAdapter;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.JsonParse;
import com.albetia.universitylibrary.data.OrderDataManager;
import com.albetia.universitylibrary.data.UserDataManager;
import com.albetia.universitylibrary.imp.AdapterViewClickListener;
import com.albetia.universitylibrary.imp.OnOptionDialogClickListener;
import com.albetia.universitylibrary.model.OldBookDescModel;
import com.albetia.universitylibrary.model.OldBookLookModel;
import com.albetia.universitylibrary.model.OldBookMsgModel;
import com.albetia.universitylibrary.model.OrderBookModel;
import com.albetia.universitylibrary.model.OrderCarModel;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.DialogUtils;
import com.albetia.universitylibrary.utils.GlideCircleTransform;
import com.albetia.universitylibrary.utils.TurnsUtils;
import com.albetia.universitylibrary.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧书详情页
 */
@SuppressLint("HandlerLeak")
public class OldBookDescActivity extends HHBaseDataActivity implements OnClickListener, AdapterViewClickListener
{

	// 定义常量
	/**
	 * 获取数据常量
	 */
	private static final int GET_DATA = 0;
	/**
	 * 添加购物车常量
	 */
	private final int ADD_TO_CAR = 1;
	/**
	 * 收藏
	 */
	private static final int COLLECT = 2;
	/**
	 * 删除留言
	 */
	private static final int DEL_LIUYAN = 3;

	// 定义控件
	/**
	 * 显示图片的控件
	 */
	private ImageView imageview, headImageView;
	/**
	 * 四条主要的数据
	 */
	private TextView titleTextView, chupriceTextView, yuanjiaTextView, zuozheTextView;
	/**
	 * 出版社、isbn、出版时间、新旧、库存textview
	 */
	private TextView chubanTextView, isbnTextView, timeTextView, xinjiuTextView, countTextView, beizhuTextView;
	/**
	 * Rows around the ISBN and memo values, so a whole row (label and value) can be hidden when
	 * its value is empty.
	 */
	private LinearLayout isbnLayout, beizhuLayout;
	/**
	 * 昵称、学校、在售数量、签名
	 */
	private TextView nickTextView, schoolTextView, pushCountTextView, qianTextView;

	// 网格
	/**
	 * 访客
	 */
	private LinearLayout fangLayout;
	/**
	 * 网格布局
	 */
	private HHAtMostGridView gridView;

	// 定义购物车,立即购买、购物车个数
	private TextView joincarTextView, buyTextView, carcountTextView;

	// 定义model
	private OldBookDescModel model = new OldBookDescModel();

	// 留言区域
	/**
	 * 留言layout
	 */
	private LinearLayout liuLayout;
	/**
	 * 留言textview
	 */
	private TextView liuTextView;
	/**
	 * 展示留言的listview
	 */
	private HHAtMostListView listView;

	// 顶部
	/**
	 * 私信卖家textview
	 */
	private TextView sendTextView;
	/**
	 * 购物车imgitemview
	 */
	private TextView carTextView;
	/**
	 * 设置收藏的点击事件
	 */
	private TextView moreTextView;

	// 购物车相关
	/**
	 * 存储底部popupWindow
	 */
	private PopupWindow popupWindow;
	/**
	 * 购买个数
	 */
	private EditText numEditView;
	/**
	 * 添加到购物车
	 */
	private boolean isAddtoCar = false;

	// 定义集合，存储访客，留言集合
	/**
	 * 访客model
	 */
	private List<OldBookLookModel> lookModels = new ArrayList<OldBookLookModel>();
	/**
	 * 留言model
	 */
	private List<OldBookMsgModel> msgModels = new ArrayList<OldBookMsgModel>();

	// 定义adapter
	private OldBookLookAdapter lookAdapter;
	/**
	 * Both adapters are created anew by setBottomData on each successful load, wrapping the lists
	 * taken from the model.
	 */
	private OldBookLiuYanAdapter liuYanAdapter;

	// 定义用户操作后，传递的数据到上一个页面，删除用到
	private boolean is_cancle = false;
	/**
	 * Lets onResume skip its first call, so the first load comes only from onPageLoad; every later
	 * resume reloads the page.
	 */
	private boolean isFrist = true;
	/**
	 * The manager, receiver and filter are kept in fields so onDestroy can unregister the same
	 * receiver instance that initOnCreate registered.
	 */
	private LocalBroadcastManager manger;
	private MyLocationBroadcastReceiver reciver;
	private IntentFilter mIntentFilter;

	/**
	 * Starts the detail request; the views are only filled once its GET_DATA message reports code
	 * 100.
	 */
	@Override
	public void onPageLoad()
	{
		// 获取旧书详情信息
		getDescData();
	}

	@Override
	public boolean initOnCreate()
	{

		setPageTitle(R.string.title_old_desc);

		// Listens only for the "carChange" action; MyLocationBroadcastReceiver reads its "count"
		// extra.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("carChange");// 表示监听哪个动作
		manger = LocalBroadcastManager.getInstance(getPageContext());
		reciver = new MyLocationBroadcastReceiver();
		// Registration is local to this app's process, and onDestroy must unregister it, or the
		// receiver keeps a reference to this activity's views.
		manger.registerReceiver(reciver, mIntentFilter);
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// First resume only clears the flag; any later resume, for example after returning from
		// LiuYanActivity or the cart, fetches the details again so new messages, favourite state
		// and cart count appear.
		if (isFrist)
		{
			isFrist = false;
		} else
		{
			getDescData();
		}
	}

	@Override
	public View initView()
	{
		
		// Inflates the page layout and caches every view in a field, so initValues, setBottomData
		// and the handlers can update them later without lookups.
		View view = View.inflate(getPageContext(), R.layout.activity_old_book_desc, null);

		// 大图片
		imageview = getViewByID(view, R.id.iv_old_desc);
		// 四项主要的数据
		titleTextView = getViewByID(view, R.id.tv_old_desc_title);
		chupriceTextView = getViewByID(view, R.id.tv_old_desc_chuprice);
		yuanjiaTextView = getViewByID(view, R.id.tv_old_desc_yuanprice);
		zuozheTextView = getViewByID(view, R.id.tv_old_desc_zuozhe);
		// 出版社、isbn、出版时间、新旧、库存
		chubanTextView = getViewByID(view, R.id.tv_old_desc_chuban);
		isbnTextView = getViewByID(view, R.id.tv_old_desc_isbn);
		timeTextView = getViewByID(view, R.id.tv_old_desc_time);
		xinjiuTextView = getViewByID(view, R.id.tv_old_desc_xinjiu);
		countTextView = getViewByID(view, R.id.tv_old_desc_count);
		beizhuTextView = getViewByID(view, R.id.tv_old_desc_beizhu);
		isbnLayout = getViewByID(view, R.id.ll_desc_isbn);
		beizhuLayout = getViewByID(view, R.id.ll_desc_beizhu);

		// 卖家头像
		headImageView = getViewByID(view, R.id.iv_old_desc_head);
		// 昵称、学校、在售数量、签名
		nickTextView = getViewByID(view, R.id.tv_old_desc_nick);
		schoolTextView = getViewByID(view, R.id.tv_old_desc_school);
		pushCountTextView = getViewByID(view, R.id.tv_old_desc_push_count);
		qianTextView = getViewByID(view, R.id.tv_old_desc_qian);

		// 访客
		fangLayout = getViewByID(view, R.id.ll_fang_layout);
		// 网格布局
		gridView = getViewByID(view, R.id.gv_old_look);

		// 留言
		liuLayout = getViewByID(view, R.id.ll_liu_layout);
		// 留言
		liuTextView = getViewByID(view, R.id.tv_liuyan);
		// 展示留言的listview
		listView = getViewByID(view, R.id.lv_liuyan);

		// 私信卖家、购物车imgitemview
		sendTextView = getViewByID(view, R.id.tv_old_desc_send);
		carTextView = getViewByID(view, R.id.tv_old_desc_shop_car);
		carcountTextView = getViewByID(view, R.id.tv_old_desc_shop_car_count);

		// 加入购物车、立即购买
		joincarTextView = getViewByID(view, R.id.tv_old_desc_into_shop_car);
		buyTextView = getViewByID(view, R.id.tv_old_desc_liji_buy);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void initValues()
	{

		// The top bar is cast to the default manager to reach its "more" view, which this page
		// uses as the favourite toggle; the 8dp padding enlarges its touch area.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreTextView = manager.getMoreTextView();
		int pading = HHDensityUtils.dip2px(getPageContext(), 8);
		moreTextView.setPadding(pading, pading, pading, pading);

		// 加载大图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img,
				model.getThumb_img(), imageview);
		// 标题
		titleTextView.setText(model.getOld_book_name());
		// 售价
		chupriceTextView.setText(new StringBuilder(getString(R.string.rmb)).append(model.getSale_price()).toString());
		// 原价
		yuanjiaTextView.setText(new StringBuilder(getString(R.string.rmb)).append(model.getMarket_price()).toString());
		// Strikes through the original price so it reads as the pre-discount figure next to the
		// sale price; it is added to the paint's flags, keeping anti-aliasing.
		yuanjiaTextView.getPaint().setFlags(yuanjiaTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// 作者
		zuozheTextView.setText(model.getAuthor());
		// 出版社
		chubanTextView.setText(model.getPublish_house());
		// 出版日期
		timeTextView.setText(model.getAdd_time());
		// 新旧
		xinjiuTextView.setText(model.getAgingdegree_str());
		// 库存
		countTextView.setText(new StringBuilder(String.valueOf(model.getStock_num())).append(getString(R.string.ben))
				.toString());

		// 备注
		if (TextUtils.isEmpty(model.getMemo()))
		{
			// An empty or null memo hides the whole memo row instead of showing an empty label.
			beizhuLayout.setVisibility(View.GONE);
		} else
		{
			beizhuTextView.setText(model.getMemo());
			beizhuLayout.setVisibility(View.VISIBLE);
		}

		// isbn
		if (TextUtils.isEmpty(model.getIsbn()))
		{
			isbnLayout.setVisibility(View.GONE);
		} else
		{
			isbnLayout.setVisibility(View.VISIBLE);
			isbnTextView.setText(model.getIsbn());
		}

		// 头像
		Glide.with(getApplicationContext()).load(model.getHead_image()).placeholder(R.drawable.default_head)
				.error(R.drawable.default_head).centerCrop().transform(new GlideCircleTransform(getPageContext()))
				.crossFade().into(headImageView);

		// 性别
		if (model.getSex().equals("0"))
		{
			// A sex value of "0" puts the men icon to the right of the nickname; any other value
			// gets the women icon.
			nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_men, 0);
		} else
		{
			nickTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_women, 0);
		}

		// 昵称
		nickTextView.setText(model.getNick_name());
		// 学校
		schoolTextView.setText(model.getSchool_name());
		// 售数量
		pushCountTextView.setText(new StringBuilder(String.valueOf(model.getOld_book_count()))
				.append(getString(R.string.chushou)).toString());
		// 签名
		qianTextView.setText(model.getSignature());

		// The cart badge is hidden when the count is empty or "0"; for "2" it shows "2". The
		// receiver and ADD_TO_CAR update it later.
		if (TextUtils.isEmpty(model.getShop_cart_count()) || model.getShop_cart_count().equals("0"))
		{
			carcountTextView.setVisibility(View.GONE);
		} else
		{
			carcountTextView.setText(model.getShop_cart_count());
			carcountTextView.setVisibility(View.VISIBLE);
		}

		// 设置收藏状态
		if (model.getIs_collect().equals("0"))
		{
			// An is_collect value of "0" shows the outline icon; any other value shows the
			// selected icon. processHandlerMsg keeps the icon and model in step after each toggle.
			moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
		} else
		{
			moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_click, 0, 0, 0);
		}

		TextView backTextView = manager.getBackTextView();
		// If the last favourite action removed the favourite (is_cancle true), the page returns
		// RESULT_OK with the "position" extra it was opened with (1 if absent), so the caller
		// knows which entry was unfavourited; otherwise it just finishes.
		backTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!is_cancle)
				{
					OldBookDescActivity.this.finish();
				} else
				{
					Intent intent = new Intent();
					intent.putExtra("position", getIntent().getIntExtra("position", 1));
					setResult(Activity.RESULT_OK, intent);
					OldBookDescActivity.this.finish();
				}
			}
		});

	}

	/**
	 * 拦截物理按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Handles the hardware back key the same way as the top back button and returns true so
		// default handling does not also run; every other key goes to the superclass.
		boolean isKey = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (!is_cancle)
			{
				OldBookDescActivity.this.finish();
			} else
			{
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", 1));
				setResult(Activity.RESULT_OK, intent);
				OldBookDescActivity.this.finish();
			}
		} else
		{
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	@Override
	public void initListeners()
	{

		// Listeners for the page views; clicks on views inside the order popup are bound in
		// showOrderPopupWindow.
		moreTextView.setOnClickListener(this);
		pushCountTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		carTextView.setOnClickListener(this);
		// 留言
		liuTextView.setOnClickListener(this);

		// 如果是自己的那么设置不能点击
		if (UserInfoUtils.getUserID(getPageContext()).equals(model.getUser_id()) || "0".equals(model.getStock_num()))
		{
			// On the user's own book, or when stock_num is the literal "0", both buttons turn grey
			// and get no listener, so the order popup cannot be opened.
			joincarTextView.setBackgroundResource(R.color.gray_light);
			buyTextView.setBackgroundResource(R.color.gray_light);
		} else
		{
			// 入购物车
			joincarTextView.setOnClickListener(this);
			// 立即购买
			buyTextView.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in initOnCreate.
		manger.unregisterReceiver(reciver);
	}

	/**
	 * 加入购物车和立即购买的popwindow
	 */
	private void showOrderPopupWindow()
	{

		// The popup is built once and reused, so the quantity typed last time stays in
		// numEditView; the name, price and image are filled only at creation.
		if (popupWindow == null)
		{

			View order = View.inflate(getPageContext(), R.layout.popup_order, null);
			// 初始化popupwindow
			popupWindow = new PopupWindow(order);
			// 显示的图片
			ImageView imageView = HHViewHelper.getViewByID(order, R.id.iv_order_image);
			// 书名
			TextView nameTextView = HHViewHelper.getViewByID(order, R.id.tv_order_price_name);
			// 价格
			TextView orderPriceTextView = HHViewHelper.getViewByID(order, R.id.tv_order_price);
			// 购买个数
			numEditView = HHViewHelper.getViewByID(order, R.id.et_order_num);
			// 个数加、减
			ImageView cutImageView = HHViewHelper.getViewByID(order, R.id.iv_order_cut);
			ImageView addImageView = HHViewHelper.getViewByID(order, R.id.iv_order_add);
			// 确定
			TextView sureTextView = HHViewHelper.getViewByID(order, R.id.tv_order_sure);

			// 绑定个数加、减
			cutImageView.setOnClickListener(this);
			addImageView.setOnClickListener(this);
			// 绑定确认单击事件
			sureTextView.setOnClickListener(this);
			// 输入个数的监听
			numEditView.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				public void afterTextChanged(Editable s)
				{
					// Keeps the quantity in range. With stock 0 or below it forces "0"; an empty
					// or zero entry becomes "1"; a value above stock becomes the stock. For stock
					// 5, typing 9 sets "5" with the cursor at the end. setText fires this watcher
					// again, but the new text is already in range, so it stops after one more
					// pass.
					if (TurnsUtils.getInt(model.getStock_num(), 0) <= 0)
					{
						if (!"0".equals(s.toString()))
						{
							numEditView.setText("0");
						}
					} else if (TextUtils.isEmpty(s.toString()) || TurnsUtils.getInt(s.toString(), 0) == 0)
					{
						numEditView.setText("1");
						numEditView.setSelection(1);
					} else if (TurnsUtils.getInt(s.toString(), 0) > TurnsUtils.getInt(model.getStock_num(), 0))
					{
						numEditView.setText(model.getStock_num());
						numEditView.setSelection(model.getStock_num().length());
					}
				}
			});
			// 屏幕的宽度
			int width = HHScreenUtils.getScreenWidth(getPageContext());
			// 获取所在页面的rect
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// 设置popupupwindiw的内容页面
			popupWindow.setContentView(order);
			// 设置popupwindow可以获得焦点
			popupWindow.setFocusable(true);
			// 设置popupwindow可触摸
			popupWindow.setOutsideTouchable(true);
			// Lets the window resize when the keyboard opens for the quantity field, so the
			// confirm button stays reachable.
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 设置popupwindow的宽、高度
			popupWindow.setWidth(width);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置popupwindow的背景
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			// 添加弹出动画
			popupWindow.setAnimationStyle(R.style.hh_window_share_anim);
			// 添加popupwindow的监听，设置popupwindow消失的时候的背景
			popupWindow.setOnDismissListener(new OnDismissListener()
			{
				public void onDismiss()
				{
					// Undoes the 0.4 dimming applied before each show, however the popup is
					// dismissed.
					WindowManager.LayoutParams lParams = OldBookDescActivity.this.getWindow().getAttributes();
					lParams.alpha = 1.0f;
					OldBookDescActivity.this.getWindow().setAttributes(lParams);
				}
			});

			// 给内容赋值
			nameTextView.setText(model.getOld_book_name());
			orderPriceTextView.setText(new StringBuilder(getString(R.string.rmb)).append(model.getSale_price())
					.toString());
			// Loads the thumbnail at a 100dp square size.
			int imgWidth = HHDensityUtils.dip2px(getPageContext(), 100);
			Glide.with(getApplicationContext()).load(model.getThumb_img()).placeholder(R.drawable.default_img)
					.error(R.drawable.default_img).override(imgWidth, imgWidth).crossFade().into(imageView);
		}

		// 设置背景阴暗化
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		// Dims the page behind the popup on every show, including reuse; onDismiss restores it.
		lParams.alpha = 0.4f;
		getWindow().setAttributes(lParams);

		// Puts the cursor after the current quantity, so typing appends to it.
		numEditView.setSelection(numEditView.getText().toString().length());
		// 应用位置模式展示popupwindow
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * One dispatcher for both page views and popup views; the popup ids can only arrive after
	 * showOrderPopupWindow has built the popup and set numEditView.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		// The id of moreTextView in the top bar: toggles the favourite.
		case R.id.hh_tv_top_more:
			// 收藏方法，有提示框
			collect();
			break;
		case R.id.iv_old_desc_head:

			intent = new Intent(getPageContext(), UserIndexActicity.class);
			intent.putExtra("user_id", model.getUser_id());
			startActivity(intent);
			break;
		case R.id.tv_old_desc_push_count:
			intent = new Intent(getPageContext(), ZsjMySellActivity.class);
			// 在售的所有旧书
			if (UserInfoUtils.getUserID(getPageContext()).equals(model.getUser_id()))
			{
				intent.putExtra("user_id", "");
			} else
			{
				intent.putExtra("user_id", model.getUser_id());
			}

			startActivity(intent);
			break;
		case R.id.tv_old_desc_send:
			// 与卖家聊天
			RongIMUtils.getInstance().startChatActivity(getPageContext(), model.getUser_id(), model.getNick_name(),
					model.getHead_image());
			break;
		case R.id.tv_old_desc_shop_car:
			// 购物车
			intent = new Intent();
			intent.setClass(getPageContext(), OrderCarActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_liuyan:
			intent = new Intent(getPageContext(), LiuYanActivity.class);
			intent.putExtra("msg_user_id", UserInfoUtils.getUserID(getPageContext()));
			// A p_user_id of "0" opens a message on the book itself, unlike adapterViewClick,
			// which passes the id of the message's author.
			intent.putExtra("p_user_id", "0");
			intent.putExtra("p_user_name", model.getNick_name());
			intent.putExtra("old_book_id", model.getOld_book_id());
			startActivity(intent);
			break;
		case R.id.tv_old_desc_into_shop_car:
			// The mode flag is set before showing, and the shared confirm button reads it to
			// choose between adToCar and buying now.
			isAddtoCar = true;
			showOrderPopupWindow();
			break;
		case R.id.tv_old_desc_liji_buy:
			isAddtoCar = false;
			showOrderPopupWindow();
			break;
		case R.id.iv_order_cut:
			String cut = numEditView.getText().toString().trim();
			// Decrements only above 1, so the minus button never goes below 1: "3" becomes "2",
			// "1" stays.
			if (TurnsUtils.getInt(cut, 0) > 1)
			{
				int count = 0;
				if (!TextUtils.isEmpty(cut))
				{
					count = TurnsUtils.getInt(cut, 0);
				}
				count -= 1;

				numEditView.setText(new StringBuilder().append(count).toString());
				numEditView.setSelection(numEditView.getText().toString().length());
			}
			break;
		case R.id.iv_order_add:
			String add = numEditView.getText().toString().trim();
			int num = 0;
			if (!TextUtils.isEmpty(add))
			{
				num = TurnsUtils.getInt(add, 0);
			}
			// Increments without a limit here; the text watcher caps it. With stock 2 and "2"
			// showing, the new "3" is reset to "2".
			num += 1;
			numEditView.setText(new StringBuilder().append(num).toString());
			numEditView.setSelection(numEditView.getText().toString().length());
			break;
		case R.id.tv_order_sure:

			// Dismissing first also restores the page alpha through onDismiss.
			popupWindow.dismiss();
			if (isAddtoCar)
			{
				adToCar();
			} else
			{
				// 立即购买
				List<OrderCarModel> list = new ArrayList<OrderCarModel>();
				// Buying now skips the cart. It wraps this book in a one-book, one-seller list in
				// the cart's model shape for OrderSureToOrderActivity. The total is quantity times
				// sale price, e.g. 2 × 12.5 = 25.0; unparsable text counts as 0.
				ArrayList<OrderBookModel> bookList = new ArrayList<OrderBookModel>();
				String buy_num = numEditView.getText().toString();
				OrderBookModel bookModel = new OrderBookModel("", model.getSale_price(), buy_num, model.getThumb_img(),
						model.getOld_book_name(), model.getOld_book_id(), "1", model.getStock_num());
				bookList.add(bookModel);
				OrderCarModel carModel = new OrderCarModel(model.getSchool_name(), model.getNick_name(),
						model.getHead_image(), model.getUser_id(), model.getSex(), "1", "1", bookList);
				list.add(carModel);
				float total = TurnsUtils.getInt(buy_num, 0) * TurnsUtils.getFloat(model.getSale_price(), 0);

				intent = new Intent();
				intent.setClass(getPageContext(), OrderSureToOrderActivity.class);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("total", total);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * True while a favourite request is in flight, so extra taps start no second request; cleared
	 * when the COLLECT message arrives.
	 */
	private boolean isCollecting = false;

	/**
	 * 收藏,收藏和取消收藏
	 */
	private void collect()
	{
		if (!isCollecting)
		{
			isCollecting = true;
			// The same request is sent whether or not the book is already favourited; the reply
			// code (100 or 103) tells processHandlerMsg which way it went.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					String result = UserDataManager.collect(UserInfoUtils.getUserID(getPageContext()),
							model.getOld_book_id(), "1");
					int code = JsonParse.getResponceCode(result);
					Message message = getNewHandlerMessage();
					message.what = COLLECT;
					message.arg1 = code;
					sendHandlerMessage(message);
				}
			}).start();
		}
	}

	/**
	 * 获取旧书详情信息
	 */
	private void getDescData()
	{
		// Runs the detail request off the main thread, using the "old_book_id" extra the page was
		// opened with.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String result = UserDataManager.getOldBookDesc(UserInfoUtils.getUserID(getPageContext()),
						getIntent().getStringExtra("old_book_id"));

				// The model is replaced before the message is posted, so processHandlerMsg and
				// setBottomData see the new data.
				model = HHModelUtils.getModel("code", "result", OldBookDescModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = GET_DATA;
				message.arg1 = code;
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 设置下面的控件数据
	 */
	private void setBottomData()
	{

		// Replaces both lists with the ones from the freshly loaded model; the click listener and
		// adapterViewClick index these fields, so positions refer to the latest load.
		lookModels = model.getOld_book_visit_list();
		msgModels = model.getOld_book_msg_list();

		// The visitor section is shown only when there is at least one visitor; a null or empty
		// list hides it.
		if (lookModels != null && lookModels.size() > 0)
		{
			// 访客
			fangLayout.setVisibility(View.VISIBLE);
			// 网格布局
			lookAdapter = new OldBookLookAdapter(getPageContext(), lookModels);
			gridView.setAdapter(lookAdapter);
		} else
		{
			fangLayout.setVisibility(View.GONE);
		}

		// A tap on a visitor cell opens that visitor's profile, looked up by grid position in
		// lookModels.
		gridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getPageContext(), UserIndexActicity.class);
				intent.putExtra("user_id", lookModels.get(position).getVisit_user_id());
				startActivity(intent);
			}
		});

		// The message adapter is set only when messages exist; its item clicks come back to
		// adapterViewClick through setAdapterClick.
		if (msgModels != null && msgModels.size() > 0)
		{

			// 设置数据放到listview中
			liuYanAdapter = new OldBookLiuYanAdapter(getPageContext(), msgModels);
			listView.setAdapter(liuYanAdapter);
			liuYanAdapter.setAdapterClick(this);
		}

	}

	/**
	 * 添加到购物车
	 */
	private void adToCar()
	{
		// 先出现一个蒙版
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);

		// Reads the quantity from the popup field at request time. On code 100 the new cart total
		// from result.shop_cart_num goes both into the model and into msg.obj for the badge.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String buy_num = numEditView.getText().toString();
				String result = OrderDataManager.addToCar(user_id, model.getOld_book_id(), buy_num);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				String shopCarCount = JsonParse.getResult(result, "result", "shop_cart_num");
				msg.what = ADD_TO_CAR;
				msg.arg1 = code;
				if (code == 100)
				{
					msg.obj = shopCarCount;
					model.setShop_cart_count(shopCarCount);
				}
				sendHandlerMessage(msg);
			}
		}).start();

	}

	/**
	 * 删除留言
	 * 
	 * @param msg_id 留言id
	 * @param msg_user_id 留言用户id
	 * @param posi 留言在列表中的位置
	 */
	private void delLiuYan(final String msg_id, final String msg_user_id, final int posi)
	{
		// The list position travels in arg2, so the success branch can remove the same entry
		// locally without reloading.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deling, false);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String result = UserDataManager.delLiuYan(msg_id, msg_user_id);
				int code = JsonParse.getResponceCode(result);
				Message message = getNewHandlerMessage();
				message.what = DEL_LIUYAN;
				message.arg1 = code;
				message.arg2 = posi;
				sendHandlerMessage(message);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg)
	{
		// Dismisses any progress dialog before every message, covering the favourite, cart and
		// delete requests that each showed one.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what)
		{
		// 获取页面数据
		case GET_DATA:
			// Only code 100 counts as a successful load and fills the visitor and message
			// sections; -1 and every other code show the failed state.
			switch (msg.arg1)
			{
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setBottomData();
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		// Code -1 gives a network-error toast, 100 shows the badge with the count from msg.obj,
		// and anything else reports that adding failed.
		case ADD_TO_CAR:
			switch (msg.arg1)
			{
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// 成功
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
				carcountTextView.setVisibility(View.VISIBLE);
				carcountTextView.setText("" + msg.obj);
				break;
			// 失败
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_fa);
				break;
			}
			break;
		case COLLECT:
			// Cleared before checking the code, so the favourite toggle works again whatever the
			// outcome.
			isCollecting = false;
			switch (msg.arg1)
			{
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// 成功
			case 100:
				// 100 means the book is now favourited: the icon and model switch to selected, and
				// is_cancle is cleared so leaving returns no result.
				is_cancle = false;
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_su);
				moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_click, 0, 0, 0);
				model.setIs_collect("1");
				break;
			// 取消收藏
			case 103:
				// 103 means the favourite was removed; is_cancle makes both back paths return
				// RESULT_OK with the "position" extra.
				is_cancle = true;
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_qu_su);
				moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
				model.setIs_collect("0");
				break;

			// 104 only shows a toast; the icon and model keep their current state.
			case 104:
				is_cancle = false;
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_qu_fa);
				break;
			// 失败
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_fa);
				break;
			}
			break;
		case DEL_LIUYAN:
			switch (msg.arg1)
			{
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// 成功
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// 删除本地，刷新ui

				msgModels.remove(msg.arg2);
				// The entry at the arg2 position was removed from msgModels just before this, so
				// the list redraws without it.
				liuYanAdapter.notifyDataSetChanged();
				break;
			// 失败
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		}
	}

	/**
	 * 留言点击：自己的留言弹出编辑/删除选项，否则进入回复页面
	 */
	@Override
	public void adapterViewClick(final int position, View view)
	{
		// The user's own message opens a dialog to edit or delete it; anyone else's opens
		// LiuYanActivity to reply to its author.
		final OldBookMsgModel msgModel = msgModels.get(position);

		if (msgModel.getMsg_user_id().equals(UserInfoUtils.getUserID(getPageContext())))
		{
			DialogUtils.showLiuYanDialog(getPageContext(), new OnOptionDialogClickListener()
			{

				@Override
				public void onClick(Dialog dialog, View view)
				{
					// 如果是自己的留言，则弹出dialog,编辑或者删除。（其他人的留言是：回复，举报）
					// 编辑
					Intent intent;

					// Editing opens the same message page as a reply, with the user's own id as
					// the parent id.
					intent = new Intent(getPageContext(), LiuYanActivity.class);
					intent.putExtra("msg_user_id", UserInfoUtils.getUserID(getPageContext()));
					intent.putExtra("p_user_id", msgModel.getMsg_user_id());
					intent.putExtra("p_user_name", msgModel.getMsg_nick_name());
					intent.putExtra("old_book_id", model.getOld_book_id());
					startActivity(intent);

					dialog.dismiss();
				}
			}, new OnOptionDialogClickListener()
			{

				@Override
				public void onClick(Dialog dialog, View view)
				{
					// 删除
					delLiuYan(msgModel.getMsg_id(), msgModel.getMsg_user_id(), position);

					dialog.dismiss();
				}
			}, true);

		} else
		{
			// Replies to another user's message: p_user_id and p_user_name come from the tapped
			// message.
			Intent intent = new Intent(getPageContext(), LiuYanActivity.class);
			intent.putExtra("msg_user_id", UserInfoUtils.getUserID(getPageContext()));
			intent.putExtra("p_user_id", msgModel.getMsg_user_id());
			intent.putExtra("p_user_name", msgModel.getMsg_nick_name());
			intent.putExtra("old_book_id", model.getOld_book_id());
			startActivity(intent);
		}
	}

	/**
	 * Updates the badge from the "count" extra, hidden when it is empty or "0" as on loading.
	 */
	private class MyLocationBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Copies the "count" extra into the badge. An empty, null or "0" count hides it, as
			// initValues does on loading.
			String count = intent.getStringExtra("count");
			carcountTextView.setText(count);
			carcountTextView.setVisibility(TextUtils.isEmpty(count) || count.equals("0") ? View.GONE : View.VISIBLE);
		}
	}
}
