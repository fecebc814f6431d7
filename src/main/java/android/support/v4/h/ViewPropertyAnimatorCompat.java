/*
 * Wraps a view's ViewPropertyAnimator behind a weak reference, so chained calls do nothing once
 * the view has been collected, and adapts Animator callbacks to listeners that receive the View
 * instead. Setters forward to v.animate() and return this for chaining. Below API 16, setListener
 * keeps the caller's listener as a view tag and installs a ListenerWrapper. The wrapper runs the
 * one-shot start and end actions, restores the saved layer type and forwards each event to the
 * tagged listener. Update listeners are installed only from API 19.
 */
package android.support.v4.h;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorCompat {
    /**
     * Run once at animation end, then cleared. Field startAction is the same for start. Both are
     * read by ListenerWrapper.
     */
    Runnable endAction = null;
    /**
     * Layer type to put back at animation end, or -1 for none; any value above -1 also makes the
     * wrapper switch the view to a hardware layer at start.
     */
    int oldLayerType = -1;
    Runnable startAction = null;
    /**
     * Held weakly so this object does not keep the view in memory; every method checks get() for
     * null before touching the animator.
     */
    private WeakReference<View> view;

    /**
     * Attached only below API 16. It reads the listener from the view tag at each event, so a
     * later setListener on the same view changes what it calls.
     */
    static class ListenerWrapper implements ViewPropertyAnimatorListener {
        /**
         * Stops a second end dispatch on older platforms; each start resets it.
         */
        boolean animEndCalled;
        ViewPropertyAnimatorCompat vpa;

        ListenerWrapper(ViewPropertyAnimatorCompat vpa) {
            this.vpa = vpa;
        }

        @Override
        public void onAnimationStart(View view) {
            this.animEndCalled = false;
            if (this.vpa.oldLayerType > -1) {
                // Uses a hardware layer only while oldLayerType holds a type to restore at the end.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (this.vpa.startAction != null) {
                // The field is cleared before the action runs, so one assigned start action fires
                // at most once.
                Runnable startAction = this.vpa.startAction;
                this.vpa.startAction = null;
                startAction.run();
            }
            // The tag is the one setListener stores under key 2113929216; anything that is not a
            // ViewPropertyAnimatorListener, including null, is ignored.
            Object listener = view.getTag(2113929216);
            ViewPropertyAnimatorListener listenerCompat = listener instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) listener : null;
            if (listenerCompat != null) {
                listenerCompat.onAnimationStart(view);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            // Restores the saved layer type and resets the field to -1, so the next start does not
            // switch to a hardware layer unless a type is stored again.
            if (this.vpa.oldLayerType > -1) {
                view.setLayerType(this.vpa.oldLayerType, null);
                this.vpa.oldLayerType = -1;
            }
            // From API 16 every end is dispatched; below it, only the first end after each start,
            // e.g. start, end, end runs the end action and the listener once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !this.animEndCalled) {
                if (this.vpa.endAction != null) {
                    Runnable endAction = this.vpa.endAction;
                    this.vpa.endAction = null;
                    endAction.run();
                }
                Object listener = view.getTag(2113929216);
                ViewPropertyAnimatorListener listenerCompat = listener instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) listener : null;
                if (listenerCompat != null) {
                    listenerCompat.onAnimationEnd(view);
                }
                this.animEndCalled = true;
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            // Cancel only forwards to the tagged listener; the end action and layer restore are
            // left to onAnimationEnd.
            Object listener = view.getTag(2113929216);
            ViewPropertyAnimatorListener listenerCompat = listener instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) listener : null;
            if (listenerCompat != null) {
                listenerCompat.onAnimationCancel(view);
            }
        }
    }

    ViewPropertyAnimatorCompat(View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Passes v in place of the Animator to each callback; a null listener clears whatever listener
     * the view's animator had.
     */
    private void setListenerInternal(final View v, final ViewPropertyAnimatorListener listener) {
        if (listener != null) {
            v.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(v);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(v);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(v);
                }
            });
        } else {
            v.animate().setListener(null);
        }
    }

    /**
     * Like the other setters, this changes nothing when the view is gone but still returns this,
     * so a chain keeps working.
     */
    public ViewPropertyAnimatorCompat setDuration(long value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().setDuration(value);
        }
        return this;
    }

    /**
     * Returns 0 once the view has been collected.
     */
    public long getDuration() {
        View v = this.view.get();
        return v != null ? v.animate().getDuration() : 0;
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().setInterpolator(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat setStartDelay(long value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().setStartDelay(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat alpha(float value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().alpha(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationX(float value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().translationX(value);
        }
        return this;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        View v = this.view.get();
        if (v != null) {
            v.animate().translationY(value);
        }
        return this;
    }

    public void start() {
        View v = this.view.get();
        if (v != null) {
            v.animate().start();
        }
    }

    public void cancel() {
        View v = this.view.get();
        if (v != null) {
            v.animate().cancel();
        }
    }

    public ViewPropertyAnimatorCompat setListener(final ViewPropertyAnimatorListener listener) {
        final View v = this.view.get();
        if (v != null) {
            // From API 16 the listener is attached directly, so the start and end actions and the
            // layer restore run only on the older path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setListenerInternal(v, listener);
            } else {
                // below API 16 the listener is kept as a view tag and dispatched by a wrapper
                v.setTag(2113929216, listener);
                setListenerInternal(v, new ListenerWrapper(this));
            }
        }
        return this;
    }

    public ViewPropertyAnimatorCompat setUpdateListener(final ViewPropertyAnimatorUpdateListener listener) {
        final View v = this.view.get();
        // Below API 19 this does nothing; a null listener clears any update listener already set.
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ValueAnimator.AnimatorUpdateListener wrapped = null;
            if (listener != null) {
                wrapped = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The listener gets only the view, not the ValueAnimator or its animated
                        // fraction.
                        listener.onAnimationUpdate(v);
                    }
                };
            }
            v.animate().setUpdateListener(wrapped);
        }
        return this;
    }
}
