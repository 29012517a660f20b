/*
 * Shows a splash screen with an animated logo and two promotional images, then opens MainActivity
 * after five seconds, or at once when the screen is launched with a "url" extra. onCreate binds
 * the views, starts the logo animations and loads image addresses kept in SharedPreferences. While
 * the "regisIspot" flag is unset or true, it also registers the messaging token through
 * RESTHelper, which reports back through addUserOK or addUserKO. onStart and onStop own the
 * delayed runnable. Both routes to MainActivity go through startIntentToMain, whose ended flag
 * keeps a late timer tick from opening it a second time. Tapping either image opens the link
 * stored for it.
 */
package com.velvenex.radiomarcacadiz.modules.splash;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.interfaces.ISpotAddUserListener;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

public class SplashActivity extends AppCompatActivity implements ISpotAddUserListener
{

    /**
     * Set by startIntentToMain. The runnable checks it, so a tick that fires after the hand-off
     * has already happened does nothing.
     */
    private boolean ended = false;
    /**
     * Created during activity construction on the main thread, so the posted runnable also runs on
     * the main thread.
     */
    private Handler handler = new Handler();
    private Runnable goToMainRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!ended)
            {
                startIntentToMain();
            }
        }
    };


    @BindView(R.id.logo_intro)
    ImageView rectangleImageView;

    @BindView(R.id.logo_intro_square)
    ImageView squareImageView;

    @BindView(R.id.intro_logo)
    ImageView imgRadio;
    /**
     * Link taken from the launching intent's "url" extra. It is passed on to MainActivity and
     * cleared once it has been copied into that intent.
     */
    private String urlExtra;
    /**
     * Opened in onCreate on the preferences file named after the package. It holds the splash
     * image addresses, their links and the registration flag.
     */
    private SharedPreferences preferences;

    /**
     * Writes the token to the error log under the tag "tokenFirebase". Any exception is reported
     * to Crashlytics with its message, and String.valueOf turns a null message into "null".
     */
    private static void logToken(String token) {
        try {
            Log.e("tokenFirebase", token);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // The pulse animation and the Y-axis rotation run together on the same logo view.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.pulse);
        imgRadio.startAnimation(a);
        ObjectAnimator animator = ObjectAnimator.ofFloat(imgRadio, "rotationY", 0.0f, 360f);
        animator.setDuration(2000);
        // Fifteen repeats give sixteen turns of 2000 ms each, 32 seconds in all, which outlasts
        // the five-second hand-off.
        animator.setRepeatCount(15);

        animator.start();
        // Each image is loaded only when an address for it was stored earlier. Otherwise the view
        // keeps whatever the layout gave it.
        if (preferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE,null) != null) {
            Glide
                .with(this)
                .load(preferences.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE, ""))
                .into(squareImageView);
        }
        if (preferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE,null) != null) {
            Glide
                    .with(this)
                    .load(preferences.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, ""))
                    .into(rectangleImageView);
        }
        // The token arrives asynchronously; register the user once it is available
        if (preferences.getBoolean("regisIspot",true) && FirebaseMessaging.getInstance().getToken()!=null)
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> RESTHelper.getInstance().addUserIspot(this, token));

    }

    /**
     * The 5-second timer is posted on every onStart and removed on onStop, so coming back to this
     * screen posts the runnable again.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        handler.postDelayed(goToMainRunnable, 5000);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Removing the callback here means a splash left before five seconds never jumps to
        // MainActivity from the background.
        handler.removeCallbacks(goToMainRunnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // A launch carrying a "url" extra skips the wait: the pending timer is removed and
        // MainActivity opens at once with the link. Without that key, urlExtra keeps its previous
        // value, which is null on a fresh launch.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("url")) {
                urlExtra = getIntent().getExtras().getString("url");
            }
            if (urlExtra != null) {

                if(handler!=null && goToMainRunnable!=null) {
                    handler.removeCallbacks(goToMainRunnable);
                }
                startIntentToMain();
            }
        }
    }

    @OnClick(R.id.logo_intro)
    public void rectangularPressed(){
        // Opens the stored link in whichever app handles ACTION_VIEW. Nothing happens when no link
        // is stored.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (prefs.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL,null) != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(prefs.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, "")));
            startActivity(i);
        }
    }

    @OnClick(R.id.logo_intro_square)
    public void squarePressed(){
        // Works like rectangularPressed, but uses the square image's stored link.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (prefs.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL,null) != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(prefs.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, "")));
            startActivity(i);
        }
    }

    public void startIntentToMain()
    {
        // Marked before starting the activity, so a runnable still queued sees ended and returns.
        ended = true;
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        if (urlExtra != null) {
            intent.putExtra("url", urlExtra);
        }
        startActivity(intent);
        // The link is cleared only after it has been copied into the intent. finish closes the
        // splash so Back does not return to it.
        urlExtra = null;
        finish();
    }

    /**
     * Registration succeeded, so "regisIspot" is set to false and onCreate skips registration on
     * later launches.
     */
    @Override
    public void addUserOK(boolean addedOK) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("regisIspot", false);
        edit.apply();
    }

    /**
     * A failure leaves "regisIspot" untouched, so the next onCreate attempts registration again.
     */
    @Override
    public void addUserKO(String message) {

    }
}
