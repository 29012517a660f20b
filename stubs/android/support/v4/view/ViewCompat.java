/*
 * Stand-in for support-v4's ViewCompat (com.android.support:support-v4), which no registry serves:
 * the two calls Iconify makes, handed on to androidx.core's ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        return androidx.core.view.ViewCompat.isAttachedToWindow(view);
    }

    public static void postOnAnimation(View view, Runnable action) {
        androidx.core.view.ViewCompat.postOnAnimation(view, action);
    }
}
