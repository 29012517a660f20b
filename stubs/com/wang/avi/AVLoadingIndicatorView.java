/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves: three pulsing dots,
 * an indeterminate loading animation, redrawn while the view is drawn. Custom XML attributes are
 * ignored.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, this stub has no show, hide, setIndicator or setIndicatorColor methods and
 * draws only the three-dot pulse.
 */
public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 6f, height / 2f) * 0.8f;
        float cy = getPaddingTop() + height / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((now + i * PERIOD_MS / 5) % PERIOD_MS) / (double) PERIOD_MS;
            float scale = (float) (0.6 + 0.4 * Math.cos(2 * Math.PI * phase));
            float cx = getPaddingLeft() + width / 6f * (2 * i + 1);
            canvas.drawCircle(cx, cy, radius * scale, paint);
        }
        postInvalidateOnAnimation();
    }
}
