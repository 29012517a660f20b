/*
 * Builds and runs the app's main screen: two side drawers around a central content area, a
 * fragment container switched by section number, a podcast browser in the right drawer, a Twitter
 * login header in the left drawer, and version-check and email-contact dialogs. onCreate binds
 * views and creates a MainPresenter, then wires the drawers, the podcast lists and the login in a
 * fixed order. User events go to the presenter, which calls back through the MainActivityContract
 * methods here (loadFragment, setPodcasts, showPodcastsEmptyView, finish and so on) to change the
 * views. Drawer sliding animates the content card, and notification intents carrying a "url" extra
 * are passed to the presenter after a short delay.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.dynamitechetan.flowinggradient.FlowingGradientClass;
import com.eggheadgames.siren.ISirenListener;
import com.eggheadgames.siren.Siren;
import com.eggheadgames.siren.SirenAlertType;
import com.eggheadgames.siren.SirenVersionCheckType;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.customviews.endlessrecyclerview.EndlessRecyclerViewScrollListener;
import com.velvenex.radiomarcacadiz.helpers.ShareHelper;
import com.velvenex.radiomarcacadiz.helpers.VelvenexGeneralHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.helpers.twitter.MyTwitterApiClient;
import com.velvenex.radiomarcacadiz.modules.events.EventsFragment;
import com.velvenex.radiomarcacadiz.modules.main.adapters.MenuAdapter;
import com.velvenex.radiomarcacadiz.modules.main.adapters.PodcastsAdapter;
import com.velvenex.radiomarcacadiz.modules.main.adapters.RemotePodcastsAdapter;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;
import com.velvenex.radiomarcacadiz.modules.news.NewItem;
import com.velvenex.radiomarcacadiz.modules.news.NewsFragment;
import com.velvenex.radiomarcacadiz.modules.news.NewsFragmentListener;
import com.velvenex.radiomarcacadiz.modules.onair.OnAirFragment;
import com.velvenex.radiomarcacadiz.modules.twitter.TwitterFragment;
import com.velvenex.radiomarcacadiz.modules.webview.WebViewFragment;
import com.velvenex.radiomarcacadiz.modules.whatsapp.WhatsappFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class MainActivity extends BaseActivity implements MainActivityContract, NewsFragmentListener {

    private static final String TAG = "MainActivity";
    /**
     * Read from the JVM system property "radio.siren.url", falling back to the built-in default;
     * it is the JSON document that Siren checks in checkCurrentAppVersion.
     */
    static String SIREN_JSON_DOCUMENT_URL = System.getProperty("radio.siren.url", "http://app-versions.example/jsonApps");

    /**
     * Section numbers used with loadFragment and presenter.sectionSelected; CONTACT_SECTION goes
     * only to the presenter, while loadFragment(5) opens the WhatsApp screen, and loadFragment has
     * no case for PODCAST_SECTION (2), so that value falls to the default and changes nothing.
     */
    public static int CONTACT_SECTION = 5;
    public static int TWITTER_SECTION = 3;
    public static int PODCAST_SECTION = 2;
    public static int WEBVIEW_SECTION = 6;

    @BindView(R.id.navigation_view_left)
    NavigationView navigationViewLeft;
    @BindView(R.id.navigation_view_right)
    NavigationView navigationViewRight;
    @BindView(R.id.slidingRightRecyclerView)
    RecyclerView smRightRemotePodcastsRecyclerView;
    @BindView(R.id.slidingRightLocalRecyclerView)
    RecyclerView smRightLocalPodcastsRecyclerView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.remoteSwipeRefreshLayout)
    SwipeRefreshLayout remotePodcastsSwipeRefreshLayout;
    @BindView(R.id.localSwipeRefreshLayout)
    SwipeRefreshLayout localPodcastsSwipeRefreshLayout;
    @BindView(R.id.remoteEmptyDataSetView)
    View remoteEmptyDataSetView;
    @BindView(R.id.localEmptyDataSetView)
    View localEmptyDataSetView;
    @BindView(R.id.custom_toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerMenu)
    RecyclerView recyclerMenu;

    @BindView(R.id.imgLoginLeftDrawer)
    ImageView imgLogin;
    @BindView(R.id.textHashtagLeftDrawer)
    TextView textHashtag;
    @BindView(R.id.textNameLeftDrawer)
    TextView textName;
    @BindView(R.id.btnLoginTwitterMain)
    LinearLayout twitterLogin;
    @BindView(R.id.content)
    LinearLayout contentLogin;
    @BindView(R.id.contentBordeLogin)
    View bordeLogin;
    @BindView(R.id.imgCloseLogin)
    IconTextView imgCloseLogin;
    @BindView(R.id.byVelvenexContent)
    View byVelvenexContent;
    /**
     * Kept as a field because onActivityResult must forward the login result to this same client,
     * or the authorize callback set in login never runs.
     */
    TwitterAuthClient mTwitterAuthClient;

    /**
     * Replaced by a new instance in onCreate and again in every onResume, except on API 18.
     */
    private FlowingGradientClass grad;
    @BindView(R.id.holder)
    RelativeLayout contentHolder;

    /**
     * Always a MainPresenter, created in onCreate before any listener that calls it is set up,
     * which is what lets getPresenter cast it.
     */
    private MainPresenterContract presenter;
    /**
     * Null until setPodcasts builds it for remote data; showRemotePodcastsLoading with
     * removeAllPodcasts clears and nulls it, so the next setPodcasts builds a fresh adapter from
     * the new list.
     */
    private RemotePodcastsAdapter remotePodcastsAdapter;

    /**
     * Shared by the remote list, the endless-scroll listener and podcastDownloadPercentChanged,
     * which maps adapter positions to visible rows through it.
     */
    private LinearLayoutManager remoteLinearLayoutManager;

    /**
     * Tracks which segment is shown so that showPodcastsEmptyView only changes the views of the
     * visible list.
     */
    private boolean remotePodcastsSegmentSelected = false;
    private MenuAdapter menuAdapter;

    /**
     * Size of contentHolder measured once after the first layout; zero means not yet measured, and
     * onDrawerClosed then leaves the layout alone.
     */
    private int widthContent = 0;
    private int heightContent = 0;

    // ------------------------------------------------------------------------
    // region Lifecycle
    // ------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Hides the status bar for this window; together with the layout flags set on Lollipop and
        // later below, content is laid out across the full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The presenter must exist before manageSlidingMenu runs, because checking the remote
        // segment there calls the presenter at once.
        presenter = new MainPresenter(this);
        presenter.initialized();
        // News and Events are added over On Air, which does not restart when they are popped, so
        // the section is resynced here once the back stack is empty again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) presenter.setCurFrag(0);
            }
        });

        manageSlidingMenu();

        setSupportActionBar(toolbar);
        // The toggle is registered as a drawer listener and synced, but its indicator is turned
        // off below, so the drawers open only through the toolbar buttons bound with @OnClick.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Sets an arrow drawable as the navigation icon; home clicks are consumed and ignored in
        // onOptionsItemSelected.
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        drawerToggle.setDrawerIndicatorEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical list for the menu entries loaded from RESTHelper; fixed size is off because the
        // entry count changes with the loaded data.
        recyclerMenu.setLayoutManager(linearLayoutManager);
        recyclerMenu.setHasFixedSize(false);

        loadMenuIspot();

        // No dimming scrim and no drawer shadow, so the animated content card set up below stays
        // fully visible while a drawer slides.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        mDrawerLayout.setDrawerElevation(0f);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Reused across slide callbacks and recomputed on each one.
            float scale;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Made visible on any slide and hidden again in onDrawerClosed.
                byVelvenexContent.setVisibility(View.VISIBLE);
                // Shrinks from 1.5 at offset 0 to 1.0 at offset 0.5 and stays at 1.0 to the end;
                // for example, offset 0.2 gives 1.3.
                scale = Math.max(1.5f - slideOffset, 1f);

                if (drawerView.getId() == navigationViewLeft.getId()) {
                    // The content card moves right by the open width of the left drawer, so its
                    // left edge follows the drawer's edge.
                    contentLogin.setX(navigationViewLeft.getWidth() * slideOffset);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLogin.getLayoutParams();
                    // The card shrinks by up to 22% on each axis and is centred vertically; for a
                    // height of 2000 at offset 1 it becomes 1560 with a top margin of (2000 −
                    // 1560) / 2 = 220.
                    params.height = mDrawerLayout.getHeight() - (int) (mDrawerLayout.getHeight() * slideOffset * 0.22f);
                    params.topMargin = (mDrawerLayout.getHeight() - params.height) / 2;
                    params.width = mDrawerLayout.getWidth() - (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f);
                    contentLogin.setLayoutParams(params);
                    navigationViewLeft.setScaleX(scale);
                    navigationViewLeft.setScaleY(scale);
                    // Alpha goes from 0.1 when closed and reaches 1.0 at offset 0.9; higher values
                    // are treated by the view as fully opaque.
                    navigationViewLeft.setAlpha(0.1f + slideOffset);
                } else if (drawerView.getId() == navigationViewRight.getId()) {
                    // Shifting left by the drawer's open width, then adding back the width lost to
                    // shrinking, keeps the card's right edge at the drawer's left edge: x +
                    // newWidth = W − drawerWidth × offset.
                    contentLogin.setX(-navigationViewRight.getWidth() * slideOffset + (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            contentLogin.getLayoutParams();
                    params.height = mDrawerLayout.getHeight() - (int) (mDrawerLayout.getHeight() * slideOffset * 0.22f);
                    params.width = mDrawerLayout.getWidth() - (int) (mDrawerLayout.getWidth() * slideOffset * 0.22f);
                    params.topMargin = (mDrawerLayout.getHeight() - params.height) / 2;
                    contentLogin.setLayoutParams(params);
                    navigationViewRight.setScaleX(scale);
                    navigationViewRight.setScaleY(scale);
                    navigationViewRight.setAlpha(0.1f + slideOffset);
                }
                // This view scales from 2.25 when closed down to 1.25 when fully open, fading in
                // with the same alpha formula as the drawers.
                byVelvenexContent.setScaleX(2.25f - slideOffset);
                byVelvenexContent.setScaleY(2.25f - slideOffset);
                byVelvenexContent.setAlpha(0.1f + slideOffset);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores contentHolder to the size measured after the first layout, once a
                // drawer is fully closed.
                byVelvenexContent.setVisibility(View.GONE);
                if (heightContent != 0) {
                    ViewGroup.LayoutParams paramsHeader = contentHolder.getLayoutParams();
                    paramsHeader.height = heightContent;
                    paramsHeader.width = widthContent;
                    contentHolder.setLayoutParams(paramsHeader);
                }
            }
        });

        // The animated gradient is set up on every API level except API 18 exactly; the 20000
        // value is a 20-second transition.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            grad = new FlowingGradientClass();
            grad.setBackgroundResource(R.drawable.animation_gradient)
                    .onRelativeLayout(contentHolder)
                    .setTransitionDuration(20000)
                    .start();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A stable fullscreen layout lets the content draw under the system bars without its
            // layout jumping when they show or hide.
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Posted so it runs after the first layout pass, when getHeight and getWidth return real
        // sizes rather than 0.
        contentHolder.post(new Runnable() {
            @Override
            public void run() {
                heightContent = contentHolder.getHeight();
                widthContent = contentHolder.getWidth();
            }
        });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The login click handler and any stored session are set up before the launch intent is
        // read, then the Siren version check runs last.
        login();
        if (getIntent() != null) {
            checkIntent(getIntent());
        }

        checkCurrentAppVersion();
    }

    /**
     * Every kind of version difference gets an OPTION alert, and the check is made immediately
     * against SIREN_JSON_DOCUMENT_URL, with the app name and big logo passed to the dialog.
     */
    private void checkCurrentAppVersion() {
        Siren siren = Siren.getInstance(getApplicationContext());

        siren.setSirenListener(sirenListener);

        siren.setMajorUpdateAlertType(SirenAlertType.OPTION);
        siren.setMinorUpdateAlertType(SirenAlertType.OPTION);
        siren.setPatchUpdateAlertType(SirenAlertType.OPTION);
        siren.setRevisionUpdateAlertType(SirenAlertType.OPTION);
        siren.setVersionCodeUpdateAlertType(SirenAlertType.OPTION);
        siren.setmDesc(getString(R.string.app_name));
        siren.setmImagen(BitmapFactory.decodeResource(getResources(), R.drawable.big_radio_logo));
        siren.checkVersion(this, SirenVersionCheckType.IMMEDIATELY, SIREN_JSON_DOCUMENT_URL);
    }

    /**
     * Shows the menu list only when RESTHelper holds at least one entry; size() is read directly,
     * so listAttributes must not be null. The existing adapter, if any, is refilled and
     * reattached, so repeat calls do not build a new one.
     */
    private void loadMenuIspot() {
        recyclerMenu.setVisibility(View.GONE);
        List menuList = RESTHelper.getInstance().listAttributes;
        if (menuList.size() > 0) {
            recyclerMenu.setVisibility(View.VISIBLE);
        }
        if (menuAdapter != null) {
            menuAdapter.setList(menuList);
            recyclerMenu.setAdapter(menuAdapter);
        } else {
            menuAdapter = new MenuAdapter(this, menuList);
            recyclerMenu.setAdapter(menuAdapter);
        }
    }

    /**
     * Each callback only logs; none of them changes the screen or the presenter.
     */
    ISirenListener sirenListener = new ISirenListener() {
        @Override
        public void onShowUpdateDialog() {
            Log.d(TAG, "onShowUpdateDialog");
        }

        @Override
        public void onLaunchGooglePlay() {
            Log.d(TAG, "onLaunchGooglePlay");
        }

        @Override
        public void onSkipVersion() {
            Log.d(TAG, "onSkipVersion");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
        }

        @Override
        public void onDetectNewVersionWithoutAlert(String message) {
            Log.d(TAG, "onDetectNewVersionWithoutAlert: " + message);
        }

        @Override
        public void onError(Exception exception) {
            Log.d(TAG, "onError");
            exception.printStackTrace();
        }
    };

    @Override
    public void finish(boolean finished) {
        if (finished) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    private void manageSlidingMenu() {
        // The presenter's flag is the inverse of remotePodcastsSegmentSelected: true for the local
        // option and false for the remote one.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int rbId) {
                if (rbId == R.id.misPodcastsOption) {
                    remotePodcastsSegmentSelected = false;
                    presenter.podcastsSegmentedControlValueChanged(true);
                } else if (rbId == R.id.remotePodcastsOption) {
                    remotePodcastsSegmentSelected = true;
                    presenter.podcastsSegmentedControlValueChanged(false);
                }
            }
        });

        // Checking the remote option runs the listener above, so the presenter is told of the
        // starting segment during setup. RadioGroup.check would run it twice (two page 1 requests).
        ((RadioButton) segmentedGroup.findViewById(R.id.remotePodcastsOption)).setChecked(true);


        // Each list has its own layout manager; only the remote one is kept, for paging and
        // download progress.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        remoteLinearLayoutManager = new LinearLayoutManager(this);

        smRightLocalPodcastsRecyclerView.setLayoutManager(linearLayoutManager);
        smRightRemotePodcastsRecyclerView.setLayoutManager(remoteLinearLayoutManager);

        // Only the remote list can be refreshed by pulling; the local list's swipe layout stays
        // disabled.
        localPodcastsSwipeRefreshLayout.setEnabled(false);
        remotePodcastsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshingPodcastsRecyclerView();
            }
        });
        remotePodcastsSwipeRefreshLayout.setColorSchemeColors(VelvenexGeneralHelper.getColor(this, R.color.colorPrimary), VelvenexGeneralHelper.getColor(this, R.color.colorSecondary));

        // The page and item count from the listener are not passed on; the presenter tracks its
        // own paging.
        smRightRemotePodcastsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(remoteLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                presenter.infiniteScrollingPodcastsRecyclerView();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home clicks are consumed with no action, so the default handling in super never sees
            // them.
            case android.R.id.home:

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.resumed();
        // navigationDrawerSetUp is set to true on the first resume and stays true afterwards.
        if (!navigationDrawerSetUp) {
            navigationDrawerSetUp = true;
        }

        // Builds and starts a new gradient animation on each resume, with the same API 18
        // exclusion as onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            grad = new FlowingGradientClass();
            grad.setBackgroundResource(R.drawable.animation_gradient)
                    .onRelativeLayout(contentHolder)
                    .setTransitionDuration(20000)
                    .start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Null-checked, unlike the other lifecycle calls to the presenter.
        if (presenter != null) {
            presenter.paused();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left to the presenter, which answers through finish(boolean).
        presenter.backPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the already running instance are handled the same way as the launch
        // intent in onCreate.
        checkIntent(intent);
    }

    private Handler notifHandler;
    private Runnable notifRunnable;

    /**
     * With a non-null "url" extra the presenter is told after 250 ms; a "url" key holding null
     * does nothing, and any intent without that key, or without extras, starts the store update
     * check instead. The handler is created once and reused, but each call posts a new runnable
     * without removing the last, so two quick intents each reach the presenter.
     */
    public void checkIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("url")) {
            final String url = intent.getExtras().getString("url");
            if (url != null) {

                if (notifHandler == null) {
                    notifHandler = new Handler();
                }
                notifRunnable = new Runnable() {
                    @Override
                    public void run() {
                        presenter.urlNotifPressed(url);
                    }
                };
                notifHandler.postDelayed(notifRunnable, 250);
            }
        }else {
            checkForUpdates();
        }
    }


    //----------------------------------------
    // region Check For Updates
    //----------------------------------------

    private void checkForUpdates() {
        // Asks AppUpdaterUtils for the latest version; the dialog is shown only when an update is
        // reported, and a failure is ignored.
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        // If the activity is finishing, don't do anything
                        if (isFinishing()) {
                            return;
                        }

                        if (isUpdateAvailable) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            sweetAlertDialog.setTitleText(getString(R.string.update_available_title))
                                    .setContentText(String.format(Locale.getDefault(), getString(R.string.update_available_descr), update.getLatestVersion()))
                                    .setConfirmText(getString(R.string.update_available_go_on))
                                    .setCancelText(getString(R.string.update_available_cancel))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();

                                            final String appPackageName = getPackageName();
                                            // Opens the store app through a market URI and, when
                                            // no app handles that scheme, falls back to the
                                            // store's web page for the same package name.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                    }
                });
        appUpdaterUtils.start();
    }


    //----------------------------------------
    //    region login twitter
    //----------------------------------------

    private void cargarLoginTwitter(TwitterSession session) {
        MyTwitterApiClient twitterApiClient = new MyTwitterApiClient(session);
        // Loads the profile of the session user. The profile views are shown only on success,
        // while the login button is hidden right away and shown again if the request fails.
        twitterApiClient.getServiceTwitter().show(session.getUserId()).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                textHashtag.setVisibility(View.VISIBLE);
                imgLogin.setVisibility(View.VISIBLE);
                bordeLogin.setVisibility(View.VISIBLE);
                textName.setVisibility(View.VISIBLE);
                imgCloseLogin.setVisibility(View.VISIBLE);
                // String.replace swaps every occurrence of "normal" in the profile image URL for
                // "bigger" to load a larger avatar, which Glide then crops to a circle.
                Glide.with(MainActivity.this).load(result.data.profileImageUrlHttps.replace("normal", "bigger")).circleCrop().into(imgLogin);
                textName.setText(result.data.name);
                textHashtag.setText("@" + result.data.screenName);
            }

            @Override
            public void failure(TwitterException exception) {
                twitterLogin.setVisibility(View.VISIBLE);
            }
        });
        twitterLogin.setVisibility(View.GONE);


    }

    /**
     * The click handler starts the Twitter authorize flow, whose result comes back through
     * onActivityResult; a session already stored by TwitterCore is loaded straight away without
     * any click.
     */
    public void login() {

        mTwitterAuthClient = new TwitterAuthClient();
        twitterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwitterAuthClient.authorize(MainActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        cargarLoginTwitter(result.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // A failed login only logs; the login button stays visible as it was.
                        Log.e("falla twitter", "fallo al obtener twitter: " + exception.toString());
                    }
                });
            }
        });
        final TwitterSession sessionTwitter = TwitterCore.getInstance().

                getSessionManager().

                getActiveSession();
        if (sessionTwitter != null) {
            cargarLoginTwitter(sessionTwitter);
        }
        imgCloseLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active session is cleared, whether found at startup or made later by login.
                if (TwitterCore.getInstance().getSessionManager().getActiveSession() != null) {

                    TwitterCore.getInstance().getSessionManager().

                            clearActiveSession();

                }
                // The avatar view stays visible with the default image, while the other profile
                // views are hidden and the login button is shown again.
                textHashtag.setVisibility(View.GONE);
                bordeLogin.setVisibility(View.GONE);
                textName.setVisibility(View.GONE);
                imgCloseLogin.setVisibility(View.GONE);
                Glide.with(MainActivity.this).load(R.drawable.default_user).circleCrop().into(imgLogin);
                twitterLogin.setVisibility(View.VISIBLE);
            }
        });

    }


    //----------------------------------------
    // region ButterKnife Events
    //----------------------------------------


    @OnClick(R.id.btnMenuRight)
    public void onClickRightButton() {
        // Each toolbar button toggles its own drawer; the two buttons below work the same way for
        // the left drawer.
        if (mDrawerLayout.isDrawerOpen(navigationViewRight)) {
            mDrawerLayout.closeDrawer(navigationViewRight);
        } else {
            mDrawerLayout.openDrawer(navigationViewRight);
        }
    }

    @OnClick(R.id.btnMenuLeft)
    public void onClickLeftButton() {
        if (mDrawerLayout.isDrawerOpen(navigationViewLeft)) {
            mDrawerLayout.closeDrawer(navigationViewLeft);
        } else {
            mDrawerLayout.openDrawer(navigationViewLeft);
        }
    }

    /**
     * Both this and the Directo entry close the left drawer and go to section 0.
     */
    @OnClick(R.id.imgToolbar)
    public void OnClickImgToolbar() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(0);
    }

    @OnClick(R.id.btnDirecto)
    public void OnClickNavDirecto() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(0);
    }

    @OnClick(R.id.btnPodcasts)
    public void OnClickNavPodcasts() {
        // Swaps drawers: the left one closes and the podcast drawer on the right opens.
        mDrawerLayout.closeDrawer(navigationViewLeft);
        mDrawerLayout.openDrawer(navigationViewRight);
    }

    @OnClick(R.id.btnNews)
    public void OnClickNavNews() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(1);
    }

    @OnClick(R.id.btnTwitter)
    public void OnClickNavTwitter() {
        loadFragment(TWITTER_SECTION);
        mDrawerLayout.closeDrawer(navigationViewLeft);
    }

    @OnClick(R.id.btnWhatsapp)
    public void OnClickNavWhatsapp() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        loadFragment(5);
    }

    @OnClick(R.id.btnContact)
    public void OnClickNavContacto() {
        mDrawerLayout.closeDrawer(navigationViewLeft);
        // The contact entry goes through the presenter rather than loadFragment, which answers
        // through showContactDialog.
        presenter.sectionSelected(CONTACT_SECTION);
    }


//endregion

    //----------------------------------------
    // region MainActivityContract
    //----------------------------------------

    @Override
    public Context getContext() {
        // Lets the presenter reach a Context through the contract.
        return this;
    }

    @Override
    public void toggleRightMenu() {
        // Despite the name, this only closes the right drawer and never opens it.
        mDrawerLayout.closeDrawer(navigationViewRight);
    }

    public MainPresenter getPresenter() {
        return (MainPresenter) presenter;
    }


    @Override
    public void showRemotePodcastsLoading(boolean show, boolean removeAllPodcasts) {
        remotePodcastsSwipeRefreshLayout.setRefreshing(show);
        if (removeAllPodcasts && remotePodcastsAdapter != null) {
            remotePodcastsAdapter.clear();
            remotePodcastsAdapter = null;
        }
    }

    @Override
    public void setPodcasts(boolean local, List<Podcast> podcasts) {
        if (podcasts != null && podcasts.size() > 0) {
            if (local) {
                smRightLocalPodcastsRecyclerView.setAdapter(new PodcastsAdapter(presenter, podcasts));
            } else {
                if (remotePodcastsAdapter == null)
                    remotePodcastsAdapter = new RemotePodcastsAdapter(presenter, podcasts);

                smRightRemotePodcastsRecyclerView.setAdapter(remotePodcastsAdapter);
            }
        }
    }

    @Override
    public void showPodcastsEmptyView(boolean show, boolean local) {
        if (local && !remotePodcastsSegmentSelected) {
            smRightLocalPodcastsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            localEmptyDataSetView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (!local && remotePodcastsSegmentSelected) {
            smRightRemotePodcastsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            remoteEmptyDataSetView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void insertRemotePodcasts(List<Podcast> podcasts) {
        for (Podcast podcast : podcasts)
            remotePodcastsAdapter.insert(podcast);
    }

    @Override
    public void hidePodcastsRecyclerView(boolean local) {
        if (local) {
            localEmptyDataSetView.setVisibility(View.GONE);
            smRightLocalPodcastsRecyclerView.setVisibility(View.GONE);
        } else {
            remoteEmptyDataSetView.setVisibility(View.GONE);
            smRightRemotePodcastsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void podcastDownloadPercentChanged(int itemPosition, float percent) {
        // Only visible rows exist as children, and child index i − f maps adapter position i to
        // its row; if itemPosition is not visible, every visible row is reset.
        int f = remoteLinearLayoutManager.findFirstVisibleItemPosition();
        int l = remoteLinearLayoutManager.findLastVisibleItemPosition();
        // Items before the downloading one are reset; stops at the downloading item
        for (int i = f; i <= l; i++) {
            View v = remoteLinearLayoutManager.getChildAt(i - f);
            if (i == itemPosition) {
                TextView fechaText = v.findViewById(R.id.fechaText);
                // The percent is cut to an int, so 42.9 shows as 42.
                fechaText.setText(String.format(getString(R.string.downloading_percentage), (int) percent));
                v.findViewById(R.id.downloadImage).setVisibility(View.GONE);
                v.findViewById(R.id.downloadingView).setVisibility(View.VISIBLE);
                break;
            }
            v.findViewById(R.id.downloadImage).setVisibility(View.VISIBLE);
            v.findViewById(R.id.downloadingView).setVisibility(View.GONE);
        }
    }

    //----------------------------------------
    // region menu principal
    //----------------------------------------

    @Override
    public void loadFragment(int section) {
        // Sections 1 and 4 use add, so News and Events sit over the current fragment; sections 3,
        // 5 and 6 use replace. Every section except 0 puts an entry on the back stack.
        switch (section) {
            case 0:
                OnAirFragment onAirFragment = new OnAirFragment();
                onAirFragment.setFragListener(presenter);
                // With entries on the back stack, popping all of them returns to the fragment
                // underneath, and the listener in onCreate then resets the presenter to section 0;
                // with none, On Air is put into the container.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                else
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, onAirFragment, "OnAir").commit();

                break;
            case 1:
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.setFragListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, newsFragment, "News").addToBackStack("News").commit();
                break;
            case 3:
                if (!containsFragment("Twitter")) {
                    TwitterFragment twitterFragment = new TwitterFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, twitterFragment, "Twitter").addToBackStack("Twitter").commit();
                } else {
                    // When the Twitter fragment is already in the manager, this pops back to its
                    // entry, keeping it, instead of stacking a second copy.
                    getSupportFragmentManager().popBackStackImmediate("Twitter", 0);
                }
                break;
            case 4:
                EventsFragment eventsFragment = new EventsFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, eventsFragment, "Events").addToBackStack("Events").commit();
                break;
            case 5:
                WhatsappFragment whatsappFragment = new WhatsappFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, whatsappFragment, "whatsapp").addToBackStack("whatsapp").commit();
                break;
            case 6:

                WebViewFragment webViewFragment = new WebViewFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, webViewFragment, "WebView").addToBackStack("WebView").commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void showContactDialog(final String version) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.contacta))
                .setContentText(getString(R.string.contacta_descr))
                .setConfirmText(getString(R.string.app_name))
                .setCancelText(getString(R.string.app))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sendEmail(true, version);
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sendEmail(false, version);
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * The body is built from email_extra with the version and the device model, and the chooser is
     * limited to mail apps through createEmailOnlyChooserIntent.
     */
    private void sendEmail(boolean toContact, String version) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("*/*");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toContact ? getString(R.string.email_contact) : getString(R.string.email_contact_app)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.email_extra), version, android.os.Build.MODEL));
        startActivity(createEmailOnlyChooserIntent(emailIntent, getString(R.string.mailto_title)));

    }

    /**
     * Finds every activity that handles SENDTO for a mail-scheme URI and copies the source intent
     * once for each of their packages. The first copy is the chooser's main target and the rest
     * are passed as EXTRA_INITIAL_INTENTS; with three mail apps A, B and C, this gives a chooser
     * for A with initial intents [B, C]. When no mail app is found, a plain chooser over the
     * source is returned.
     */
    public Intent createEmailOnlyChooserIntent(Intent source, CharSequence chooserTitle) {
        Stack<Intent> intents = new Stack<>();
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts(getString(R.string.mailto), getString(R.string.mailto_generic), null));
        List<ResolveInfo> activities = getPackageManager()
                .queryIntentActivities(i, 0);

        for (ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            // Stack extends Vector, so remove(0) takes the first copy added, not the top of the
            // stack.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }

    }

    //endregion


    @Override
    public void podcastsSelected() {
        // Called once a podcast is picked, so the podcast drawer gets out of the way.
        mDrawerLayout.closeDrawer(navigationViewRight);
    }

    @Override
    public void showError(String error) {
        // Skipped while finishing so that no dialog is shown on a closing window; the message
        // always comes from the fixed no_streaming_error resource.
        if (!isFinishing()) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.ups))
                    .setContentText(getString(R.string.no_streaming_error))
                    .setConfirmText("OK")
                    .show();
        }
    }

    //endregion

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter client must see this result for the authorize callback in login to run.
        if (mTwitterAuthClient != null)
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sharePressed(NewItem item) {
        // The news item's title is passed for all five ShareHelper arguments.
        ShareHelper shareHelper = new ShareHelper(this, item.getTitle(), item.getTitle(), item.getTitle(), item.getTitle(), item.getTitle());
        shareHelper.share();
    }
}
