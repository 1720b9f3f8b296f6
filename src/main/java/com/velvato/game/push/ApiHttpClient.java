package com.velvato.game.push;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiHttpClient {

    static final OkHttpClient client = new OkHttpClient();

    /** Posts the body to the url; the callback runs on okhttp's thread. */
    public static void asyncPostRequest(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
