package com.baidu.platform.comjni.map.cloud;

/**
 * Posted to the main thread by b: hands the raw response to the searcher's parser.
 */
class c implements Runnable {
    final b a;
    private final String b;

    c(b callback, String response) {
        this.a = callback;
        this.b = response;
    }

    @Override
    public void run() {
        a.a_4.f(b);
    }
}
