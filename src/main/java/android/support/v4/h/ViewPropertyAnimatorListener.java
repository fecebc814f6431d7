package android.support.v4.h;

import android.view.View;

/**
 * Receives the start, end and cancel of a ViewPropertyAnimatorCompat run, given the animated view.
 */
public interface ViewPropertyAnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
