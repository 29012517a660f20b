/*
 * Finds each annotated view of OnAirFragment in the inflated layout, stores it in the fragment's
 * matching field, and attaches click and touch listeners that call the fragment's handler methods.
 * Views that carry listeners are also kept in this object's own fields, so that unbind can detach
 * them later. unbind clears the fragment's view fields and those listeners, and may run only once.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.customviews.CircularSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class OnAirFragment_ViewBinding implements Unbinder {
  private OnAirFragment target;

  private View view2131296776;

  private View view2131296780;

  private View view2131296748;

  private View view2131296336;

  private View view2131296760;

  /**
   * Every lookup searches source, the inflated layout; findRequiredView throws if an id is
   * missing, and the description string names the field or method in that error.
   */
  public OnAirFragment_ViewBinding(final OnAirFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.playPause, "field 'playPauseIconTextView' and method 'playPauseButtonPressed'");
    // castView throws if the view found under the id is not of the expected class.
    target.playPauseIconTextView = Utils.castView(view, R.id.playPause, "field 'playPauseIconTextView'", IconTextView.class);
    view2131296776 = view;
    // DebouncingOnClickListener ignores a click while an earlier click's re-enable step is still
    // queued on the main thread, so a rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPauseButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.prev, "field 'prevIconTextView' and method 'prevButtonPressed'");
    target.prevIconTextView = Utils.castView(view, R.id.prev, "field 'prevIconTextView'", IconTextView.class);
    view2131296780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prevButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'nextIconTextView' and method 'nextButtonPressed'");
    target.nextIconTextView = Utils.castView(view, R.id.next, "field 'nextIconTextView'", IconTextView.class);
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonPressed();
      }
    });
    // Views without handlers are only stored in the fragment and are not kept here for unbind.
    target.detailsTitle = Utils.findRequiredViewAsType(source, R.id.detailsTitle, "field 'detailsTitle'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", AVLoadingIndicatorView.class);
    target.circularSeekBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar, "field 'circularSeekBar'", CircularSeekBar.class);
    view = Utils.findRequiredView(source, R.id.album_art, "field 'circularImageView', method 'circularMusicProgressBarButtonPressed', and method 'circularMusicProgressBarButtonTouched'");
    target.circularImageView = Utils.castView(view, R.id.album_art, "field 'circularImageView'", ImageView.class);
    view2131296336 = view;
    // The album art gets a click listener and a touch listener, both forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.circularMusicProgressBarButtonPressed();
      }
    });
    // The touch listener runs before the view's own click handling; returning true for a touch
    // outside the circle consumes it, so the click listener above never sees it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.circularMusicProgressBarButtonTouched(p0, p1);
      }
    });
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.current_time_textview, "field 'currentTimeTextView'", TextView.class);
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.total_time_textview, "field 'totalTimeTextView'", TextView.class);
    target.circleContainer = Utils.findRequiredViewAsType(source, R.id.circle_container, "field 'circleContainer'", RelativeLayout.class);
    target.pulsatorLayout = Utils.findRequiredViewAsType(source, R.id.pulsator, "field 'pulsatorLayout'", PulsatorLayout.class);
    // This view has only a handler, so no fragment field is set; it is kept solely so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.onair_textview, "method 'onAirButtonPressed'");
    view2131296760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAirButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared by the first call, so a second unbind throws.
    OnAirFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields releases the old views; any later access through those fields
    // throws NullPointerException.
    target.playPauseIconTextView = null;
    target.prevIconTextView = null;
    target.nextIconTextView = null;
    target.detailsTitle = null;
    target.loadingView = null;
    target.circularSeekBar = null;
    target.circularImageView = null;
    target.currentTimeTextView = null;
    target.totalTimeTextView = null;
    target.circleContainer = null;
    target.pulsatorLayout = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the fragment.
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296336.setOnClickListener(null);
    view2131296336.setOnTouchListener(null);
    view2131296336 = null;
    view2131296760.setOnClickListener(null);
    view2131296760 = null;
  }
}
