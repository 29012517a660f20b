/*
 * Connects NewsFragment's fields and click handlers to an inflated layout. The constructor looks
 * up each required view by id and assigns it to the fragment, then wires the share and close
 * buttons to their handler methods. unbind reverses all of this: it nulls the fragment's view
 * fields and removes both click listeners. It can run only once per binding.
 */
package com.velvenex.radiomarcacadiz.modules.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View view7f0901eb;

  private View view7f0901e9;

  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has the wrong type, and the
    // quoted field or method name goes into the error message.
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recyclerview, "field 'newsRecyclerView'", RecyclerView.class);
    target.noticiaContainer = Utils.findRequiredView(source, R.id.noticiaContainer, "field 'noticiaContainer'");
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.noticiaTitle, "field 'newsTitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.loadingNewsView = Utils.findRequiredView(source, R.id.loadingNewsView, "field 'loadingNewsView'");
    view = Utils.findRequiredView(source, R.id.news_share, "method 'newsButtonSharePressed'");
    view7f0901eb = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of presses starts a single
    // handler call and a single pair of animations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsButtonSharePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_close, "method 'newsButtonClosePressed'");
    view7f0901e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsButtonClosePressed();
      }
    });
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsRecyclerView = null;
    target.noticiaContainer = null;
    target.newsTitle = null;
    target.webview = null;
    target.loadingNewsView = null;

    view7f0901eb.setOnClickListener(null);
    view7f0901eb = null;
    view7f0901e9.setOnClickListener(null);
    view7f0901e9 = null;
  }
}
