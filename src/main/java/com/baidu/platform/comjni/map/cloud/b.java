/*
 * Callback for one request made by the cloud searcher a. A failure is reported to a's listener as
 * -3 for a network error and 1 otherwise. A successful response is stored in lastResponse, then
 * handled by a.f directly when already on the main thread, or posted to a's main-thread handler
 * otherwise.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a searcher;

    b(a searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            this.searcher.a(-3);
        } else {
            this.searcher.a(1);
        }
    }

    @Override
    public void onSuccess(String response) {
        // Stored before dispatch, so lastResponse keeps the raw text even when parsing fails.
        this.searcher.lastResponse = response;
        // 发送到主线程
        if (searcher.a())
            searcher.f(response);
        else
            searcher.mainHandler.post(new c(this, response));
    }
}
