/*
 * Lazily created singleton that wraps a Retrofit client for the iSpot API and turns its
 * asynchronous responses into listener callbacks. The constructor builds the service once against
 * ConstantsHelper.ISPOT_BASE_URL with a Gson converter. Each request method enqueues a call,
 * checks the decoded body, and reports through the listener's OK or KO method. getClientData also
 * stores the received attributes in the shared listAttributes field, so code reading that field
 * sees the latest successful response. checkConnectivity is a separate helper that asks the system
 * whether a network is active.
 */
package com.velvenex.radiomarcacadiz.helpers.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotAddUserListener;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotClientDataListener;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotDirectAdvertismentsListener;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.ClientData;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAdsResponse;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.ISpotAPIEndpointInterface;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.RESTBaseObject;
import com.velvenex.radiomarcacadiz.modules.main.entities.Attribute;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RESTHelper {
    /**
     * Public, mutable shared state: empty until a getClientData call succeeds, then replaced by
     * each later success.
     */
    public ArrayList<Attribute> listAttributes = new ArrayList<>();
    public String menuURL = "";

    private ISpotAPIEndpointInterface iSpotService;
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static RESTHelper mInstance;

    private RESTHelper() {
        // Init the Retrofit instances and link their interfaces
        Retrofit iSpotRetrofitInstance = new Retrofit.Builder()
                .baseUrl(ConstantsHelper.ISPOT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        iSpotService = iSpotRetrofitInstance.create(ISpotAPIEndpointInterface.class);
    }

    public static RESTHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RESTHelper();
        }
        return mInstance;
    }

    public void getClientData(final ISpotClientDataListener listener) {
        // Sends the client ID as form field pid; the callback runs when Retrofit gets a response
        // or the request fails.
        iSpotService.getClientData(ConstantsHelper.iSpotClientID).enqueue(new Callback<ClientData>() {
            @Override
            public void onResponse(Call<ClientData> call, Response<ClientData> response) {
                // A null body (an HTTP error) is reported as a failure too.
                if (response != null && response.body() != null) {
                    // A body whose status is not "ok" in any letter case counts as a failure, even
                    // when the HTTP status is a success.
                    if (response.body().isOK()) {
                        // The cast holds because ClientData declares attributes as an ArrayList; a
                        // missing key stores null.
                        RESTHelper.getInstance().listAttributes = (ArrayList<Attribute>) response.body().getAttributes();
                        listener.clientDataOK(response.body());
                    } else {
                        try {
                            // On an HTTP success, errorBody() is null, so this call throws and the
                            // catch reports a null message instead.
                            listener.clientDataKO(response.errorBody().string());
                        } catch (Exception e) {
                            listener.clientDataKO(null);
                        }
                    }
                } else {
                    // With no body, the HTTP status message is passed on, for example "Not Found"
                    // for a 404.
                    listener.clientDataKO(response != null ? response.message() : null);
                }
            }

            @Override
            public void onFailure(Call<ClientData> call, Throwable t) {
                // Network and conversion errors arrive here; the localized message of the
                // throwable may be null.
                listener.clientDataKO(t.getLocalizedMessage());
            }
        });
    }

    public void getDirectAdvertisments(final ISpotDirectAdvertismentsListener listener) {
        iSpotService.getDirectAds(ConstantsHelper.iSpotClientID).enqueue(new Callback<DirectAdsResponse>() {
            @Override
            public void onResponse(Call<DirectAdsResponse> call, Response<DirectAdsResponse> response) {
                // Success needs a parsed body whose imagenes list is present; an empty list still
                // counts as success.
                if (response != null && response.body() != null && response.body().getDirectAds() != null) {
                    listener.directAdvertismentsOK(response.body().getDirectAds());
                } else {
                    try {
                        // On an HTTP error the raw error-body text is passed on; when a 2xx body
                        // lacks the list, errorBody() is null and the catch reports null.
                        listener.directAdvertismentsKO(response != null ? response.errorBody().string() : "");
                    } catch (Exception e) {
                        listener.directAdvertismentsKO(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<DirectAdsResponse> call, Throwable t) {
                listener.directAdvertismentsKO(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends playerID as token, the fixed platform value "android" as sistem, and the client ID as
     * pid.
     */
    public void addUserIspot(final ISpotAddUserListener listener, String playerID) {
        iSpotService.addUserToIspot(playerID, "android", ConstantsHelper.iSpotClientID).enqueue(new Callback<RESTBaseObject>() {
            @Override
            public void onResponse(Call<RESTBaseObject> call, Response<RESTBaseObject> response) {
                if (response != null && response.body() != null && response.body().isOK()) {
                    // The branch is only reached when isOK() is true, so addUserOK always receives
                    // true.
                    listener.addUserOK(response.body().isOK());
                } else {
                    try {
                        listener.addUserKO(response != null ? response.errorBody().string() : "");
                    } catch (Exception e) {
                        listener.addUserKO(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<RESTBaseObject> call, Throwable t) {
                listener.addUserKO(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; no active
     * network gives false.
     */
    public boolean checkConnectivity(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
