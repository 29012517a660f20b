/*
 * Fills TwitterFragment's eight view fields from the fragment's root view and resolves its two
 * button backgrounds from that view's context. unbind nulls the view fields and can run only once;
 * the two drawables are left in place.
 */
package com.velvenex.radiomarcacadiz.modules.twitter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterFragment_ViewBinding implements Unbinder {
  private TwitterFragment target;

  /**
   * source is the root view passed to ButterKnife.bind in onViewCreated, so every id below must
   * exist in fragment_twitter or the lookup fails.
   */
  public TwitterFragment_ViewBinding(TwitterFragment target, View source) {
    this.target = target;

    target.sentTweet = Utils.findRequiredViewAsType(source, R.id.tweetFragmentSendTweet, "field 'sentTweet'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'loginButton'", TwitterLoginButton.class);
    target.twitterListView = Utils.findRequiredViewAsType(source, R.id.listViewTwitter, "field 'twitterListView'", ListView.class);
    target.linearLayoutLogin = Utils.findRequiredViewAsType(source, R.id.contentTwitterLogin, "field 'linearLayoutLogin'", LinearLayout.class);
    target.textHastag = Utils.findRequiredViewAsType(source, R.id.textHastagTwitter, "field 'textHastag'", TextView.class);
    target.textFollow = Utils.findRequiredViewAsType(source, R.id.textFollowTwitter, "field 'textFollow'", TextView.class);
    // imgBtnSeguir is bound with TextView.class, so the view with that id must be a TextView or a
    // subclass of it.
    target.textBtnFollow = Utils.findRequiredViewAsType(source, R.id.imgBtnSeguir, "field 'textBtnFollow'", TextView.class);
    target.imgTwitter = Utils.findRequiredViewAsType(source, R.id.imgTwitterSeguir, "field 'imgTwitter'", ImageView.class);

    Context context = source.getContext();
    // Both backgrounds are resolved against the view's context once, here, so they are ready
    // before any follow answer swaps the button's background.
    target.btnColorSeguir = ContextCompat.getDrawable(context, R.drawable.btn_seguir_twitter);
    target.btnColorDejar = ContextCompat.getDrawable(context, R.drawable.btn_dejar_twitter);
  }

  @Override
  public void unbind() {
    TwitterFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; btnColorSeguir and btnColorDejar keep their drawables
    // after unbind.
    target.sentTweet = null;
    target.loginButton = null;
    target.twitterListView = null;
    target.linearLayoutLogin = null;
    target.textHastag = null;
    target.textFollow = null;
    target.textBtnFollow = null;
    target.imgTwitter = null;
  }
}
