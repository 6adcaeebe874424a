/*
 * Checks for a newer app version and downloads the new package while showing progress in a
 * notification. getNewVersion runs the abstract getNewVersionInfo on a worker thread and posts
 * GET_NEW_VERSION to the handler. The handler compares version codes and shows an overlay dialog;
 * confirming it calls showNotification, which builds the ongoing notification and starts getNewApk
 * on another thread. That thread posts progress, completion or failure back to the handler, which
 * updates the notification and calls uploadFinish. versionModel must be set by the GET_NEW_VERSION
 * step before a download starts, and stopUpdate clears keepDownloading to end the read loop.
 */
package com.albetia.universitylibrary.utils.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NewVersionUtils {
    public static final String tag = NewVersionUtils.class.getName();
    /**
     * One id serves progress, finish and cancel, so each notify replaces the previous
     * notification.
     */
    public static final int NOTIFY_ID = 10000;
    /**
     * Handler message codes; the completion and failure codes are also passed to uploadFinish.
     */
    public static final int GET_NEW_VERSION = 2000;
    public static final int APP_DOWNLOAD_COMPLETE = 2001;
    public static final int APP_DOWNLOAD_ING = 2002;
    public static final int APP_DOWNLOAD_FAILED = 2003;

    /**
     * Used for resources, system services and starting activities; in the forced-update cancel
     * path with installDirect set it is cast to Activity.
     */
    private Context context;

    /**
     * 通知栏管理器
     */
    private NotificationManager manager;

    /**
     * 通知栏
     */
    private Notification notification;

    private String savePath;

    /**
     * Resolved by name at construction; the notification layout needs views with these ids for
     * progress text and bar updates to land.
     */
    private int processTextID;

    private int processBarID;

    /**
     * When false, the check runs silently: no progress dialog and no toasts for network error,
     * empty version or up-to-date.
     */
    private boolean isShow;

    /**
     * Assigned only while handling GET_NEW_VERSION; downLoadApk and getNewApk read its url.
     */
    private VersionModel versionModel;

    /**
     * Set true when the download thread starts; stopUpdate clears it to end the read loop and
     * suppress the completion message.
     */
    private boolean keepDownloading = false;
    //安装标志,是否自动安装
    private boolean installDirect = false;

    protected NewVersionUtils() {

    }

    /**
     * @param context
     * @param savePath 下载的安装包,保存的地址
     */
    public NewVersionUtils(Context context, String savePath, boolean isShow) {
        // The notification must exist before any progress message arrives, so showNotification has
        // to run before getNewApk posts APP_DOWNLOAD_ING.
        this.context = context;
        this.isShow = isShow;
        this.manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.processTextID = HHSystemUtils.getResourceID(context,
                "tv_progress", "id");
        this.processBarID = HHSystemUtils.getResourceID(context,
                "pb_version_count", "id");
        this.savePath = savePath;
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the object must
     * be built on a thread with a Looper; every worker-thread message is then handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_NEW_VERSION:
                    // The progress dialog from getNewVersion is dismissed on every result; a null
                    // result is treated as a network error.
                    HHTipUtils.getInstance().dismissProgressDialog();
                    // 判断是否需要获取最新版本
                    if (msg.obj == null) {
                        if (isShow) {
                            int netErrorID = HHSystemUtils.getResourceID(
                                    context, "net_error", "string");
                            HHTipUtils.getInstance().showToast(context,
                                    netErrorID);
                        }
                        break;
                    }
                    // 获取新版本成功
                    versionModel = (VersionModel) msg.obj;
                    String newVersionCode = versionModel.getVersion_num();
                    Log.i(tag, "get new vertion.version code is===" + newVersionCode);
                    // An empty or null version_num shows "version_null" and stops before any
                    // number parsing.
                    if (TextUtils.isEmpty(newVersionCode)) {
                        if (isShow) {
                            int nullID = HHSystemUtils.getResourceID(context, "version_null", "string");
                            HHTipUtils.getInstance().showToast(context,
                                    nullID);
                        }
                        break;
                    }
                    int oldCode = HHAppUtils.getVerCode(context, null);
                    // version_num must parse as a decimal integer; for example "12" against an
                    // installed code of 11 opens the dialog, while "11" or lower shows the
                    // up-to-date toast.
                    int newCode = Integer.valueOf(versionModel.getVersion_num());
                    if (newCode > oldCode) {
                        getVersionUpdateDialog(versionModel);
                    } else {
                        if (isShow) {
                            int lastID = HHSystemUtils.getResourceID(context,
                                    "new_last_version", "string");
                            HHTipUtils.getInstance().showToast(context, lastID);
                        }
                    }
                    break;

                case APP_DOWNLOAD_COMPLETE:// 下载完成

                    // The subclass callback runs before either the install or the finish
                    // notification.
                    uploadFinish(APP_DOWNLOAD_COMPLETE);

                    //判断直接安装还是点击安装
                    if (installDirect) {
                        manager.cancel(NOTIFY_ID);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + savePath),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);

                    } else {

                        int finishID = HHSystemUtils.getResourceID(context, "down_finish", "string");
                        int clickInstallID = HHSystemUtils
                                .getResourceID(context, "click_install",
                                        "string");
                        // The notification finally shown is the one built by the Builder below,
                        // whose tap opens the installer through the PendingIntent.
                        RemoteViews views = notification.contentView;
                        views.setTextViewText(processTextID, context.getString(finishID));
                        views.setProgressBar(processBarID, 100, 100, false);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + savePath),
                                "application/vnd.android.package-archive");

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras on each finished download.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());

                        //设置标题、内容、图标和点击后的安装意图
                        builder.setContentTitle(context.getString(finishID));
                        builder.setContentText(context.getString(clickInstallID));
                        builder.setSmallIcon(R.drawable.logo);
                        builder.setContentIntent(pendingIntent);
                        // getNotification is the deprecated equivalent of build on
                        // Notification.Builder.
                        notification = builder.getNotification();
                        manager.notify(NOTIFY_ID, notification);
                    }
                    break;

                case APP_DOWNLOAD_ING:// 下载ing
                    // 设置当前下载的百分比
                    RemoteViews process = notification.contentView;
                    // msg.obj is an Integer percentage from 0 to 100 computed in getNewApk.
                    process.setTextViewText(processTextID, getProgressString((Integer) msg.obj));
                    process.setProgressBar(processBarID, 100, (Integer) msg.obj, false);

                    // 通知栏更新了一次百分比
                    manager.notify(NOTIFY_ID, notification);
                    break;
                case APP_DOWNLOAD_FAILED:
                    // 下载失败
                    VersionUtils.getInstence().setDownloading(false);
                    uploadFinish(APP_DOWNLOAD_FAILED);
                    manager.cancel(NOTIFY_ID);
                    break;
            }
        }
    };


    /**
     * Adds the view straight to the WindowManager instead of using a Dialog; each button removes
     * it. Confirm starts a download only when none is marked running, and a forced update ("1")
     * then sends the user to the home screen while the download continues.
     */
    private void getVersionUpdateDialog(final VersionModel model) {
        int layoutID = HHSystemUtils.getResourceID(context,
                "dialog_version_update", "layout");
        int cancelID = HHSystemUtils.getResourceID(context,
                "tv_update_cancel", "id");
        int updateID = HHSystemUtils.getResourceID(context,
                "tv_update_content", "id");
        int sureID = HHSystemUtils.getResourceID(context,
                "tv_update_sure", "id");

        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        final View view = View.inflate(context, layoutID, null);
        TextView cancelTextView = view.findViewById(cancelID);
        TextView sureTextView = view.findViewById(sureID);
        TextView contentTextView = view.findViewById(updateID);
        contentTextView.setText(model.getUpdate_content());
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏更新布局
                windowManager.removeView(view);
                // For a forced update with installDirect set, declining closes the activity, so
                // context must be an Activity here.
                if(installDirect && "1".equals(model.getIs_must_update())){
                    ((Activity)context).finish();
                }

            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏更新布局
                windowManager.removeView(view);
                // 显示通知栏
                if (!VersionUtils.getInstence().isDownloading()) {
                    VersionUtils.getInstence().setDownloading(true);
                    showNotification();
                }

                if ("1".equals(model.getIs_must_update())) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Width is screen width minus 40dp and height half the screen; for example on a 1080×1920
        // screen where 40dp is 120px, the window is 960×960.
        int width = HHScreenUtils.getScreenWidth(context)
                - HHDensityUtils.dip2px(context, 40);
        int height = HHScreenUtils.getScreenHeight(context) / 2;
        params.width = width;
        params.height = height;
        // FLAG_DIM_BEHIND with dimAmount 0.5 darkens whatever lies behind the window by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        windowManager.addView(view, params);
    }

    /**
     * 显示通知栏 <br/>
     *
     */
    @SuppressWarnings("deprecation")
    protected void showNotification() {
        // Builds a legacy Notification with a custom RemoteViews at 0%, marked ongoing and
        // no-clear so it cannot be swiped away during the download, then starts the download.
        int downloadingID = HHSystemUtils.getResourceID(context,
                "downloading", "string");
        int layoutID = HHSystemUtils.getResourceID(context,
                "dialog_version_notify", "layout");
        int imageID = HHSystemUtils.getResourceID(context,
                "img_app_icon", "id");

        ApplicationInfo info = context.getApplicationInfo();
        // The same icon id serves as the status-bar icon and as the image inside the custom
        // layout.
        info.icon = R.drawable.logo;
        notification = new Notification(
                info.icon, // 通知栏图标
                context.getString(downloadingID), // 第一次显示时的内容
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutID);
        views.setTextViewText(processTextID, getProgressString(0));
        views.setProgressBar(processBarID, 100, 0, false);
        views.setImageViewResource(imageID, info.icon);
        Intent intent = new Intent("xxx");
        // A tap sends a broadcast rather than opening a screen.
        PendingIntent pender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = views;
        notification.contentIntent = pender;

        // Posted before downLoadApk so progress messages have a notification to update.
        manager.notify(NOTIFY_ID, notification);

        // 启动子线程下载apk
        downLoadApk();
    }

    /**
     * 下载apk <br/>
     *
     */
    private void downLoadApk() {
        // An empty package url removes the notification and starts nothing.
        if (TextUtils.isEmpty(versionModel.getItunes_url())) {
            manager.cancel(NOTIFY_ID);
        } else {
            // Network access runs off the main thread, since Android throws
            // NetworkOnMainThreadException for it there.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getNewApk();
                }
            }).start();

        }

    }

    /**
     * 获取新的apk <br/>
     *
     */
    private void getNewApk() {
        // Streams the HTTP body into savePath in 1024-byte chunks. Any exception posts
        // APP_DOWNLOAD_FAILED; HttpURLConnection throws from getInputStream on 4xx or 5xx replies.
        try {
            keepDownloading = true;
            URL url = new URL(versionModel.getItunes_url());// url地址
            Log.i(tag, "url== " + versionModel.getItunes_url());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开连接
            // A read that stalls for 6000 ms throws and takes the failure path.
            conn.setReadTimeout(6000);// 设置超时时间
            conn.setRequestMethod("GET");// 设置获取方式
            Log.i(tag , "code== " + conn.getResponseCode());
            Log.i(tag, "启动下载111----------");
            // getContentLength returns -1 when the server sends no length.
            int filecount = conn.getContentLength();// 获取文件大小
            Log.i(tag, "启动下载----------file：" + filecount);
            InputStream inputStream = conn.getInputStream();

            File file = new File(savePath);

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int down = 0;
            int pass = 0;

            int len = 0;
            // The read comes first, so after stopUpdate one more chunk may be read but is not
            // written.
            while ((len = inputStream.read(buf)) != -1 && keepDownloading) {
                // pass is the percentage before this chunk and now the percentage after it; the
                // long arithmetic avoids int overflow once down exceeds about 21 MB. For example,
                // with filecount 10240, down 2048 gives pass 20, and after a 1024-byte chunk down
                // 3072 gives now 30, which is even and new, so a message is posted; a step from 20
                // to 21 posts nothing.
                pass = (int) (down * 100L / filecount);
                down += len;
                int now = (int) (down * 100L / filecount);
                // No progress without a content length (-1); the download still runs to its end.
                if (filecount > 0 && now % 2 == 0 && pass != now) {
                    // 通知当前下载进度
                    Message msg = handler.obtainMessage();
                    msg.what = APP_DOWNLOAD_ING;
                    msg.obj = now;
                    handler.sendMessage(msg);
                }
                fos.write(buf, 0, len);
            }

            // Completion needs an uninterrupted loop and either every advertised byte or an
            // unknown length; if fewer bytes arrive than advertised, neither completion nor
            // failure is posted.
            if (keepDownloading && (down == filecount || filecount < 0)) {// 下载完成--表示下载完成
                handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
            }
            inputStream.close();
            fos.close();
            conn.disconnect();
        } catch (Exception e) {
            Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
            handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
            e.printStackTrace();
        }

    }

    /**
     * 获取进度字符串 <br/>
     *
     */
    private String getProgressString(int count) {
        // Fills the version_down_count format string with count and appends a percent sign.
        int downID = HHSystemUtils.getResourceID(context,
                "version_down_count", "string");
        String string = String.format(context.getString(downID),
                count);
        return string + "%";
    }

    /**
     * 获取新的版本 <br/>
     *
     */
    public void getNewVersion() {
        // The progress dialog shown here is dismissed when GET_NEW_VERSION is handled.
        if (isShow) {
            int tip = HHSystemUtils.getResourceID(context, "check_version_update",
                    "string");
            HHTipUtils.getInstance().showProgressDialog(context, tip);
        }
        // getNewVersionInfo runs on this worker thread, and its result is handed to the handler
        // thread through the message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = GET_NEW_VERSION;
                msg.obj = getNewVersionInfo();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取新的版本信息 <br/>
     *
     */
    public abstract VersionModel getNewVersionInfo();

    /**
     * Called on the handler thread with APP_DOWNLOAD_COMPLETE or APP_DOWNLOAD_FAILED.
     */
    public abstract void uploadFinish(int type);

    /**
     * When true, a finished download opens the installer at once, and declining a forced update
     * finishes the activity.
     */
    public void installDirect(boolean flag){
        this.installDirect = flag;
    }
    /**
     * 停止更新操作
     */
    public void stopUpdate() {
        // cancelAll removes every notification of this app, not only NOTIFY_ID; clearing
        // keepDownloading ends the read loop without a completion message.
        manager.cancelAll();
        keepDownloading = false;
        VersionUtils.getInstence().setDownloading(false);
    }

}
