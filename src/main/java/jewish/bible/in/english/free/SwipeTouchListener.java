/*
 * Turns flings on a view into four direction callbacks that subclasses override, the base ones
 * doing nothing. The detector's listener picks the axis with the larger movement and fires only
 * when distance and speed along it both exceed 100.
 */
package jewish.bible.in.english.free;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public SwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void onSwipeRight(){}
	public void onSwipeLeft(){}
	public void onSwipeUp(){}
	public void onSwipeDown(){}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// False from both onDown and onFling, so the view's own handling still receives each
		// event.
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// Moving from (300, 200) to (120, 230) gives diffX -180 and diffY 30, so the
				// horizontal branch wins and, above 100 px/s, calls onSwipeLeft.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
						if (diffY > 0) {
							onSwipeDown();
						} else {
							onSwipeUp();
						}
					}
				}
			} catch (Exception exception) {
				// Any exception while reading the events is printed and the fling is ignored.
				exception.printStackTrace();
			}
			return false;
		}
	}

}
