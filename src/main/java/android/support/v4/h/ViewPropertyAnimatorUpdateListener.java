package android.support.v4.h;

import android.view.View;

/**
 * Receives each frame of a ViewPropertyAnimatorCompat run, given the animated view.
 */
public interface ViewPropertyAnimatorUpdateListener {
    void onAnimationUpdate(View view);
}
