/*
 * Draws a faint ring with a primary-coloured arc over it and turns touches on the ring into
 * progress values. onDraw and onTouchEvent use the same centerX, centerY and radius, computed from
 * the current size and padding, so the arc drawn matches the angle read from a touch. Every
 * change, from setProgress or from a drag, goes through updateProgress, which clamps the value,
 * skips unchanged values, redraws and then tells the listener. A drag is a DOWN on the ring, any
 * MOVEs, and then an UP or CANCEL, linked by the tracking flag.
 */
package com.velvenex.radiomarcacadiz.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.VelvenexGeneralHelper;

/**
 * A ring with a progress arc from 0 to 100, drawn clockwise from the top. Dragging along the ring
 * moves the progress; touches away from the ring pass through to the views below.
 */
public class CircularSeekBar extends View {

    /**
     * Listener in the style of SeekBar's: fromUser is true only for drags, false for setProgress.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Both paints stroke this width, and radius subtracts half of it so the stroke stays inside
     * the padded area.
     */
    private final float strokeWidth;
    /**
     * How far from the ring, inwards or outwards, a touch still grabs it.
     */
    private final float touchWidth;

    /**
     * Only updateProgress assigns this, after clamping, so it stays within 0 to MAX.
     */
    private int progress = 0;
    /**
     * True from a DOWN that landed on the ring until its UP or CANCEL; MOVE and UP events are
     * refused while it is false.
     */
    private boolean tracking = false;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Widths are given in dp, so at density 2 the stroke is 8 px and the grab band reaches 48
        // px to either side of the ring.
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        touchWidth = 24 * density;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // A white track at alpha 64 of 255, shown under the coloured arc.
        ringPaint.setColor(Color.argb(64, 255, 255, 255));

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(VelvenexGeneralHelper.getColor(context, R.color.colorPrimary));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to 100 are clamped; the listener hears of a change with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int newProgress, boolean fromUser) {
        // Clamping first turns 130 into 100 and -5 into 0, and the equality check then keeps the
        // listener silent while a drag stays on one step.
        newProgress = Math.max(0, Math.min(MAX, newProgress));
        if (newProgress == progress) return;
        progress = newProgress;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    private float centerX() {
        // The centre of the area inside the padding: width 200 with paddings 10 and 30 gives 10 +
        // 160 / 2 = 90.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        // Half the smaller inner side minus half the stroke: 200 by 300 inside the padding with an
        // 8 px stroke gives 100 - 4 = 96. The result can be zero or negative on a tiny view.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokeWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        // Nothing is drawn before layout or when the padding leaves no room.
        if (r <= 0) return;
        ringRect.set(centerX() - r, centerY() - r, centerX() + r, centerY() + r);
        canvas.drawOval(ringRect, ringPaint);
        // On Android's canvas -90 degrees is the top and a positive sweep runs clockwise, so
        // progress 25 sweeps 90 degrees towards the right.
        canvas.drawArc(ringRect, -90f, 360f * progress / MAX, false, progressPaint);
    }

    /**
     * Progress of the touch point, by its angle clockwise from the top: right 25, bottom 50, left
     * 75.
     */
    private int progressAt(float x, float y) {
        // atan2 receives the rightward offset first and the upward offset second, so 0 points up
        // and angles grow clockwise; a touch to the left gives -90, which becomes 270.
        double degrees = Math.toDegrees(Math.atan2(x - centerX(), centerY() - y));
        if (degrees < 0) degrees += 360;
        // A touch at 359 degrees gives 99.7, which rounds to 100, so a full turn reaches MAX.
        return (int) Math.round(degrees * MAX / 360);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float distance = (float) Math.hypot(event.getX() - centerX(), event.getY() - centerY());
                // Returning false for a DOWN off the ring lets this gesture go to the views below.
                if (Math.abs(distance - radius()) > touchWidth) return false;
                tracking = true;
                // Stops a scrolling parent from taking over the gesture while the finger circles
                // the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // The DOWN already sets the progress, so a single tap on the ring jumps there.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) return false;
                tracking = false;
                // Only an UP records a final point; a CANCEL leaves the value from the last MOVE.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updateProgress(progressAt(event.getX(), event.getY()), true);
                }
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only during a drag.
                return tracking;
        }
    }
}
