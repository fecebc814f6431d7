/*
 * Checks that ViewPropertyAnimatorCompat, built on a view attached to a visible activity, moves
 * the view's alpha and translation to the requested values and passes start, update, end and
 * cancel callbacks to its listeners. Every callback appends a tag to one shared list, so the
 * assertions can check which events arrived and in what order. Before the final view values are
 * read, the tests idle the main looper so the queued animation work runs.
 */
package android.support.v4.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertyAnimatorCompatTest {
	private final List<String> events = new ArrayList<>();
	private View view;

	private final ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
		@Override
		public void onAnimationStart(View v) {
			events.add("start");
		}

		@Override
		public void onAnimationEnd(View v) {
			events.add("end");
		}

		@Override
		public void onAnimationCancel(View v) {
			events.add("cancel");
		}
	};

	@Before
	public void setUp() {
		// The view goes into the content frame of an activity that is set up and visible, so it is
		// attached to a window while it animates.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		view = new View(activity);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
	}

	@Test
	public void animatesTheViewAndForwardsEvents() {
		ViewPropertyAnimatorCompat animator = new ViewPropertyAnimatorCompat(view)
				.setDuration(200).setStartDelay(10).setInterpolator(new LinearInterpolator())
				.alpha(0.5f).translationX(10f).translationY(20f).setListener(listener)
				.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(View v) {
						events.add("update");
					}
				});
		assertEquals(200, animator.getDuration());
		animator.start();
		// Running the queued main-looper work puts the end values and callbacks in place before
		// the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0.5f, view.getAlpha(), 0);
		assertEquals(10f, view.getTranslationX(), 0);
		assertEquals(20f, view.getTranslationY(), 0);
		// Start must be the first event and end the last. Updates fall in between and their count
		// is not fixed, so the test checks only that at least one arrived.
		assertEquals("start", events.get(0));
		assertTrue(events.contains("update"));
		assertEquals("end", events.get(events.size() - 1));
	}

	@Test
	public void cancelIsForwardedAndANullListenerClearsIt() {
		ViewPropertyAnimatorCompat animator = new ViewPropertyAnimatorCompat(view)
				.setDuration(1000).alpha(0f).setListener(listener);
		animator.start();
		// Cancelling straight after start, before the looper has run, must still report cancel to
		// the listener.
		animator.cancel();
		assertTrue(events.contains("cancel"));

		events.clear();
		// Passing null for both listeners must detach them. A second run to alpha 1 still changes
		// the view but adds nothing to the cleared list.
		animator.setListener(null).setUpdateListener(null).alpha(1f);
		animator.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1f, view.getAlpha(), 0);
		assertTrue(events.isEmpty());
	}
}
