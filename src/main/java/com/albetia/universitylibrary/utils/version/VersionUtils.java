/*
 * Holds a single process-wide downloading flag and the most recently created NewVersionUtils.
 * updateNewVersion builds an anonymous subclass that fetches the reply through
 * SystemDataManager.checkVersion, parses it into CheckVersionModel with HHModelUtils, copies it
 * into a VersionModel, turns on installDirect and starts the check. The flag is set by the
 * dialog's confirm button, cleared on failure by the handler and on completion by uploadFinish.
 * stopUpdate forwards to the latest instance.
 */
package com.albetia.universitylibrary.utils.version;

import android.content.Context;

import com.albetia.hhbaseutils.HHAppUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.constant.ConstantParam;
import com.albetia.universitylibrary.data.SystemDataManager;

public class VersionUtils {

    public static final String tag = VersionUtils.class.getName();
    private static VersionUtils mVersionUtils;
    private boolean isDownloading = false;
    private NewVersionUtils versionUtils;

    /**
     * Created on the first call and kept in the static field for the rest of the process.
     */
    public static VersionUtils getInstence() {
        if (mVersionUtils == null) {
            mVersionUtils = new VersionUtils();
        }
        return mVersionUtils;
    }

    public void setDownloading(boolean isDownLoad) {
        this.isDownloading = isDownLoad;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 获取版本名称
     */
    public String getVersionName(Context context) {
        return HHAppUtils.getVerName(context);

    }

    /**
     * 停止更新
     */
    public void stopUpdate() {
        HHLog.i("chen", "stopUpdate==" + (versionUtils == null ? 0 : versionUtils));
        // Does nothing until updateNewVersion has run at least once.
        if (versionUtils != null) {
            versionUtils.stopUpdate();
        }
    }

    /**
     * 更新新的版本 <br/>
     *
     */
    public void updateNewVersion(final Context context, final boolean isShow) {
        // Each call replaces the stored instance, so stopUpdate reaches only the newest one, even
        // if an earlier download is still running.
        versionUtils = new NewVersionUtils(context, ConstantParam.APK_DOWNLOAD_PATH, isShow) {

            @Override
            public VersionModel getNewVersionInfo() {
                // Runs on the worker thread of getNewVersion and always returns a non-null model;
                // if parsing yields null, the empty version_num leads to the "version_null" toast
                // rather than "net_error".
                String result = SystemDataManager.checkVersion();
                CheckVersionModel cvm = HHModelUtils.getModel(
                        "code", "result", CheckVersionModel.class, result,
                        true);
                VersionModel model = new VersionModel();
                if (null != cvm) {
                    model.setItunes_url(cvm.getItunes_url());
                    model.setVersion_name(cvm.getVersion_name());
                    model.setUpdate_content(cvm.getUpdate_content());
                    model.setUpdate_time(cvm.getUpdate_time());
                    model.setVersion_num(cvm.getVersion_num());
                    model.setIs_must_update(cvm.getIs_must_update());
                }
                return model;
            }

            @Override
            public void uploadFinish(int type) {
                switch (type) {
                    case APP_DOWNLOAD_COMPLETE: // 下载成功
                        // Only completion clears the flag here; on failure the handler has already
                        // called setDownloading(false) before this callback.
                        isDownloading = false;
                        break;
                    case APP_DOWNLOAD_FAILED: // 下载失败
                        HHTipUtils.getInstance().showToast(context, R.string.version_download_failed);
                        break;
                }
            }

        };
        // Set before getNewVersion so a finished download opens the installer at once.
        versionUtils.installDirect(true);
        versionUtils.getNewVersion();
    }
}
