/*
 * Retrofit interface that GETs any given URL and returns the raw, unparsed response body.
 */
package com.velvenex.radiomarcacadiz.helpers.rest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PodcastsEndPointerInterface {
    @GET
    Call<ResponseBody> fetch(@Url String url);
}
