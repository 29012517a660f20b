/*
 * Connects SplashActivity's three image fields to their views and routes clicks on the two
 * promotional images to rectangularPressed and squarePressed. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may run only once.
 */
package com.velvenex.radiomarcacadiz.modules.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the rectangular image.
   * view7f090177 plays the same role for the square image.
   */
  private View view7f090176;

  private View view7f090177;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // For an activity, the search root is the window's decor view, so every view in the content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.logo_intro, "field 'rectangleImageView' and method 'rectangularPressed'");
    target.rectangleImageView = Utils.castView(view, R.id.logo_intro, "field 'rectangleImageView'", ImageView.class);
    view7f090176 = view;
    // DebouncingOnClickListener drops a second click that arrives before clicks are re-enabled
    // after the first, so a quick double tap opens one link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rectangularPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo_intro_square, "field 'squareImageView' and method 'squarePressed'");
    target.squareImageView = Utils.castView(view, R.id.logo_intro_square, "field 'squareImageView'", ImageView.class);
    view7f090177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.squarePressed();
      }
    });
    target.imgRadio = Utils.findRequiredViewAsType(source, R.id.intro_logo, "field 'imgRadio'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rectangleImageView = null;
    target.squareImageView = null;
    target.imgRadio = null;

    view7f090176.setOnClickListener(null);
    view7f090176 = null;
    view7f090177.setOnClickListener(null);
    view7f090177 = null;
  }
}
