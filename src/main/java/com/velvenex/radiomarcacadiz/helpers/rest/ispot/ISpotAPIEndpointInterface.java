/*
 * Retrofit declarations for the iSpot endpoints, each a form-encoded POST relative to the base URL
 * set in RESTHelper. Two methods share the getdataclient path and two share getappdirectpubli.
 * Methods on the same path differ only in the form fields they send and in the type the response
 * is decoded into.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ISpotAPIEndpointInterface {
    @FormUrlEncoded
    @POST("getdataclient")
    Call<ClientData> getClientData(@Field("pid") String clientID);

    @FormUrlEncoded
    @POST("getdataclient")
    Call<RESTBaseObject> addUserToIspot(@Field("token") String playerID, @Field("sistem") String system, @Field("pid") String clientID);

    @FormUrlEncoded
    @POST("getappdirectpubli")
    Call<DirectAdsResponse> getDirectAds(@Field("pid") String clientID);

    @FormUrlEncoded
    @POST("getappdirectpubli")
    Call<List<NonDirectAd>> getNonDirectAds(@Field("pid") String clientID, @Field("os") String system);
}
