/*
 * Stand-in for FlowingGradient (com.dynamitechetan.flowinggradient), which no registry serves: the
 * layout's background becomes the resource's AnimationDrawable, fading between frames over the
 * transition duration, and runs.
 */
package com.dynamitechetan.flowinggradient;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

public class FlowingGradientClass {
    private int drawableId;
    private RelativeLayout layout;
    private int duration;

    public FlowingGradientClass setBackgroundResource(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    public FlowingGradientClass onRelativeLayout(RelativeLayout layout) {
        this.layout = layout;
        return this;
    }

    public FlowingGradientClass setTransitionDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        Drawable background = layout.getContext().getDrawable(drawableId);
        layout.setBackground(background);
        if (background instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) background;
            frames.setEnterFadeDuration(duration);
            frames.setExitFadeDuration(duration);
            frames.start();
        }
    }
}
