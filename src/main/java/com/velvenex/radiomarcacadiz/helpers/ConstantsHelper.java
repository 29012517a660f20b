package com.velvenex.radiomarcacadiz.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotClientDataListener;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.ClientData;

/**
 * Server settings, preference keys and the streaming URL received in the last client data.
 */
public class ConstantsHelper implements ISpotClientDataListener {

    /**
     * Server settings. Not final, so tests can assign them; a run can also set them through the
     * system properties named below. The iSpot base URL must end with "/" (Retrofit) and is read
     * once, when RESTHelper is first created.
     */
    public static String ISPOT_BASE_URL = System.getProperty("radio.ispot.url", "http://ispot.example/api/");
    /**
     * This is sent as the "pid" form field of every request.
     */
    public static String iSpotClientID = System.getProperty("radio.ispot.client", "radiomarcacadiz");
    public static String xmlRPCUrl = System.getProperty("radio.xmlrpc.url", "http://radio-wordpress.example/xmlrpc.php");
    /**
     * This is page 1 of the podcast list, and the page key below is replaced in it.
     */
    public static String podcastsURL = System.getProperty("radio.podcasts.url", "https://www.ivoox.com/podcast-directo-marca-cadiz_sq_f1467912_1.html");

    /**
     * Page i of the podcast list (podcastsURL, page 1): the "_1" before ".html" becomes "_" + i,
     * e.g. "..._f1467912_3.html".
     */
    public static String podcastsURLPageKey = "_1";
    public static String podcastsURLPageKeyWithout = "_";

    // Preference keys, in getSharedPreferences(packageName)
    public static final String MAIN_TEXT = "mainText";
    /**
     * Set true together with the slogan, even when the slogan is missing.
     */
    public static final String HAS_RECEIVED_MAIN_TEXT = "hasReceivedMainText";
    /**
     * The four splash keys are written by AdsHelper and read by SplashActivity.
     */
    public static final String SPLASH_SQUARE_IMAGE = "splashSquareImage";
    public static final String SPLASH_RECTANGULAR_IMAGE = "splashRectangularImage";
    public static final String SPLASH_SQUARE_IMAGE_URL = "splashSquareImageURL";
    public static final String SPLASH_RECTANGULAR_IMAGE_URL = "splashRectangularImageURL";
    /**
     * This key is private; it is read only through getStreamingURL.
     */
    private static final String STREAMING_URL = "streamingURL";

    /**
     * Used until a client data answer brings a streaming URL.
     */
    private static final String DEFAULT_STREAMING_URL = "http://radio-streaming.example/live";

    private static ConstantsHelper mInstance;

    public static ConstantsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ConstantsHelper();
        }
        return mInstance;
    }

    /**
     * Any Context will do, because the file is named after the package, the same one
     * RadioApplication writes.
     */
    public String getStreamingURL(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(STREAMING_URL, DEFAULT_STREAMING_URL);
    }

    /**
     * Keeps the slogan and the streaming URL; a missing value removes the stored one, so its
     * default is used again.
     */
    @Override
    public void clientDataOK(ClientData result) {
        // This needs RadioApplication to have been created.
        RadioApplication app = RadioApplication.getInstance();
        // Slogan, flag and URL go in one edit, so they are applied together.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(MAIN_TEXT, result.getRadioSlogan())
                .putBoolean(HAS_RECEIVED_MAIN_TEXT, true)
                .putString(STREAMING_URL, result.getStreamingURL())
                .apply();
    }

    /**
     * Nothing is stored, so the last received values (or the defaults) stay.
     */
    @Override
    public void clientDataKO(String failMsg) {
    }
}
