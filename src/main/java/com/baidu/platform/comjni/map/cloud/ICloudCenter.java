package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * The cloud search centre: a listener and three requests (search, detail, reverse geocoding),
 * each given a full request URL; false when the request was not sent.
 */
public interface ICloudCenter {

    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
