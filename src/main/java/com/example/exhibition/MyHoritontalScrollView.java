/*
 * Horizontal scroll view that takes a touch gesture from its children only when the finger moves
 * more sideways than up or down. Vertical drags and taps stay with the child views.
 */
package com.example.exhibition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHoritontalScrollView extends HorizontalScrollView {

	/**
	 * Screen position of the ACTION_DOWN; each move is measured from here, because ACTION_MOVE
	 * never updates it.
	 */
	private int mLastMotionX;
	private int mLastMotionY;

	public MyHoritontalScrollView(Context context) {
		super(context);
	}

	public MyHoritontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHoritontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyHoritontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Intercept only when the move is more horizontal than vertical
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raw screen coordinates, so the deltas hold even if the view scrolls during the gesture.
		final int y = (int) ev.getRawY();
		final int x = (int) ev.getRawX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionY = y;
			mLastMotionX = x;
			// Its return value is ignored, so this method returns false on down and children still
			// receive the press.
			super.onInterceptTouchEvent(ev);// let the scroll view record the pointer and start position
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int deltaX = x - mLastMotionX;
			final int deltaY = y - mLastMotionY;
			// Example: dx 30 and dy 10 intercepts and scrolls; dx 5 and dy 20 leaves the move to
			// the child.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				return true;
			}
			break;
		}
		}

		return false;
	}

}
