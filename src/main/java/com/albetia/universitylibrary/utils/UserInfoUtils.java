/*
 * Stores and reads per-user values such as ids, nickname, school and tokens, keyed by the string
 * constants below. Reads go only through the shared MyProviderHelper instance. The single-key save
 * writes to this app's private preferences file and then passes the same pair to the helper's
 * update. The LoginModel overload hands a whole model to the helper's insert. resetUserInfo blanks
 * a fixed set of keys through updateAll. The key constants name the same entries in both stores.
 */
package com.albetia.universitylibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.universitylibrary.model.LoginModel;

/**
 * 用户信息获取工具类
 */
public class UserInfoUtils {

    /**
     * Name of the preferences file; it is opened in MODE_PRIVATE, so only this app can read it.
     */
    private static final String CONFIG_NAME = "UniversityLibrary";
    /**
     * 上次登录的用户名
     */
    public static final String LAST_LOGIN_NAME = "last_login_name";
    /**
     * 当前登录的用户名
     */
    public static final String LOGIN_NAME = "login_name";
    /**
     * 用户融云聊天的token
     */
    public static final String USER_RONG_TOKEN = "user_rong_token";
    /**
     * 用户的id
     */
    public static final String USER_ID = "user_id";
    /**
     * 头像
     */
    public static final String HEAD_IMAGE = "head_image";
    /**
     * 昵称
     */
    public static final String NICK_NAME = "nick_name";
    /**
     * 用户分类选择完成标记
     */
    public static final String IS_CHOOSE_ED = "is_choose_ed";
    /**
     * 学校id
     */
    public static final String SCHOOL_ID = "school_id";
    /**
     * 学校名称
     */
    public static final String SCHOOL_NAME = "school_name";
    /**
     * 设备token
     */
    public static final String DEVICE_TOKEN = "device_token";
    /**
     * 经度
     */
    public static final String LO = "lo";
    /**
     * 纬度
     */
    public static final String LA = "la";
    /**
     * 客户端id
     */
    public static final String CLIENT_ID = "client_id";

    /**
     * Looked up on every call rather than cached, so any Context from the same app reaches the
     * same file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * @return 是否登录
     */
    public static boolean isLogin(Context context) {
        // The login state comes from the provider helper, not from the preferences file.
        return MyProviderHelper.getInstance().isLogin(context);
    }

    /**
     * 获取用户信息
     *
     * @param key 要获取的key
     * @return key对应的用户信息
     */
    public static String getUserInfo(Context context, String key) {
        // Reads from the provider helper only, so a value counts as saved for this getter once the
        // helper's update has stored it.
        return MyProviderHelper.getInstance().querySign(context, key);
    }

    /**
     * @param key      保存的key
     * @param userInfo 用户信息
     */
    public static void saveUserInfo(Context context, String key, String userInfo) {
        // commit writes synchronously before returning, and its boolean result is ignored; the
        // provider update runs afterwards with the same key and value.
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(key, userInfo);
        edit.commit();
        MyProviderHelper.getInstance().update(context, key, userInfo);
    }

    /**
     * @return 用户的id
     */
    public static String getUserID(Context context) {
        // Same lookup as getUserInfo(context, USER_ID).
        return MyProviderHelper.getInstance().querySign(context, USER_ID);
    }

    /**
     * @return 学校id
     */
    public static String getSchoolID(Context context) {
        return MyProviderHelper.getInstance().querySign(context, SCHOOL_ID);
    }

    //-----------------------------------------------------------------
    //----------------------login model------------------------------------------------------
    //-----------------------------------------------------------------

    public static void saveUserInfo(Context context, LoginModel loginModel) {
        // A null model is skipped without any store being touched; otherwise the insert result is
        // only logged.
        if (null != loginModel) {
            boolean saveLoginModel = MyProviderHelper.getInstance().insert
                    (context, loginModel);
            HHLog.i("mtj", "saveLoginModel== " + saveLoginModel);
        }
    }

    /**
     * The model comes from the provider helper; what it returns when nothing was inserted depends
     * on that helper.
     */
    public static LoginModel getUserInfo(Context context) {
        return MyProviderHelper.getInstance().getLoginModel(context);
    }

    /**
     * Five keys are set to empty strings rather than removed, so SCHOOL_ID, SCHOOL_NAME,
     * DEVICE_TOKEN and the other keys keep their values; the preferences file is not touched.
     */
    public static void resetUserInfo(Context mContext) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, "");
        values.put(HEAD_IMAGE, "");
        values.put(NICK_NAME, "");
        values.put(USER_RONG_TOKEN, "");
        values.put(LOGIN_NAME, "");
        MyProviderHelper.getInstance().updateAll(mContext, values);
    }
}
