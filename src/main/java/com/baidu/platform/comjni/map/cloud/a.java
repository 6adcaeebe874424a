package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one cloud request at a time. The response callback reads the type in searchType when the
 * response arrives, so a new request started before an earlier response returns changes which
 * listener method receives that response.
 */
public class a implements ICloudCenter {
    // 最近一次返回的原始结果
    String lastResponse;
    private CloudListener listener;
    // 是否附加签名
    private boolean withSign = true;
    // 是否附加token
    private boolean withToken = true;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    // 当前检索类型：10001 检索，10002 详情，10003 逆地理编码
    private int searchType;

    /**
     * Sends an empty result of the current request type with the given error code. If no request
     * has set the type (0), nothing is reported. The listener must be set first.
     */
    void a(int error) {
        switch (this.searchType) {
            case 10001:
                listener.onGetSearchResult(new CloudSearchResult(),error);
                break;
            case 10002:
                listener.onGetDetailSearchResult(new DetailSearchResult(),error);
                break;
            case 10003:
                listener.onGetCloudRgcResult(new CloudRgcResult(),error);
                break;
        }
    }

    /**
     * True on the main thread; b uses this to deliver directly instead of posting.
     */
    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void a(CloudListener cloudListener) {
        this.listener = cloudListener;
    }

    @Override
    public boolean a(String url) {
        searchType = 10001;
        // Only reverse geocoding (c) appends the token; search and detail requests go without it.
        withToken = false;

        return d(e(url));
    }

    @Override
    public boolean b(String url) {
        searchType = 10002;
        withToken = false;

        return d(e(url));
    }

    @Override
    public boolean c(String url) {
        searchType = 10003;
        withToken = true;

        return d(e(url));
    }


    /**
     * Returns false only when e produced no URL (empty input or no auth token). True means the
     * request was dispatched, not that it succeeded.
     */
    private boolean d(String url) {
        if (url == null)
            return false;
        b callback = new b(this);
        httpClient.get(url, callback);
        return true;
    }


    /**
     * Appends token (when withToken), phone info, then signature, in that order. Returns null for null or
     * empty input. When no auth token is available it also reports -4 to the listener.
     */
    private String e(String url) {
        String newUrl = url;
        if (newUrl == null || newUrl.equals("")) {
            return null;
        }

        String authToken = HttpClient.getAuthToken();
        if (authToken == null) {
            a(-4);
            return null;
        }

        if (withToken) {
            // Joined with "&", so the given URL must already contain a query string.
            newUrl = newUrl + "&token="
                    + AppMD5.encodeUrlParamsValue(authToken);
        }
        newUrl = newUrl + HttpClient.getPhoneInfo();
        if (withSign) {
            // The signature covers the whole encoded query built so far, including the token and
            // phone info, so nothing else may be appended before "&sign=".
            String sign = AppMD5.getSignMD5String(
                    Uri.parse(newUrl).buildUpon().build().getEncodedQuery());
            newUrl = newUrl + "&sign=" + sign;
        }

        return newUrl;
    }

    /**
     * Runs on the thread b delivers on, which is the main thread. Invalid JSON is logged and
     * reported as error 1, as b reports a failure other than the network's. If a result fails to parse partway, it is still delivered with whatever
     * status it holds.
     */
    final void f(String respose) {
        JSONObject json = null;
        try {
            json = new JSONObject(respose);
        } catch (JSONException e1) {
            e1.printStackTrace();
            a(1);
            return;
        }

        switch (this.searchType) {
            case 10001:
                CloudSearchResult result1 = new CloudSearchResult();

                try {
                    result1.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onGetSearchResult(result1, result1.status);
                break;
            case 10002:
                DetailSearchResult result2 = new DetailSearchResult();
                try {
                    result2.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onGetDetailSearchResult(result2, result2.status);
                break;
            case 10003:
                CloudRgcResult result3 = new CloudRgcResult();
                try {
                    result3.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onGetCloudRgcResult(result3, result3.status);
                break;
        }
    }

}
