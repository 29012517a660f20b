/*
 * Shows the station's Twitter account inside MainActivity: its timeline, name, follower count and
 * picture, a button that follows or unfollows it, a login panel and a shortcut for composing a
 * mention. The session and REST client are shared through static accessors on ConstantTwitter;
 * onViewCreated and the login callback set them, and the follow button reads them. Requests made
 * through MyTwitterApiClient answer through the TwitterUserListener methods: each OK method
 * updates the views, and each KO method offers a retry dialog. The activity captured in onAttach
 * and cleared in onDetach is the context for the adapter, the composer, the image loads and the
 * dialogs.
 */
package com.velvenex.radiomarcacadiz.modules.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.twitter.ConstantTwitter;
import com.velvenex.radiomarcacadiz.helpers.twitter.Friendships;
import com.velvenex.radiomarcacadiz.helpers.twitter.MyTwitterApiClient;
import com.velvenex.radiomarcacadiz.helpers.twitter.TwitterUserListener;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.List;

public class TwitterFragment extends Fragment implements TwitterUserListener
{
    /**
     * Host activity while the fragment is attached, null otherwise. Several callbacks that can
     * arrive late check it before touching the UI.
     */
    private Activity act;


    @BindView(R.id.tweetFragmentSendTweet)
    TextView sentTweet;

    @BindView(R.id.twitter_login_button)
    TwitterLoginButton loginButton;

    @BindView(R.id.listViewTwitter)
    ListView twitterListView;

    @BindView(R.id.contentTwitterLogin)
    LinearLayout linearLayoutLogin;

    @BindView(R.id.textHastagTwitter)
    TextView textHastag;

    @BindView(R.id.textFollowTwitter)
    TextView textFollow;

    /**
     * Its label doubles as the follow state: when it reads SEGUIR a click follows the account, and
     * any other label makes a click unfollow.
     */
    @BindView(R.id.imgBtnSeguir)
    TextView textBtnFollow;

    /**
     * Background used while the account is followed; btnColorSeguir is used while it is not.
     */
    @BindDrawable(R.drawable.btn_dejar_twitter)
    Drawable btnColorDejar;

    @BindDrawable(R.drawable.btn_seguir_twitter)
    Drawable btnColorSeguir;

    @BindView(R.id.imgTwitterSeguir)
    ImageView imgTwitter;

    /**
     * Attaches an empty argument bundle; nothing in the fragment reads arguments.
     */
    public static TwitterFragment newInstance() {
        TwitterFragment fragment = new TwitterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this,view);
        // The active session decides the starting state. With a session, a client is built,
        // profile and follow state are requested and the login panel is hidden; without one, the
        // login panel is shown.
        ConstantTwitter.setSession(TwitterCore.getInstance().getSessionManager().getActiveSession());
        if(ConstantTwitter.getSession()!=null) {
            ConstantTwitter.setRestTwitter(new MyTwitterApiClient(ConstantTwitter.getSession()));
            ConstantTwitter.getRestTwitter().getUserData(this, ConstantTwitter.HAST_RADIO);
            ConstantTwitter.getRestTwitter().getIsFollow(this, ConstantTwitter.HAST_RADIO);
            linearLayoutLogin.setVisibility(View.GONE);
        }else{
            linearLayoutLogin.setVisibility(View.VISIBLE);

        }

        // A successful login hides the panel and stores the session and a client for the follow
        // button. Profile and follow state are fetched afterwards in onActivityResult.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                linearLayoutLogin.setVisibility(View.GONE);
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                ConstantTwitter.setSession(session);
                ConstantTwitter.setRestTwitter(new MyTwitterApiClient(session));
            }

            @Override
            public void failure(TwitterException exception) {
            linearLayoutLogin.setVisibility(View.VISIBLE);
            }
        });

        // The timeline lists the account's own tweets and is set up whether or not a user is
        // logged in.
        final UserTimeline userTimeline = new UserTimeline.Builder().screenName(ConstantTwitter.HAST_RADIO).build();

        // act is already set at this point, because onAttach runs before the view is created.
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(act)
                .setTimeline(userTimeline)
                .build();

        twitterListView.setAdapter(adapter);

        sentTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tweet composer with "@" plus HAST_RADIO already typed, so the user
                // starts a tweet addressed to the account.
                final TweetComposer.Builder builder = new TweetComposer.Builder( act)
                        .text("@"+ConstantTwitter.HAST_RADIO);
                builder.show();
            }
        });

        textBtnFollow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until a follow answer arrives, the label is whatever the layout set, so a click
                // follows only if that text matches SEGUIR.
                if(textBtnFollow.getText().equals(ConstantTwitter.SEGUIR)) {
                    ConstantTwitter.getRestTwitter().setFollowCreate(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                }else{
                    ConstantTwitter.getRestTwitter().setFollowDestroy(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                }
            }
        });
    }

    /**
     * Inflates the layout and reports the section; binding and all other setup happen in
     * onViewCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_twitter, container, false);
        // Reports the Twitter section to the presenter. The host is expected to be a MainActivity,
        // because the cast throws for any other activity.
        if (act != null) ((MainActivity) act).getPresenter().setCurFrag(MainActivity.TWITTER_SECTION);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; for any other context, act stays null.
        if (context instanceof Activity){
            this.act =(Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing act here is how late network answers detect that the fragment is gone.
        this.act = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the login button.
        loginButton.onActivityResult(requestCode, resultCode, data);

        // With request code 140 and RESULT_OK, profile and follow state are requested again using
        // a fresh client for the active session. The client stored in ConstantTwitter is not
        // replaced here.
        if(requestCode == 140 && resultCode == Activity.RESULT_OK) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            MyTwitterApiClient r = new MyTwitterApiClient(session);
            r.getUserData(this, ConstantTwitter.HAST_RADIO);
            r.getIsFollow(this, ConstantTwitter.HAST_RADIO);

        }
    }

    @Override
    public void twitterUserDataOK(User user) {
        // With screenName "radio" and followersCount 1200, the texts become "@radio" and "1200
        // Seguidores". Every "normal" in the picture address is swapped for "bigger", so
        // ".../pic_normal.jpg" becomes ".../pic_bigger.jpg".
        textHastag.setText(String.format("@%s", user.screenName));
        String followers = user.followersCount+" Seguidores";
        textFollow.setText(followers);
        // An answer that comes after the user has left (act null) loads no picture.
        if (act != null) Glide
            .with(act)
            .load(user.profileImageUrlHttps.replace("normal","bigger"))
            .centerCrop()
            .into(imgTwitter);
    }

    @Override
    public void twitterUserDataKO(String message) {
        // Each KO handler posts its dialog to the UI thread and shows it only while the fragment
        // is still added, and posts nothing once it is detached (act null); confirming retries
        // the failed request.
        final Activity activity =act;

        if (activity != null) activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // isAdded is checked again on the UI thread, because the fragment can be removed
                // between posting the runnable and running it.
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText("")
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {
                                // The retry builds a new client from the active session instead of
                                // reusing the one in ConstantTwitter.
                                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                                MyTwitterApiClient r = new MyTwitterApiClient(session);
                                r.getUserData(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                sDialog.dismissWithAnimation();
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {

                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
                }
        }});
    }

    @Override
    public void twitterFollowOK(JsonObject kind) {
        // Only a "following" value of true switches the label. A missing key or a false value
        // leaves the button unchanged.
        if(kind.get("following")!=null && kind.get("following").getAsBoolean()){
            textBtnFollow.setText(ConstantTwitter.DEJAR_SEGUIR);
            textBtnFollow.setBackground(btnColorDejar);
        }
    }

    @Override
    public void twitterFollowKO(String message) {
        // Unlike the profile and is-follow retries, this retry goes through the shared client
        // stored in ConstantTwitter.
        final Activity activity =act;

        if (activity != null) activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {
                                ConstantTwitter.getRestTwitter().setFollowCreate(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                sDialog.dismissWithAnimation();
                            }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {

                            sDialog.dismissWithAnimation();
                            }
                            })
                            .show();
                }
            }});
    }

    @Override
    public void twitterUnFollowOK(JsonObject kind) {
        // Switches back to SEGUIR only when the response contains "following" with the value false.
        if(kind.get("following")!=null && !kind.get("following").getAsBoolean()){
            textBtnFollow.setText(ConstantTwitter.SEGUIR);
            textBtnFollow.setBackground(btnColorSeguir);
        }
    }

    @Override
    public void twitterUnFollowKO(String message) {
        final Activity activity =act;

        if (activity != null) activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {
                                    // The retry repeats the unfollow through the shared
                                    // ConstantTwitter client.
                                    ConstantTwitter.getRestTwitter().setFollowDestroy(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {

                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }});
    }

    @Override
    public void twitterIsFollowOK(List<Friendships> kind) {
        // The account counts as followed if any entry lists "following" among its connections. An
        // empty list, or no such entry, sets the button to SEGUIR.
        boolean followe = false;
        for(Friendships frd : kind){
            if(frd.getConnections().contains("following")){
                followe = true;
            }
        }
        if(followe) {
            textBtnFollow.setText(ConstantTwitter.DEJAR_SEGUIR);
            textBtnFollow.setBackground(btnColorDejar);
        }else{
            textBtnFollow.setText(ConstantTwitter.SEGUIR);
            textBtnFollow.setBackground(btnColorSeguir);
        }
    }

    @Override
    public void twitterIsFollowKO(String message) {
        final Activity activity =act;

        if (activity != null) activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    new SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("")
                            .setConfirmText(getString(R.string.yes))
                            .setCancelText(getString(R.string.no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {
                                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                                    MyTwitterApiClient r = new MyTwitterApiClient(session);
                                    // The retry re-queries only the follow state, using a client
                                    // built from the active session.
                                    r.getIsFollow(TwitterFragment.this, ConstantTwitter.HAST_RADIO);
                                    sDialog.dismissWithAnimation();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {

                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }});
    }
}
