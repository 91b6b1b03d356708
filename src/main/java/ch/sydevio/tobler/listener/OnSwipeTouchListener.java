/*
 * Passes each touch event to a GestureDetector whose listener turns a single tap into `onClick`
 * and a fling into one of four swipe hooks. A fling is judged by its dominant axis. All hooks are
 * empty here, so a subclass overrides only the ones it needs.
 */
package ch.sydevio.tobler.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into swipes in four directions and a tap. Subclasses override the callbacks they
 * need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * A fling must pass both limits along its main axis: distance in pixels and speed in pixels
	 * per second, as GestureDetector reports them.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector mGestureDetector;

	public OnSwipeTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Without consuming the down event no fling is reported.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onClick();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float diffX = e2.getX() - e1.getX();
				float diffY = e2.getY() - e1.getY();
				// The larger displacement picks the axis, and a tie goes to the vertical branch.
				// Example: dx 150, dy −40 and vx 300 take the horizontal branch and call
				// `onSwipeRight`.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// A short or slow fling returns false, so it counts as unconsumed and no hook
					// runs.
					if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) {
						return false;
					}
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
				} else {
					if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) {
						return false;
					}
					// Screen y grows downward, so a positive diffY means a swipe toward the
					// bottom.
					if (diffY > 0) {
						onSwipeBottom();
					} else {
						onSwipeTop();
					}
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's verdict matters: since `onDown` is consumed, the view keeps
		// sending the later move and up events of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onClick() {
	}
}
