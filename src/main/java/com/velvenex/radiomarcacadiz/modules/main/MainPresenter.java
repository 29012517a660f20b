/*
 * Connects the main screen to a bound PlayerService and turns view events into calls on the
 * service and on PodcastsHelper. The constructor starts the bind; once onServiceConnected delivers
 * the service, the presenter registers itself for playback callbacks and forwards them to the
 * fragment tagged OnAir while section 0 is current. A background SeekBarHandler polls the service
 * once a second and pushes playback progress to that fragment. Remote podcast pages and downloads
 * are requested through PodcastsHelper, which reports back through the listener methods here.
 * finish() must run last: it stops and unbinds the service and clears the view, and after that the
 * download callbacks return early.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.AdsHelper;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.PodcastsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;
import com.velvenex.radiomarcacadiz.modules.main.entities.PodcastDownloadListener;
import com.velvenex.radiomarcacadiz.modules.main.entities.RemotePodcastsRetrieveListener;
import com.velvenex.radiomarcacadiz.modules.onair.OnAirFragment;
import com.velvenex.radiomarcacadiz.modules.player.IPlayback;
import com.velvenex.radiomarcacadiz.modules.player.PlayerChannel;
import com.velvenex.radiomarcacadiz.modules.player.PlayerService;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;
import java.util.Locale;

/**
 * Presenter (MVP) of the main activity.
 * What to do when specific events occur throughout the app.
 */
public class MainPresenter implements MainPresenterContract, RemotePodcastsRetrieveListener, PodcastDownloadListener, IPlayback.Callback {

    /**
     * Index of the section on screen. Section 0 is the one in which every player update looks up
     * the fragment tagged OnAir, so those updates skip the fragment while another section is
     * current. Choosing the podcast, Twitter or contact entries leaves this value unchanged.
     */
    private int currentSection;
    /**
     * The view this presenter drives. finish() sets it to null, which is why background and
     * download callbacks check it before use.
     */
    public MainActivityContract mainView;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so player actions
     * test it before calling the service.
     */
    private PlayerService mPlaybackService;
    /**
     * Set by paused() and cleared by resumed(). SeekBarHandler reads it once, before entering its
     * loop, so pausing does not stop a loop that is already running.
     */
    private boolean paused = false;
    /**
     * Page number passed to retrieveRemotePodcasts. It is reset to 1 on refresh, incremented on
     * infinite scroll, and reused unchanged when the remote tab finds no cached list.
     */
    private int remotePodcastsPage = 1;
    /**
     * The podcast tab chosen last (true means local). downloadFinishedOK reads it to reload the
     * same tab.
     */
    private boolean showingLocalPodcasts = false;

    /**
     * True from the constructor's bindService until unsubscribe's unbindService, so a second
     * unsubscribe call does not unbind again.
     */
    private boolean mIsServiceBound;


    /**
     * The mConnection field initializer runs before this constructor body, so bindService receives
     * a non-null connection object.
     */
    MainPresenter(MainActivityContract view) {
        this.mainView = view;

        // Bind to PlaybackService
        mainView.getContext().bindService(new Intent(mainView.getContext(), PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested rather than in onServiceConnected, so unsubscribe
        // still unbinds if the connection was never delivered.
        mIsServiceBound = true;
    }//constructor


    @Override
    public void initialized() {
        // Starts on section 0, which loads its fragment through sectionSelected and makes it the
        // current section.
        sectionSelected(0);
    }

    @Override
    public void resumed() {
        paused = false;
    }

    @Override
    public void finish() {
        // The visualizer lives in the OnAir fragment, which is only looked up while section 0 is
        // current.
        if(currentSection == 0) {
            // Pause the graphic equalizer
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (fragment != null) {
                fragment.pauseVisualizer();
            }
        }
        // Stop, unbind and unregister all run while mainView is still set, because unsubscribe()
        // needs its context. The service is null until onServiceConnected has delivered it.
        if (mPlaybackService != null) mPlaybackService.stopSelf();

        // unsubscribe calls mainView.getContext(), so it has to run before mainView is cleared two
        // lines below.
        unsubscribe();
        // Removes this presenter from the service's callback registrations, so the service is not
        // left holding a callback whose view is about to be null.
        if (mPlaybackService != null) mPlaybackService.unregisterCallback(this);
        mainView = null;
    }

    @Override
    public void paused() {
        paused = true;
    }

    @Override
    public void backPressed() {
        // Tells the view whether the user is on section 0 when back is pressed. What the view does
        // with that flag is up to the view.
        mainView.finish(currentSection == 0);
    }

    @Override
    public void slidingMenuOpened() {
    }

    @Override
    public void urlNotifPressed(String url) {
        //go to URL
        try {
            ((AppCompatActivity)mainView).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe() {
        // The flag keeps unbindService from being called twice for a single bind.
        if (mIsServiceBound) {
            mainView.getContext().unbindService(mConnection);
            mIsServiceBound = false;
        }
    }

    @Override
    public void slidingMenuClosed() {
    }


    /* ******************************************************* */
    /* -------- PLAYER SERVICE AND MEDIA SESSION -------- */
    /* ******************************************************* */

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The binder is cast to PlayerService.LocalBinder to get the service object directly,
            // so its methods can be called without IPC.
            mPlaybackService = ((PlayerService.LocalBinder) service).getService();
            // From this point on, the IPlayback.Callback methods in this class start receiving
            // playback events.
            mPlaybackService.registerCallback(MainPresenter.this);
        }//onServiceConnected

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The service is unregistered before the reference is cleared, because once it is null
            // it can no longer be reached.
            mPlaybackService.unregisterCallback(MainPresenter.this);
            mPlaybackService = null;
        }//onServiceDisconnected
    };//mConnection


    /**
     * Background task that runs on the thread pool. While the service reports playing, it sleeps
     * one second and then publishes progress. It ends when playback stops, when the view is
     * cleared, or when the caught NullPointerException fires because the service is null.
     */
    private class SeekBarHandler extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // paused and the first isPlaying check gate entry only. The while condition
                // re-checks the view and the playing state on every pass.
                if (!paused && mainView != null && mainView.getContext() != null && mPlaybackService.isPlaying()) {
                    while (mainView != null && mainView.getContext() != null && mPlaybackService.isPlaying()) {
                        try {
                            // If sleep throws, for example when the thread is interrupted, the
                            // exception is printed and progress is still published for that pass.
                            Thread.sleep(1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        publishProgress();
                    }
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

            return null;
        }//doInBackground

        @Override
        protected void onProgressUpdate(Void... params) {

            // finish() may clear the view between publishProgress and delivery here, so the view
            // is checked again before use.
            if (mainView != null && mainView.getContext() != null) {
                ((AppCompatActivity) mainView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mainView != null && mainView.getContext() != null) {
                            try {
                                // Progress is only drawn while section 0, the section holding the
                                // OnAir fragment, is current.
                                if (currentSection == 0) {
                                    OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                                    if (fragment != null) {
                                        // The first argument is a percentage: progress 30 with
                                        // duration 120 gives 30 * 100 / 120 = 25.0. It is followed
                                        // by the raw progress and duration, a constant 0f, and
                                        // whether the channel is streaming.
                                        fragment.updateProgress(mPlaybackService.getProgress() * 100.0F / mPlaybackService.getDuration(),
                                                mPlaybackService.getProgress(), mPlaybackService.getDuration(), 0f,
                                                mPlaybackService.getPlayerChannel() == PlayerChannel.STREAMING);
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                        }//mainView
                    }//run
                });
            }//mainView
        }//onProgressUpdate

    }//SeekBarHandler



    /* ******************************************************* */
    /* -------- SLIDING MENU EVENTS -------- */
    /* ******************************************************* */

    @Override
    public void sectionSelected(int section) {

        // Any section other than podcast, Twitter or contact becomes current and gets its fragment
        // loaded. Twitter falls through every branch and does nothing.
        if (section != MainActivity.PODCAST_SECTION && section != MainActivity.TWITTER_SECTION && section != MainActivity.CONTACT_SECTION) {
            currentSection = section;
            mainView.loadFragment(section);
        } else if (section == MainActivity.PODCAST_SECTION) {
            // Podcasts open through the view without changing currentSection, so the section shown
            // before stays current for player updates.
            mainView.podcastsSelected();

        } else if (section == MainActivity.CONTACT_SECTION) {
            try {
                String versionName;
                try {
                    // The version shown in the contact dialog comes from the app's package info.
                    // If the package lookup fails, "?" is used instead.
                    versionName = RadioApplication.getInstance().getPackageManager().getPackageInfo(RadioApplication.getInstance().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    versionName = "?";
                }
                mainView.showContactDialog(versionName);
            } catch (ActivityNotFoundException ex) {
                // If showing the contact dialog throws ActivityNotFoundException, the user gets an
                // email-problem toast instead.
                ex.printStackTrace();
                Toast.makeText(mainView.getContext(), R.string.error_email_intent_problem, Toast.LENGTH_LONG).show();
            }
        }
    }//sectionSelected

    @Override
    public void setCurFrag(int curFrag) {
        // Lets the view report the section actually on screen, keeping the section-0 checks in
        // step with fragment changes made outside sectionSelected.
        currentSection = curFrag;
    }//setCurFrag


    @Override
    public void twitterLoginOK(TwitterSession session) {
    }//twitterLoginOK

    @Override
    public void twitterLoginKO() {
    }//twitterLoginKO

    @Override
    public void twitterLoginButtonPressed() {
    }



    /* ******************************************************* */
    /* -------- PLAYER EVENTS -------- */
    /* ******************************************************* */

    @Override
    public void playButtonPressed() {
        if (mPlaybackService != null) {
            // Pausing needs both conditions. A player that reports playing but has progress 0 goes
            // to the play branch instead.
            if (mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0) {
                mPlaybackService.pause();
            } else {
                // Local podcasts play without any network check. Any other channel plays only if
                // checkConnectivity is true; the short-circuit means connectivity is never checked
                // for local playback.
                if ((mPlaybackService.getPlayerChannel() != PlayerChannel.LOCAL_PODCAST && RESTHelper.getInstance().checkConnectivity(mainView.getContext())) || mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                    mPlaybackService.play(mainView.getContext());
                } else {
                    Toast.makeText(mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
                }
            }//else..isPlaying && getProgress
        } else {
            // Reached when the bind has not delivered the service yet.
            Toast.makeText(mainView.getContext(), R.string.not_binded, Toast.LENGTH_LONG).show();
        }//else..no mPlaybackService
    }

    @Override
    public void nextButtonPressed() {

        if (mPlaybackService != null) {
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {

                //1. Get the vector of local podcasts
                List<Podcast> podcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                // With zero or one podcast there is nothing to switch to, so the button does
                // nothing.
                if (podcasts.size() > 1) {
                    //At least 2 podcasts to switch between
                    Podcast actualPodcast = mPlaybackService.playingPodcast;

                    //get the current position
                    int position = 0;
                    // The current podcast is found by comparing MP3 URLs. If no entry matches,
                    // position ends equal to the list size.
                    for (Podcast podcast : podcasts) {
                        if (TextUtils.equals(podcast.getMP3URL(), actualPodcast.getMP3URL())) {
                            break;
                        }
                        position++;
                    }//for

                    //get the next one
                    if (position >= 0 && position < podcasts.size() - 1) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), podcasts.get(position + 1));
                    } else if (position >= 0) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), podcasts.get(0));
                    }
                }
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {

                //1. Get the vector of remote podcasts
                List<Podcast> podcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                // Same lookup as the local branch, but over the remote list and using
                // playRemotePodcast.
                if (podcasts.size() > 1) {
                    //At least 2 podcasts to switch between
                    Podcast actualPodcast = mPlaybackService.playingPodcast;

                    //get the current position
                    int position = 0;
                    for (Podcast podcast : podcasts) {
                        if (TextUtils.equals(podcast.getMP3URL(), actualPodcast.getMP3URL())) {
                            break;
                        }
                        position++;
                    }//for

                    //get the next one
                    if (position >= 0 && position < podcasts.size() - 1) {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), podcasts.get(position + 1));
                    } else {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), podcasts.get(0));
                    }
                }

            }//local podcast : remote podcast
        }//not null
    }//nextButtonPressed

    @Override
    public void prevButtonPressed() {

        if (mPlaybackService != null) {
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {

                //1. Get the vector of local podcasts
                List<Podcast> podcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                // As in nextButtonPressed, fewer than two podcasts leaves playback unchanged.
                if (podcasts.size() > 1) {
                    //At least 2 podcasts to switch between
                    Podcast actualPodcast = mPlaybackService.playingPodcast;

                    //get the current position
                    int position = 0;
                    for (Podcast podcast : podcasts) {
                        if (TextUtils.equals(podcast.getMP3URL(), actualPodcast.getMP3URL())) {
                            break;
                        }
                        position++;
                    }//for

                    //get the previous one
                    if (position >= 1 && position < podcasts.size()) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), podcasts.get(position - 1));
                    } else if (position >= 0) {
                        mPlaybackService.playLocalPodcast(mainView.getContext(), podcasts.get(podcasts.size() - 1));
                    }
                }
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {

                //1. Get the vector of remote podcasts
                List<Podcast> podcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                if (podcasts.size() > 1) {
                    //At least 2 podcasts to switch between
                    Podcast actualPodcast = mPlaybackService.playingPodcast;

                    //get the current position
                    int position = 0;
                    for (Podcast podcast : podcasts) {
                        if (TextUtils.equals(podcast.getMP3URL(), actualPodcast.getMP3URL())) {
                            break;
                        }
                        position++;
                    }//for

                    //get the previous one
                    if (position >= 1 && position < podcasts.size()) {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), podcasts.get(position - 1));
                    } else {
                        mPlaybackService.playRemotePodcast(mainView.getContext(), podcasts.get(podcasts.size() - 1));
                    }
                }

            }//local podcast : remote podcast
        }//not null
    }//prevButtonPressed

    @Override
    public void onAirButtonPressed() {
        if (mPlaybackService != null) {
            // Live streaming always needs connectivity. The stream URL comes from ConstantsHelper
            // for the current context.
            if (RESTHelper.getInstance().checkConnectivity(mainView.getContext())) {
                mPlaybackService.playStreaming(mainView.getContext(), ConstantsHelper.getInstance().getStreamingURL(mainView.getContext()));
            } else {
                Toast.makeText(mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
            }
        }//mPlaybackService
    }//onAirButtonPressed

    @Override
    public void progressChanged(int progress) {
        // A seek is applied only when the service is playing with progress above 0, the same test
        // the play button uses to decide to pause.
        if (mPlaybackService != null && mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0) {
            mPlaybackService.seekTo(progress);
        }
    }

    @Override
    public void onAnouncementPressed(boolean circular, int anouncementNumber) {

        // The flag picks which banner list to read. An index that is not below the list size is
        // ignored; otherwise the ad's link opens in an ACTION_VIEW activity.
        if (circular) {
            //circular banner
            List<DirectAd> ads = AdsHelper.getInstance().getCircularImages();
            if (ads.size() > anouncementNumber) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(ads.get(anouncementNumber).getLinkURL()));
                mainView.getContext().startActivity(browserIntent);
            }
        } else {
            //rectangular banner
            List<DirectAd> ads = AdsHelper.getInstance().getRectangularImages();
            if (ads.size() > anouncementNumber) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(ads.get(anouncementNumber).getLinkURL()));
                mainView.getContext().startActivity(browserIntent);
            }
        }//rectangular banner
    }//onAnouncementPressed


    /* ******************************************************* */
    /* -------- CALLBACK METHODS FROM PLAYBACK SERVICE -------- */
    /* ******************************************************* */

    @Override
    public void requestStatusUpdate() {
        if(mPlaybackService != null){
            // The list stays null for channels other than the two podcast channels, for example
            // streaming, so prev and next are shown disabled.
            List<Podcast> podcastList = null;
            if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                podcastList = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
            } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                podcastList = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            }
            if (currentSection == 0) {
                OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                if (fragment != null) {
                    // The buttons are enabled only with more than one podcast, which matches the
                    // size > 1 test in nextButtonPressed and prevButtonPressed.
                    fragment.rePaintPrevNextButtons(podcastList != null && podcastList.size()>1);
                    fragment.showLoadingPointsAnimation(mPlaybackService.isLoading());
                    fragment.updatePlayToggle(mPlaybackService.isPlaying() && mPlaybackService.getProgress() > 0);
                }
            }
        }else{
            // With no service connected yet, prev and next are always turned off.
            if (currentSection == 0) {
                OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                if (fragment != null) {
                    fragment.rePaintPrevNextButtons(false);
                }
            }
        }
    }//requestStatusUpdate

    @Override
    public void onPlayStatusChanged(boolean playing) {

        // The play toggle is updated for both true and false. Everything else below runs only when
        // playback starts.
        if (currentSection == 0) {
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if(fragment != null){
                fragment.updatePlayToggle(playing);
            }
        }

        if (playing) {
            // Each playing=true event starts a new SeekBarHandler. Each handler exits on its own
            // once isPlaying turns false.
            startSeekbarHandler();

            if(mPlaybackService != null){
                List<Podcast> podcastList = null;
                if (mPlaybackService.getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                    podcastList = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
                } else if (mPlaybackService.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                    podcastList = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
                }
                if (currentSection == 0) {
                    OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
                    if(fragment != null){
                        // Same prev/next rule as requestStatusUpdate: more than one podcast on the
                        // current podcast channel.
                        fragment.rePaintPrevNextButtons(podcastList!=null && podcastList.size()>1);
                    }
                }
            }//not null PlaybackSerivce
        }
    }//onPlayStatusChanged

    private void startSeekbarHandler(){
        // executeOnExecutor with THREAD_POOL_EXECUTOR keeps this one-second loop off AsyncTask's
        // default serial executor, so it does not hold up other tasks started with execute().
        new SeekBarHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }//startSeekbarHandler

    @Override
    public void onComplete() {

    }

    @Override
    public void playerStarted() {
        if (currentSection == 0) {
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (fragment != null) {
                fragment.playerFinishedLoading();
                // Here the progress loop starts only if the OnAir fragment was found in section 0.
                startSeekbarHandler();
            }
        }
    }

    @Override
    public void playerStartedLoading() {
        if (currentSection == 0) {
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (fragment != null) {
                fragment.playerStartedLoading();
            }
        }//currentSection
    }//playerStartedLoading

    @Override
    public void playerSimpleFinishedLoading() {
        if (currentSection == 0) {
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (fragment != null) {
                fragment.playerSimpleFinishedLoading();
            }
        }//currentSection
    }//playerSimpleFinishedLoading

    @Override
    public void notifyError(String error) {
        //display error
        mainView.showError(error);

        // The error message reaches the view in any section. Only the OnAir fragment, when shown,
        // is also told that loading ended with an error.
        if (currentSection == 0) {
            OnAirFragment fragment = (OnAirFragment) ((AppCompatActivity) mainView.getContext()).getSupportFragmentManager().findFragmentByTag("OnAir");
            if (fragment != null) {
                fragment.playerFinishedLoadingWithError();
            }
        }//currentSection
    }//notifyError


    @Override
    public void podcastSelected(boolean local, int position) {

        if (local) {

            if (mPlaybackService != null) {
                // position indexes straight into the helper's local list. Local podcasts start
                // without a connectivity check.
                List<Podcast> podcasts = PodcastsHelper.getInstance(this.mainView.getContext()).getLocalPodcasts();
                mPlaybackService.playLocalPodcast(this.mainView.getContext(), podcasts.get(position));
            }
        } else {
            if (mPlaybackService != null) {
                // Remote podcasts need connectivity. Without it a toast is shown, but the right
                // menu is still toggled below.
                if (RESTHelper.getInstance().checkConnectivity(this.mainView.getContext())) {
                    List<Podcast> podcasts = PodcastsHelper.getInstance(this.mainView.getContext()).getRemotePodcasts();
                    mPlaybackService.playRemotePodcast(this.mainView.getContext(), podcasts.get(position));
                } else {
                    Toast.makeText(this.mainView.getContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
                }
            }
        }//remote podcast

        // The right menu is toggled whether or not playback was started, including when the
        // service was null.
        if (this.mainView != null) {
            mainView.toggleRightMenu();
        }//mainView

    }//podcastSelected


    /* ******************************************************* */
    /* -------- PODCASTS -------- */
    /* ******************************************************* */

    @Override
    public void podcastDownloadSelected(boolean local, int position) {
        if (local) {
            // Pressing the action on a local item deletes that podcast. A toast reports the
            // result, and then the local list is reloaded.
            boolean deleted = PodcastsHelper.getInstance(mainView.getContext()).deleteLocalPodcast(position, mainView.getContext());
            Toast.makeText(mainView.getContext(), deleted ? R.string.local_podcast_deleted_ok : R.string.local_podcast_deleted_ko, Toast.LENGTH_LONG).show();

            //Refresh view
            List<Podcast> podcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            // With podcasts left the list is set and the empty view hidden; otherwise only the
            // empty view is shown.
            if (podcasts.size() > 0) {
                mainView.setPodcasts(true, podcasts);
                mainView.showPodcastsEmptyView(false, true);
            } else {
                mainView.showPodcastsEmptyView(true, true);
            }
        } else {
            // Pressing the action on a remote item starts a download only if the podcast is not
            // already on the device. This presenter is passed as the listener, so it receives the
            // percent and finish callbacks.
            boolean downloaded = PodcastsHelper.getInstance(mainView.getContext()).isRemotePodcastDownloaded(position);
            if (downloaded) {
                Toast.makeText(mainView.getContext(), R.string.podcast_already_downloaded, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mainView.getContext(), R.string.download_started, Toast.LENGTH_LONG).show();
                PodcastsHelper.getInstance(mainView.getContext()).downloadRemote(mainView.getContext(), position, this);
            }
        }//remote
    }//podcastDownloadSelected

    @Override
    public void downloadFinishedOK(String podcastTitle) {
        // A download may end after finish() has dropped the view.
        if (mainView == null) return;
        if (podcastTitle != null) {
            // The title is put into the localized success string. A null title uses the second
            // message, which has no title.
            Toast.makeText(mainView.getContext(), String.format(Locale.getDefault(), mainView.getContext().getString(R.string.podcast_download_ok), podcastTitle), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainView.getContext(), mainView.getContext().getString(R.string.podcast_download_ok_2), Toast.LENGTH_LONG).show();
        }

        // Refresh the podcast list currently shown
        if(showingLocalPodcasts){
            podcastsSegmentedControlValueChanged(false);
            podcastsSegmentedControlValueChanged(true);
        }else{
            podcastsSegmentedControlValueChanged(true);
            podcastsSegmentedControlValueChanged(false);
        }
    }//downloadFinishedOK

    @Override
    public void downloadFinishedKO(String podcastTitle) {
        if (mainView == null) return;
        if (podcastTitle != null) {
            Toast.makeText(mainView.getContext(), String.format(Locale.getDefault(), mainView.getContext().getString(R.string.podcast_download_ko), podcastTitle), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainView.getContext(), mainView.getContext().getString(R.string.podcast_download_ko_2), Toast.LENGTH_LONG).show();
        }
    }//downloadFinishedKO

    @Override
    public void downloadPercentChanged(int position, float percent) {
        if (mainView != null) {
            mainView.podcastDownloadPercentChanged(position, percent);
        }
    }//downloadPercentChanged

    @Override
    public void podcastsSegmentedControlValueChanged(boolean local) {//true = show local

        // This is recorded before either branch runs, so downloadFinishedOK can tell which tab is
        // on screen.
        showingLocalPodcasts = local;

        if (local) {

            //Local
            mainView.hidePodcastsRecyclerView(false);

            List<Podcast> localPodcasts = PodcastsHelper.getInstance(mainView.getContext()).getLocalPodcasts();
            if (localPodcasts.size() > 0) {
                mainView.setPodcasts(true, localPodcasts);
                mainView.showPodcastsEmptyView(false, true);
            } else {
                mainView.showPodcastsEmptyView(true, true);
            }
        } else {

            //Remote
            mainView.hidePodcastsRecyclerView(true);

            List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
            // A null remote list means nothing has been fetched yet, so the current page is
            // requested and the result arrives in remotePodcastsOK or remotePodcastsKO. An empty,
            // already fetched list shows the empty view instead.
            if (remotePodcasts == null) {
                mainView.showRemotePodcastsLoading(true, false);
                PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
            } else {
                if (remotePodcasts.size() == 0) {
                    mainView.showPodcastsEmptyView(true, false);
                } else {
                    mainView.showPodcastsEmptyView(false, false);
                    mainView.showRemotePodcastsLoading(false, false);
                    mainView.setPodcasts(false, remotePodcasts);
                }
            }

        }//remote
    }//podcastsSegmentedControlValueChanged

    @Override
    public void refreshingPodcastsRecyclerView() {
        // A refresh restarts at page 1, so remotePodcastsOK replaces the whole list instead of
        // appending.
        remotePodcastsPage = 1;

        mainView.showRemotePodcastsLoading(true, true);
        PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
    }//refreshingPodcastsRecyclerView

    @Override
    public void infiniteScrollingPodcastsRecyclerView() {
        // Each scroll asks for the next page. For example, after pages 1 and 2 have loaded, the
        // next scroll requests page 3.
        remotePodcastsPage++;

        mainView.showRemotePodcastsLoading(true, false);
        PodcastsHelper.getInstance(mainView.getContext()).retrieveRemotePodcasts(this, remotePodcastsPage);
    }//infiniteScrollingPodcastsRecyclerView


    @Override
    public void remotePodcastsOK(List<Podcast> podcastList, int page) {

        //Hidde loading
        mainView.showRemotePodcastsLoading(false, false);

        //Update view
        List<Podcast> remotePodcasts = PodcastsHelper.getInstance(mainView.getContext()).getRemotePodcasts();
        // Emptiness is judged on the helper's full remote list, not on the page just received in
        // podcastList.
        if (remotePodcasts == null || remotePodcasts.size() == 0) {
            mainView.showPodcastsEmptyView(true, false);
        } else {
            mainView.showPodcastsEmptyView(false, false);
            // Page 1 sets the whole list from the helper. Later pages insert only the items just
            // received; for example, page 3 appends only its own entries.
            if (page == 1) {
                mainView.setPodcasts(false, remotePodcasts);
            } else {
                mainView.insertRemotePodcasts(podcastList);
            }
        }//isEmpty
    }//remotePodcastsOK

    /**
     * The error text is not shown. Loading is hidden and the empty view is displayed in the remote
     * tab.
     */
    @Override
    public void remotePodcastsKO(String error) {

        //Hide loading
        mainView.showRemotePodcastsLoading(false, false);

        //Hide recycler
        mainView.showPodcastsEmptyView(true, false);
    }//remotePodcastsKO

}//MainPresenter
