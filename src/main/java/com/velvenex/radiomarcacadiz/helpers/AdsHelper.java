package com.velvenex.radiomarcacadiz.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotDirectAdvertismentsListener;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the direct ads of the last answer. Both lists always hold at least one ad, the default one
 * when none of that kind came, because the on-air timer reads the first element.
 */
public class AdsHelper implements ISpotDirectAdvertismentsListener {

    private static AdsHelper mInstance;

    private List<DirectAd> circularImages;
    private List<DirectAd> rectangularImages;

    private AdsHelper() {
        circularImages = new ArrayList<>();
        // The defaults are seeded here, so readers never meet an empty list, even before any
        // answer.
        circularImages.add(DirectAd.defaultCircularDirectAd());
        rectangularImages = new ArrayList<>();
        rectangularImages.add(DirectAd.defaultRectangularDirectAd());
    }

    public static AdsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AdsHelper();
        }
        return mInstance;
    }

    public List<DirectAd> getCircularImages() {
        return circularImages;
    }

    public List<DirectAd> getRectangularImages() {
        return rectangularImages;
    }

    /**
     * Splash ads go to the preferences read by SplashActivity; the lists are built anew and then
     * swapped in, so a reader never sees one half filled.
     */
    @Override
    public void directAdvertismentsOK(List<DirectAd> result) {
        List<DirectAd> circular = new ArrayList<>();
        List<DirectAd> rectangular = new ArrayList<>();
        // This needs RadioApplication to have been created.
        RadioApplication app = RadioApplication.getInstance();
        SharedPreferences.Editor editor = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit();

        for (DirectAd ad : result) {
            // Each splash ad overwrites its two keys, so the last ad of that kind wins. Every type
            // other than the three named goes to the rectangular list.
            switch (ad.getType()) {
                case CIRCULAR:
                    circular.add(ad);
                    break;
                case SPLASH_SQUARE:
                    editor.putString(ConstantsHelper.SPLASH_SQUARE_IMAGE, ad.getImageURL());
                    editor.putString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, ad.getLinkURL());
                    break;
                case SPLASH_RECTANGULAR:
                    editor.putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, ad.getImageURL());
                    editor.putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, ad.getLinkURL());
                    break;
                default:
                    rectangular.add(ad);
                    break;
            }
        }
        // The splash keys are only ever written, never removed. An answer without a splash ad
        // therefore keeps the one stored before.
        editor.apply();

        // An empty answer still leaves one default ad in each list and still posts the event.
        if (circular.isEmpty()) circular.add(DirectAd.defaultCircularDirectAd());
        if (rectangular.isEmpty()) rectangular.add(DirectAd.defaultRectangularDirectAd());
        circularImages = circular;
        rectangularImages = rectangular;

        // This is posted after the swap, so subscribers read the new lists.
        EventBus.getDefault().post(new DirectAdsEvent());
    }

    /**
     * The current lists stay, the defaults at first.
     */
    @Override
    public void directAdvertismentsKO(String failMsg) {
    }
}
