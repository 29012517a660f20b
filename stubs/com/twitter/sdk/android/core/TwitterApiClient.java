/*
 * Stand-in for Twitter Kit's TwitterApiClient (twitter-core), which no registry serves. It builds
 * Retrofit services (Gson) on the Twitter API's base URL and answers them on the main thread.
 * Requests are not OAuth-signed (the app has no Twitter keys), so the session is not used.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    /** The Twitter API's base URL; tests point it at a local server. */
    public static volatile String baseUrl = "https://api.twitter.com/";

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        final Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(HTTP)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
