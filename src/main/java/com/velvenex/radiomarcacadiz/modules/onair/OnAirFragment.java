/*
 * Runs the radio's on-air screen: a play/pause button that swaps with a loading spinner, prev/next
 * buttons, a circular ad image inside a circular seek bar, elapsed and total time, and a slogan
 * line. Button taps go to the presenter, which forwards them to the OnAirFragmentListener given
 * through setFragListener, while ad taps and user seeks go to that listener directly. The
 * presenter calls back through OnAirFragmentContract. Calls that may arrive off the main thread
 * are posted to the activity's UI thread and first check isAdded and act, so they do nothing once
 * the fragment is detached. The presenter is built in onCreate, before the views are bound and
 * initialized in onViewCreated.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.customviews.CircularSeekBar;
import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class OnAirFragment extends Fragment implements OnAirFragmentContract {
    @BindView(R.id.playPause)
    IconTextView playPauseIconTextView;
    @BindView(R.id.prev)
    IconTextView prevIconTextView;
    @BindView(R.id.next)
    IconTextView nextIconTextView;
    @BindView(R.id.loadingView) AVLoadingIndicatorView loadingView;
    @BindView(R.id.detailsTitle) TextView detailsTitle;
    @BindView(R.id.circularSeekBar) CircularSeekBar circularSeekBar;
    @BindView(R.id.album_art) ImageView circularImageView;
    @BindView(R.id.current_time_textview) TextView currentTimeTextView;
    @BindView(R.id.total_time_textview) TextView totalTimeTextView;
    @BindView(R.id.circle_container) RelativeLayout circleContainer;
    @BindView(R.id.pulsator) PulsatorLayout pulsatorLayout;

    private OnAirPresenterContract presenter;
    /**
     * Set by setFragListener and null until then; the presenter and the seek callback skip a null
     * listener, and the album-art tap catches the resulting NullPointerException.
     */
    private OnAirFragmentListener onAirFragmentListener;

    /**
     * Index of the circular ad now on screen, copied on each ad tick; it stays -1 until the first
     * tick and is passed along with album-art taps.
     */
    private int circularAdTag = -1;
    /**
     * Holds the last value applied by showLoadingPointsAnimation, so playerSimpleFinishedLoading
     * only hides a spinner that is actually up.
     */
    private boolean showingLoadingAnimation = false;


    public OnAirFragment() {
        super();
    }

    /**
     * The attached activity, null before onAttach and after onDetach; the posted Runnables test it
     * both before posting and inside run, because the fragment can detach in between.
     */
    private Activity act;

    public void setFragListener(OnAirFragmentListener onAirFragmentListener) {
        this.onAirFragmentListener = onAirFragmentListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            act=(Activity) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        act = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so onViewCreated and every later lifecycle call can
        // reach it.
        presenter = new OnAirPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_air, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initialized, because the presenter writes the slogan straight
        // into detailsTitle.
        ButterKnife.bind(this, view);
        if (presenter!=null){
            presenter.initialized();
        }

        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Only changes flagged as coming from the user are forwarded, so progress set in
                // code by updateProgress is not sent back as a seek.
                if (fromUser && onAirFragmentListener != null){
                    onAirFragmentListener.progressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }
        });

        pulsatorLayout.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming also tells the main activity's presenter that screen 0 is current; the cast
        // requires the host to be a MainActivity.
        presenter.onResume();
        ((MainActivity)act).getPresenter().setCurFrag(0);
    }


    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)act).getPresenter().setCurFrag(0);
        presenter.onStart();

        // Each start adds a one-shot listener: on the next layout pass it sets the container's
        // width and height to its current height, making it square, then removes itself so the
        // resize happens only once.
        circleContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleContainer.getLayoutParams();
                        layoutParams.width = circleContainer.getHeight();
                        layoutParams.height = circleContainer.getHeight();
                        circleContainer.setLayoutParams(layoutParams);
                        circleContainer.requestLayout();
                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // systems need the earlier, differently spelled method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            circleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            circleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }



    @Override
    public void onStop() {
        // The presenter is paused first, then onStop unregisters it from EventBus.
        presenter.onPause();
        presenter.onStop();
        super.onStop();
    }

    @Override
    public Context getContext(){
        return act;
    }
    @Override
    public OnAirFragmentListener getFragmentListener(){
        return onAirFragmentListener;
    }

    @Override
    public void updateRadioSlogan(String slogan) {
        detailsTitle.setText(slogan);
    }


    public void updatePlayToggle(final boolean isPlaying){
        if (isAdded()){
            // If the spinner was showing, the button comes back and the spinner is hidden before
            // the icon is set.
            if (playPauseIconTextView.getVisibility() == View.GONE){
                playPauseIconTextView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }

            // While playing, the button shows the pause icon; otherwise it shows the play icon.
            String text = getString(isPlaying ? R.string.iconify_ii_pause : R.string.iconify_ii_play);
            playPauseIconTextView.setText(text);
        }
    }

    @OnClick(R.id.album_art)
    public void circularMusicProgressBarButtonPressed(){
        // With no listener set, the NullPointerException is caught and printed, so the tap does
        // nothing.
        try {
            onAirFragmentListener.onAnouncementPressed(true, circularAdTag);
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    // touches outside the circular image are consumed so they don't trigger a click
    @OnTouch(R.id.album_art)
    public boolean circularMusicProgressBarButtonTouched(View v, MotionEvent event) {
        return !isInsideCircle(v, new Point(Math.round(event.getX()), Math.round(event.getY())));
    }

    /**
     * Compares the squared distance from the view's centre with the squared half-width, using
     * integer halves. For a 200x200 view, a touch at (150,150) gives 2500+2500=5000 < 10000 and
     * counts as inside; a touch at (190,190) gives 16200 and counts as outside, so that touch is
     * consumed.
     */
    private boolean isInsideCircle( View v, Point point ) {
        return (int) Math.round( Math.pow( point.x - ( v.getWidth() / 2 ), 2 ) +
                Math.pow( point.y - ( v.getHeight() / 2 ), 2 ) ) <
                Math.pow( v.getWidth() / 2, 2 );
    }



    @OnClick(R.id.playPause)
    public void playPauseButtonPressed(){
        presenter.playButtonPressed();
    }

    @OnClick(R.id.next)
    public void nextButtonPressed(){
        presenter.nextPrevButtonPressed(true);
    }
    @OnClick(R.id.prev)
    public void prevButtonPressed(){
        presenter.nextPrevButtonPressed(false);
    }

    @OnClick(R.id.onair_textview)
    public void onAirButtonPressed(){
        presenter.onAirButtonPressed();
    }


    @Override
    public void pauseVisualizer() {
        // Acts only while attached; finished cancels the presenter's ad timer and drops its
        // reference to this view.
        if (isAdded()){
            presenter.finished();
        }
    }

    @Override
    public void resumeVisualizer() {
    }

    @Override
    public void setTitle(String title){

    }

    @Override
    public void rePaintPrevNextButtons(boolean enabled){
        // Only the text colour changes, white when enabled and black when not; the click handlers
        // stay attached either way.
        if (isAdded()){
            if (enabled) {
                prevIconTextView.setTextColor(Color.WHITE);
                nextIconTextView.setTextColor(Color.WHITE);
            } else {
                prevIconTextView.setTextColor(Color.BLACK);
                nextIconTextView.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void adsTimerNotified(final DirectAd circular, final int circularAdCounter, final DirectAd rectangular, final int rectangularAdTag){
        // Ticks come from the presenter's timer thread, so all view work is posted to the UI
        // thread.
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag is stored even when circular is null, so the next album-art tap
                    // reports this index.
                    OnAirFragment.this.circularAdTag = circularAdCounter;
                    if (act != null) {
                        // Glide loads the ad image cropped to a circle into the album-art view.
                        if ( circular!=null)
                            Glide.with(act).load(circular.getImageURL()).circleCrop().into(circularImageView);
                    }
                    // Advancing the presenter's index after this ad is handled means the next tick
                    // shows the following ad.
                    presenter.increaseCircularAdCounter();
                }
            });
        }
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    /**
     * Shows the pause icon and swaps in the spinner; showLoadingPointsAnimation posts again, but
     * runOnUiThread runs a Runnable at once when already on the UI thread.
     */
    public void playerStartedLoading(){
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        playPauseIconTextView.setText(R.string.iconify_ii_pause);
                        showLoadingPointsAnimation(true);
                    }
                }
            });
        }
    }
    /**
     * Hides the spinner only if one is up and leaves the icon text unchanged.
     */
    public void playerSimpleFinishedLoading(){
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        if (showingLoadingAnimation)
                            showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }

    /**
     * Loading succeeded: the pause icon is set and the spinner hidden.
     */
    public void playerFinishedLoading(){
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        playPauseIconTextView.setText(R.string.iconify_ii_pause);
                        showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }
    /**
     * Loading failed: the play icon returns and the spinner is hidden.
     */
    public void playerFinishedLoadingWithError(){
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        playPauseIconTextView.setText(R.string.iconify_ii_play);
                        showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }

    /**
     * Paused: the play icon is shown and any spinner removed.
     */
    public void playerPaused(){
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        playPauseIconTextView.setText(R.string.iconify_ii_play);
                        showLoadingPointsAnimation(false);
                    }
                }
            });
        }
    }

    /**
     * A single formatter shared by every updateProgress call; it turns millisecond positions into
     * clock-style text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());


    public void updateProgress(final float currentPercentage, final long currentPos, final long totalPos, final float bufferedPercentage,
                               final boolean streaming){
        if (isAdded()){
            // With GMT there is no zone offset, so 3,725,000 ms formats as 01:02:05; since HH is
            // an hour of the day, 90,000,000 ms wraps to 01:00:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            currentTimeTextView.setText(sdf.format(new Date(currentPos)));
            // A total of zero or less makes the total field repeat the elapsed text.
            if (totalPos > 0) {
                totalTimeTextView.setText(sdf.format(new Date(totalPos)));
            } else {
                totalTimeTextView.setText(currentTimeTextView.getText());
            }

                    // The percentage is truncated, so 42.9 sets progress 42.
                    circularSeekBar.setProgress((int) currentPercentage);
        }

    }

    @Override
    public void showLoadingPointsAnimation(boolean show){
        // May be called from any thread; the UI-thread post sets showingLoadingAnimation and shows
        // either the spinner or the button, never both.
        if (act!=null && isAdded()){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null){
                        showingLoadingAnimation = show;
                        playPauseIconTextView.setVisibility(show ? View.GONE : View.VISIBLE);
                        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

}
