package com.baidu.platform.core.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * District search. A search GETs the search URL given to the constructor with "city" (and
 * "district") parameters; the answer {"status": 0, "result": {"city_name", "city_code",
 * "center": {"lat", "lng"}}} is parsed into a DistrictResult and handed to e on the main thread.
 * A non-zero status or a missing result is RESULT_NOT_FOUND; it keeps the searched city's name
 * (or the city the answer names, with its code and centre, when the district was not found in
 * it), so that e can search again by the city alone.
 */
public class d {
    // 是否是第一次检索
    boolean firstSearch = true;
    // 第一次检索的结果（重新检索时保留）
    DistrictResult firstResult;
    OnGetDistricSearchResultListener listener;
    private final String searchUrl;
    private final e resultCallback = new e(this);
    private final AsyncHttpClient httpClient = new AsyncHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public d(String url) {
        this.searchUrl = url;
    }

    public void a(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a search; false when there is no city to search.
     */
    public boolean a(final String city, String district) {
        if (city == null || city.equals("")) {
            return false;
        }
        Uri.Builder builder = Uri.parse(searchUrl).buildUpon().appendQueryParameter("city", city);
        if (district != null && !district.equals("")) {
            builder.appendQueryParameter("district", district);
        }
        httpClient.get(builder.build().toString(), new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String response) {
                b(c(response, city));
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                DistrictResult result = new DistrictResult();
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                result.setCityName(city);
                b(result);
            }
        });
        return true;
    }

    private DistrictResult c(String response, String city) {
        DistrictResult result = new DistrictResult();
        result.setCityName(city);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject item = json.optJSONObject("result");
            if (item != null) {
                result.setCityName(item.optString("city_name", city));
                result.setCityCode(item.optInt("city_code"));
                JSONObject center = item.optJSONObject("center");
                if (center != null) {
                    result.setCenterPt(new LatLng(center.getDouble("lat"), center.getDouble("lng")));
                }
            }
            result.error = json.getInt("status") != 0 || item == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                    : SearchResult.ERRORNO.NO_ERROR;
        } catch (JSONException ex) {
            result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
        }
        return result;
    }

    private void b(final DistrictResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultCallback.a(result);
            }
        });
    }
}
