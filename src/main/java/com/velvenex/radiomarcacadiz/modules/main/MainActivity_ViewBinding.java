/*
 * Binds MainActivity's views and click handlers using ButterKnife. The constructor finds each
 * required view under a source root and assigns it to a field of the target. It also wires nine
 * views to target methods through debouncing click listeners. Those clickable views are kept in
 * fields of their own so that unbind can later detach their listeners. unbind must run at most
 * once after construction: it clears the target's fields and the listeners, and a second call
 * throws IllegalStateException.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Held only so unbind can remove the listener set on this view. The eight fields below serve the
   * same purpose for the other clickable views.
   */
  private View view7f090257;

  private View view7f090256;

  private View view7f090175;

  private View view7f0901d5;

  private View view7f0901d7;

  private View view7f0901d6;

  private View view7f0901d8;

  private View view7f0901d9;

  private View view7f0901d4;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * when this runs. Otherwise the required lookups throw.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is searched under source, and each lookup is required. A layout that lacks any of
   * these ids, or holds one of the wrong type, fails here with an exception whose message names
   * the field or method.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is then copied into its own field for unbind.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationViewLeft = Utils.findRequiredViewAsType(source, R.id.navigation_view_left, "field 'navigationViewLeft'", NavigationView.class);
    target.navigationViewRight = Utils.findRequiredViewAsType(source, R.id.navigation_view_right, "field 'navigationViewRight'", NavigationView.class);
    target.contentLogin = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLogin'", LinearLayout.class);
    target.contentHolder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'contentHolder'", RelativeLayout.class);
    // Bound as a plain View with no cast, unlike the typed lookups around it.
    target.byVelvenexContent = Utils.findRequiredView(source, R.id.byVelvenexContent, "field 'byVelvenexContent'");
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented_selector, "field 'segmentedGroup'", SegmentedGroup.class);
    target.smRightLocalPodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightLocalRecyclerView, "field 'smRightLocalPodcastsRecyclerView'", RecyclerView.class);
    target.smRightRemotePodcastsRecyclerView = Utils.findRequiredViewAsType(source, R.id.slidingRightRecyclerView, "field 'smRightRemotePodcastsRecyclerView'", RecyclerView.class);
    target.localEmptyDataSetView = Utils.findRequiredView(source, R.id.localEmptyDataSetView, "field 'localEmptyDataSetView'");
    target.remoteEmptyDataSetView = Utils.findRequiredView(source, R.id.remoteEmptyDataSetView, "field 'remoteEmptyDataSetView'");
    target.localPodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.localSwipeRefreshLayout, "field 'localPodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.remotePodcastsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.remoteSwipeRefreshLayout, "field 'remotePodcastsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerMenu = Utils.findRequiredViewAsType(source, R.id.recyclerMenu, "field 'recyclerMenu'", RecyclerView.class);
    target.twitterLogin = Utils.findRequiredViewAsType(source, R.id.btnLoginTwitterMain, "field 'twitterLogin'", LinearLayout.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textNameLeftDrawer, "field 'textName'", TextView.class);
    target.textHashtag = Utils.findRequiredViewAsType(source, R.id.textHashtagLeftDrawer, "field 'textHashtag'", TextView.class);
    target.imgLogin = Utils.findRequiredViewAsType(source, R.id.imgLoginLeftDrawer, "field 'imgLogin'", ImageView.class);
    target.bordeLogin = Utils.findRequiredView(source, R.id.contentBordeLogin, "field 'bordeLogin'");
    target.imgCloseLogin = Utils.findRequiredViewAsType(source, R.id.imgCloseLogin, "field 'imgCloseLogin'", IconTextView.class);
    // Each click listener is a DebouncingOnClickListener. After one click it ignores clicks on any
    // debounced view until the main thread runs the re-enable it posted, so a rapid double tap
    // reaches the activity only once.
    view = Utils.findRequiredView(source, R.id.slidingMenuRightButton, "method 'onClickRightButton'");
    view7f090257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on, because the activity handler takes no arguments.
        target.onClickRightButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.slidingMenuLeftButton, "method 'onClickLeftButton'");
    view7f090256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoRadioMarca, "method 'OnClickImgToolbar'");
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickImgToolbar();
      }
    });
    // The remaining views follow the same steps: find the view, store it for unbind, then attach a
    // listener that forwards to one target method.
    view = Utils.findRequiredView(source, R.id.nav_directo, "method 'OnClickNavDirecto'");
    view7f0901d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavDirecto();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_podcasts, "method 'OnClickNavPodcasts'");
    view7f0901d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavPodcasts();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_news, "method 'OnClickNavNews'");
    view7f0901d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavNews();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_twitter, "method 'OnClickNavTwitter'");
    view7f0901d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_whatsapp, "method 'OnClickNavWhatsapp'");
    view7f0901d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_contacto, "method 'OnClickNavContacto'");
    view7f0901d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNavContacto();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field first. That marks this binder as spent
    // before any view fields are nulled.
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the activity no longer holds references to views after unbinding.
    target.toolbar = null;
    target.mDrawerLayout = null;
    target.navigationViewLeft = null;
    target.navigationViewRight = null;
    target.contentLogin = null;
    target.contentHolder = null;
    target.byVelvenexContent = null;
    target.segmentedGroup = null;
    target.smRightLocalPodcastsRecyclerView = null;
    target.smRightRemotePodcastsRecyclerView = null;
    target.localEmptyDataSetView = null;
    target.remoteEmptyDataSetView = null;
    target.localPodcastsSwipeRefreshLayout = null;
    target.remotePodcastsSwipeRefreshLayout = null;
    target.recyclerMenu = null;
    target.twitterLogin = null;
    target.textName = null;
    target.textHashtag = null;
    target.imgLogin = null;
    target.bordeLogin = null;
    target.imgCloseLogin = null;

    // Each anonymous listener captures target, so a listener left in place would keep the activity
    // reachable from its view. Each view's listener is cleared before its field is dropped.
    view7f090257.setOnClickListener(null);
    view7f090257 = null;
    view7f090256.setOnClickListener(null);
    view7f090256 = null;
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f0901d5.setOnClickListener(null);
    view7f0901d5 = null;
    view7f0901d7.setOnClickListener(null);
    view7f0901d7 = null;
    view7f0901d6.setOnClickListener(null);
    view7f0901d6 = null;
    view7f0901d8.setOnClickListener(null);
    view7f0901d8 = null;
    view7f0901d9.setOnClickListener(null);
    view7f0901d9 = null;
    view7f0901d4.setOnClickListener(null);
    view7f0901d4 = null;
  }
}
