/*
 * Lets a list row slide left to show a view behind it, the position being the front view's
 * translationX together with the status field. onLayout pins the hidden view to the right edge and
 * applies the translation for the status. The touch methods follow the finger during a drag and on
 * release call setStatus, which slides or jumps to 0 or minus the hidden view's width and tells
 * the listener.
 */
package evvavik.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that swipes open: its first child (e.g. a delete button) lies behind at the right
 * edge, its last child is the row itself. Swiping the row left by more than half the hidden
 * child's width opens it; anything less closes it again.
 */
public class SwipeListLayout extends FrameLayout {

	public enum Status {
		Open, Close
	}

	public interface OnSwipeStatusListener {
		void onStatusChanged(Status status);

		void onStartCloseAnimation();

		void onStartOpenAnimation();
	}

	private static final int ANIMATION_DURATION = 200;

	/**
	 * Kept even when the row has fewer than two children, so it takes effect at the next layout.
	 */
	private Status status = Status.Close;
	private OnSwipeStatusListener listener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float downTranslation;
	private boolean dragging;

	public SwipeListLayout(Context context) {
		this(context, null);
	}

	public SwipeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens or closes the row.
	 * @param smooth slide to the new position instead of jumping
	 */
	public void setStatus(Status status, boolean smooth) {
		// onStatusChanged fires only on a real change, while the start-animation callbacks fire on
		// every smooth call.
		boolean changed = this.status != status;
		this.status = status;
		View item = getItemView();
		if (item == null)
			return;
		float target = status == Status.Open ? -getHiddenView().getWidth() : 0;
		if (smooth) {
			if (listener != null) {
				if (status == Status.Open)
					listener.onStartOpenAnimation();
				else
					listener.onStartCloseAnimation();
			}
			item.animate().translationX(target).setDuration(ANIMATION_DURATION).start();
		} else {
			// Any running slide is cancelled so it cannot overwrite the jump.
			item.animate().cancel();
			item.setTranslationX(target);
		}
		if (changed && listener != null)
			listener.onStatusChanged(status);
	}

	private View getHiddenView() {
		return getChildAt(0);
	}

	private View getItemView() {
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View hidden = getHiddenView();
		View item = getItemView();
		if (item == null)
			return;
		int width = right - left;
		hidden.layout(width - hidden.getMeasuredWidth(), 0, width, hidden.getMeasuredHeight());
		// Unless a drag is under way, the translation is applied after each layout so an open row
		// stays open.
		if (!dragging)
			item.setTranslationX(status == Status.Open ? -hidden.getMeasuredWidth() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// Only a horizontal move past the slop and larger than the vertical one is taken
				// from the children; taps and vertical scrolls pass on.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View item = getItemView();
		if (item == null)
			return super.onTouchEvent(ev);
		int hiddenWidth = getHiddenView().getWidth();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// A drag can also start here, when no child took the down event.
				if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging)
					item.setTranslationX(Math.max(-hiddenWidth, Math.min(0, downTranslation + dx)));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Released past half the hidden width it opens, otherwise it closes: -70 is
					// below -60, so that row opens.
					setStatus(item.getTranslationX() < -hiddenWidth / 2f ? Status.Open : Status.Close, true);
				}
				break;
		}
		// Every event is consumed so the rest of the gesture keeps coming here.
		return true;
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		View item = getItemView();
		downTranslation = item == null ? 0 : item.getTranslationX();
		dragging = false;
	}
}
