package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a a_4;

    b(a searcher) {
        this.a_4 = searcher;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        // Network errors report -3; every other failure state reports 1.
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            this.a_4.a(-3);
        } else {
            this.a_4.a(1);
        }
    }

    @Override
    public void onSuccess(String response) {
        // Stored before dispatch, so g keeps the raw text even when parsing fails.
        this.a_4.g = response;
        // 发送到主线程
        if (a_4.a())
            a_4.f(response);
        else
            a_4.f.post(new c(this, response));
    }
}
