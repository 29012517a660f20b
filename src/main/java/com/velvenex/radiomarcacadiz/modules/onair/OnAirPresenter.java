/*
 * Drives the on-air screen: it loads the slogan from shared preferences, passes button presses on
 * to the listener it gets from the view, and cycles the circular ads on a timer. onStart begins
 * the ad rotation and registers for EventBus ad updates, onStop unregisters, and finished stops
 * the timer and lets go of the view. circularAds and circularAdCounter are read on the timer
 * thread and advanced on the UI thread through increaseCircularAdCounter.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.AdsHelper;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnAirPresenter implements OnAirPresenterContract {

    private Timer timer;
    List<DirectAd> circularAds;

    private int circularAdCounter = 0;

    OnAirFragmentContract onAirView;

    boolean paused = false;

    OnAirPresenter(OnAirFragmentContract onAirView){
        this.onAirView = onAirView;
    }


    @Override
    public void initialized() {
        // Without an attached activity nothing is shown; with one, the stored slogan is used only
        // once the received flag is set, and the dial_radio string is the fallback.
        if (onAirView.getContext() != null) {
            SharedPreferences prefs = onAirView.getContext().getSharedPreferences(RadioApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);

            if (prefs.getBoolean(ConstantsHelper.HAS_RECEIVED_MAIN_TEXT,false)){
                if (onAirView.getContext()!=null)
                    onAirView.updateRadioSlogan(prefs.getString(ConstantsHelper.MAIN_TEXT,onAirView.getContext().getString(R.string.dial_radio)));
            }else{
                onAirView.updateRadioSlogan(onAirView.getContext().getString(R.string.dial_radio));
            }
        }
    }

    @Override
    public void onStart() {
        // Rotation starts with the cached circular images, and no rectangular list is passed.
        paintAds(AdsHelper.getInstance().getCircularImages(), null);

        // Asks for a status refresh so the play button can reflect the current playback.
        if (onAirView.getFragmentListener() != null)
            onAirView.getFragmentListener().requestStatusUpdate();


        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void directAdsRetrieved(DirectAdsEvent event) {
        // EventBus calls this on the posting thread by default; the new lists replace the old ones
        // and the ad timer restarts.
        paintAds(AdsHelper.getInstance().getCircularImages(), AdsHelper.getInstance().getRectangularImages());
    }

    @Override
    public void onStop() {
        try{
            // Any exception thrown by unregister is printed and ignored.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finished() {
        // The view is dropped first; a timer tick checks for that, but any other later call that
        // uses onAirView will throw NullPointerException.
        onAirView = null;
        timer.cancel();
        timer.purge();
        timer = null;
    }


    private void paintAds(List<DirectAd> circularAds, List<DirectAd> rectangularImages) {
        this.circularAds = circularAds;
        // A new list shorter than the next index starts again from its first ad.
        if (circularAdCounter >= circularAds.size()) circularAdCounter = 0;
        // The previous timer is cancelled, so only one rotation runs at a time.
        if (timer != null)
            timer.cancel();


        timer = new Timer("TweetCollectorTimer");
        final MyAddsTimer task = new MyAddsTimer();
        // The first tick comes after 200 ms, then one every 6000 ms.
        timer.schedule(task, 200L, 6000L);
    }


    @Override
    public void onResume() {
        paused = false;
        if (onAirView.getFragmentListener() != null)
            onAirView.getFragmentListener().requestStatusUpdate();
    }

    @Override
    public void onPause() {
        paused = true;
    }




    @Override
    public void nextPrevButtonPressed(boolean next) {
        if (next){
            if (onAirView.getFragmentListener()!=null)
                onAirView.getFragmentListener().nextButtonPressed();
        }
        else{
            if (onAirView.getFragmentListener()!=null)
                onAirView.getFragmentListener().prevButtonPressed();
        }
    }

    @Override
    public void playButtonPressed() {
        if (onAirView.getFragmentListener()!=null)
            onAirView.getFragmentListener().playButtonPressed();
    }

    @Override
    public void onAirButtonPressed() {
        if (onAirView.getFragmentListener()!=null)
            onAirView.getFragmentListener().onAirButtonPressed();
    }

    @Override
    public void increaseCircularAdCounter() {
        // Wraps around at the end of the list: with 3 ads, 2 becomes 3, which is reset to 0.
        circularAdCounter++;
        if (circularAds.size() <= circularAdCounter) {
            circularAdCounter = 0;
        }
    }


    /**
     * Each tick hands the view the current ad and its index, with no rectangular ad and a tag of
     * -1.
     */
    private class MyAddsTimer extends TimerTask {

        public MyAddsTimer() {
            super();
        }

        @Override
        public void run() {
            // Runs on the timer thread; the view posts the UI work itself. Needs a non-empty
            // circularAds list or get throws. A tick that meets finished() shows nothing.
            OnAirFragmentContract view = onAirView;
            if (view != null) view.adsTimerNotified(circularAds.get(circularAdCounter),circularAdCounter,null,-1);
        }
    }

}
