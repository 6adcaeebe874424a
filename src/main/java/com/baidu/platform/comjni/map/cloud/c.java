package com.baidu.platform.comjni.map.cloud;

/**
 * Posted to the main thread by b: hands the raw response to the searcher's parser.
 */
class c implements Runnable {
    final b callback;
    private final String response;

    c(b callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.searcher.f(response);
    }
}
