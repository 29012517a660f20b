package com.velvenex.radiomarcacadiz;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.velvenex.radiomarcacadiz.helpers.AdsHelper;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;

/**
 * The app's start: registers the Ionicons font and asks iSpot for the client data and the direct
 * ads, whose answers are kept by ConstantsHelper and AdsHelper.
 */
public class RadioApplication extends Application {

    private static RadioApplication mInstance;

    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    public static RadioApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two requests below, because their answers store into the preferences
        // through getInstance().
        mInstance = this;

        // Registered before any screen shows Ionicons text, so the icons can be drawn.
        Iconify.with(new IoniconsModule());

        // Both requests are asynchronous; until they answer, the defaults stay in place.
        RESTHelper.getInstance().getClientData(ConstantsHelper.getInstance());
        RESTHelper.getInstance().getDirectAdvertisments(AdsHelper.getInstance());
    }
}
