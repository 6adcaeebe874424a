/*
 * Implements the app's tabbed main screen on top of HHBaseMainActivity. It supplies four bottom
 * items (background selectors, names from a string array and a shared RadioButton style) and one
 * fragment per position, 0 to 3. Startup in initValues clears the top bar and creates the image
 * cache folder. It then installs the Rong IM connection-status listener, connects, and starts a
 * version check. Back must be pressed twice within 3000 ms to disconnect IM and finish. onDestroy
 * stops the version update before the base teardown.
 */
package com.albetia.universitylibrary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseMainActivity;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.frgment.MainFragment;
import com.albetia.universitylibrary.frgment.OldBookIndexFragment;
import com.albetia.universitylibrary.frgment.UserCenterFragment;
import com.albetia.universitylibrary.rongimkit.RongIMUtils;
import com.albetia.universitylibrary.utils.version.VersionUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;

/**
 * 描述：主页面
 */
public class MainActivity extends HHBaseMainActivity {
    /**
     * Time of the last counted Back press. It starts at 0, so the first press always only shows
     * the toast.
     */
    private long exitTime;
    
    @Override
    public void initValues() {
        super.initValues();
        init();
        // The status listener is installed before connect is called.
        setConnectionStatusListener();
        RongIMUtils.getInstance().connect(getPageContext());
        VersionUtils.getInstence().updateNewVersion(getPageContext(),false);
    }
    
    private void init() {
        getBaseTopLayout().removeAllViews();
        // mkdirs also creates any missing parent folders of the cache path.
        File imaFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!imaFile.exists()) {
            imaFile.mkdirs();
        }
    }
    
    @Override
    protected int[] getDrawableIDs() {
        // The order must match the names array and the positions in getFragment: main, type-1
        // list, type-0 list, user center.
        int[] rb_bg = new int[]{R.drawable.selector_rb_main_one, R.drawable.selector_rb_main_two,
                R.drawable.selector_rb_main_four, R.drawable.selector_rb_main_five};
                
        return new int[]{rb_bg[0], rb_bg[1], rb_bg[2], rb_bg[3]};
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected String[] getItemNames() {
        return getResources().getStringArray(R.array.main_bottom_text);
    }
    
    @Override
    protected RadioButton getItemStyle() {
        RadioButton button = new RadioButton(this);
        // A 5dp vertical padding, converted to pixels for the current screen density.
        int padding = HHDensityUtils.dip2px(this, 5);
        button.setPadding(0, padding, 0, padding);
        button.setTextColor(ContextCompat.getColorStateList(getPageContext(), R.color.selector_color_main_bottom_text));
        button.setTextSize(12);
        
        return button;
    }
    
    @Override
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        getSupportFragmentManager();
        Bundle argumentsBundle = new Bundle();
        switch (position) {
        // 主页
            case 0:
                fragment = new MainFragment();
                break;
            case 1:
                fragment = new OldBookIndexFragment();
                argumentsBundle.putInt("type", 1);
                fragment.setArguments(argumentsBundle);
                break;
            case 2:
                fragment = new OldBookIndexFragment();
                argumentsBundle.putInt("type", 0);
                fragment.setArguments(argumentsBundle);
                break;
            // 个人中心
            case 3:
                fragment = new UserCenterFragment();
                break;
            
            default:
                break;
        }
        return fragment;
        
    }
    
    @Override
    protected Drawable getMainBottomBackgroundDrawable() {
        return getResources().getDrawable(R.color.main_color);
    }
    
    /**
     * Two Back presses within 3000 ms exit. For example, with exitTime at 10000, a press at 12000
     * (gap 2000) disconnects IM and finishes. A press at 14500 (gap 4500) only shows the toast
     * again and resets exitTime.
     */
    protected void dialog() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - exitTime > 3000) {
            HHTipUtils.getInstance().showToast(getPageContext(), R.string.eixt_soft);
            exitTime = nowTime;
        } else {
            RongIM.getInstance().disconnect();
            finish();
        }
    }
    
    @Override
    protected boolean onItemChecked(int position) {
        return super.onItemChecked(position);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first down event of Back, not on repeats. Returning true keeps the base
        // class from closing the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            dialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void processHandlerMsg(Message msg) {
        
    }
    
    /**
     * Lets other screens switch the selected bottom tab by position.
     */
    public void chooseFragment(int posi) {
        checkItem(posi);
    }
    
    // 会话列表界面（展示用户的会话列表）
    private Fragment initConversationListFragment() {
        ConversationListFragment listFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
                .build();
        listFragment.setUri(uri);
        return listFragment;
    }
    
    /**
     * 设置融云连接状态的监听
     */
    public void setConnectionStatusListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                
                    case CONNECTED: // 连接成功.
                        HHLog.i("mtj", "status==CONNECTED");
                        break;
                    case DISCONNECTED: // 断开连接.
                        HHLog.i("mtj", "status==DISCONNECTED");
                        break;
                    case CONNECTING: // 连接中.
                        HHLog.i("mtj", "status==CONNECTED");
                        break;
                    case NETWORK_UNAVAILABLE: // 网络不可用.
                        HHLog.i("mtj", "status==NETWORK_UNAVAILABLE");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT: // 账号异地登录.
                        HHLog.i("mtj", "status==KICKED_OFFLINE_BY_OTHER_CLIENT");
                        // Only being kicked offline changes the UI, by opening
                        // OnlyOneLoginActivity; every other status is just logged.
                        Intent intent = new Intent(getPageContext(), OnlyOneLoginActivity.class);
                        startActivity(intent);
                        break;
                    case TOKEN_INCORRECT: // Token不正确.
                        HHLog.i("mtj", "status==TOKEN_INCORRECT");
                        break;
                    case SERVER_INVALID:// 服务器错误
                        HHLog.i("mtj", "status==SERVER_INVALID");
                        break;
                        
                    default:
                        break;
                        
                }
            }
            
        });
    }
    
    @Override
    protected void onDestroy() {
        // The update is stopped before super.onDestroy tears the activity down.
        VersionUtils.getInstence().stopUpdate();
        super.onDestroy();
    }
}
