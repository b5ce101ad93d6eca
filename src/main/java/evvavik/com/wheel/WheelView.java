/*
 * Draws a scrolling column of adapter items and turns drags, taps and index changes made in code
 * into a current-item index, with change, scroll and click callbacks. The column's position is the
 * pair currentItem and scrollingOffset: doScroll adds pixels to the offset and turns each whole
 * row passed into a step of currentItem, so the offset stays near the centre. Drags call doScroll
 * directly, while releases, justify and animated index changes go through scroll, whose
 * ValueAnimator feeds doScroll in steps. onMeasure finds itemHeight from the rows around the
 * current item; until it is non-zero, touches and drawing do nothing and animated index changes
 * jump.
 */
package evvavik.com.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: a vertical column of the adapter's items around a centre row that holds the
 * current item. Dragging scrolls the column; on release it settles on the nearest item.
 */
public class WheelView extends View {

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** Duration of a scroll to an item (ms) */
    private static final int SCROLL_DURATION = 400;

    /** Space between the items and the label (dp) */
    private static final int LABEL_OFFSET = 8;

    // Wheel state
    private WheelViewAdapter viewAdapter;
    /**
     * setCurrentItem and doScroll only ever store an index within 0..count-1.
     */
    private int currentItem = 0;
    /**
     * The measured height allows for this many rows; drawing covers one more row beyond each end
     * so partly scrolled rows show.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private String label;

    // Geometry: height of one row, width of the item column
    private int itemHeight = 0;
    private int itemsWidth = 0;

    // Pixels the column is moved off the centre (positive: towards earlier items)
    private int scrollingOffset = 0;
    /**
     * Set from the first drag past the touch slop, or from the start of scroll, until
     * finishScrolling. A cancelled animation leaves it set, so a tap that stops a moving wheel
     * settles it instead of counting as a click.
     */
    private boolean isScrollingPerformed;
    private ValueAnimator animator;
    /**
     * Y that the last applied drag delta was measured to; it moves only by whole pixels, so
     * fractions carry into the next move.
     */
    private float lastTouchY;
    /**
     * Y of ACTION_DOWN, used only for the touch-slop test.
     */
    private float downY;
    private final int touchSlop;

    /**
     * One item view reused for every row: getItemView hands it to the adapter to recycle and keeps
     * whatever the adapter returns.
     */
    private View cachedItem;
    private final Paint linePaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Listeners
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * The relayout makes onMeasure recompute itemHeight and itemsWidth from the adapter's new
     * data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Distance in pixels a finger must move before a touch becomes a drag; the label text size
        // is converted from sp to pixels with the display metrics.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        labelPaint.setColor(AbstractWheelTextAdapter.DEFAULT_TEXT_COLOR);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Gets count of visible items
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets the desired count of visible items
     */
    public void setVisibleItems(int count) {
        // Only a relayout is requested, since onMeasure sizes the view to itemHeight times this
        // count.
        visibleItems = count;
        requestLayout();
    }

    /**
     * Gets view adapter
     */
    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets view adapter. The current item is kept, brought into the new item range.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // Detached from the old adapter so its later data changes no longer relayout this
            // view.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        // Dropped so the new adapter is never handed a view built by the old one.
        cachedItem = null;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            int count = viewAdapter.getItemsCount();
            // An index past the end goes to the last item; with an empty adapter the old index is
            // kept.
            if (count > 0 && currentItem >= count) {
                currentItem = count - 1;
            }
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the label drawn beside the centre row
     */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * Tests if wheel is cyclic: the first item follows the last one
     */
    public boolean isCyclic() {
        return isCyclic;
    }

    /**
     * Sets wheel cyclic flag
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * Gets current item
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item without animation
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item. An index out of range wraps round on a cyclic wheel and is
     * brought to the first or last item otherwise.
     * @param index the item index
     * @param animated scroll to the item if true
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo also maps negatives: with 7 items, -1 becomes 6 and 9 becomes 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index == currentItem) {
            return;
        }
        // Before the first measure itemHeight is 0, so the change falls through to the jump below.
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            // A cyclic wheel goes the shorter way round: with 10 items, going from 1 to 9 is 8
            // rows forward, which becomes 2 rows back.
            if (isCyclic) {
                // the shorter way round
                if (itemsToScroll > count / 2) {
                    itemsToScroll -= count;
                } else if (itemsToScroll < -count / 2) {
                    itemsToScroll += count;
                }
            }
            // A later item means moving the column up, hence the minus; subtracting the offset
            // also removes any part-row shift, e.g. from item 2 to 5 with rows of 50 px and offset
            // 10 the distance is -150 - 10 = -160.
            scroll(-itemsToScroll * itemHeight - scrollingOffset);
        } else {
            // The running animation is stopped first so its updates cannot shift the column after
            // the jump; finishScrolling then reports the end of any scroll under way and redraws.
            stopAnimation();
            scrollingOffset = 0;
            changeCurrentItem(index);
            finishScrolling();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // Listeners are called over a copy, so one may add or remove listeners from inside
        // onChanged.
        for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        // The flag makes started and finished fire once per scroll, however many scroll calls or
        // drags happen in between.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the column by delta pixels, stepping the current item for each whole row passed.
     */
    private void doScroll(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates towards zero, so each whole row of offset in either direction steps
        // the item: with rows of 50 px, item 3 and offset 0, a delta of 120 gives 2 rows, item 1
        // and 20 px left over.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Past an end of a non-cyclic wheel only the rows up to that end count, so the
            // leftover offset keeps the rest until it is clamped below.
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - rows * itemHeight;
        // At the first item the column may hang at most half a row low, at the last item half a
        // row high: with rows of 50 px at item 1, a delta of 200 stops at item 0 with offset 150
        // clamped to 25.
        if (!isCyclic) {
            // at the ends the column runs at most half a row further
            if (pos == 0) {
                offset = Math.min(offset, itemHeight / 2);
            }
            if (pos == count - 1) {
                offset = Math.max(offset, -itemHeight / 2);
            }
        }
        scrollingOffset = offset;
        // Listeners hear only where this step ends, not each row passed over.
        if (pos != currentItem) {
            changeCurrentItem(pos);
        }
        invalidate();
    }

    /**
     * Animates the column by distance pixels, then ends the scrolling.
     */
    private void scroll(int distance) {
        // A running animation is cancelled first; its cancel flag skips the reset, so the offset
        // it reached stays and the new distance counts from there.
        stopAnimation();
        startScrolling();
        if (distance == 0) {
            finishScrolling();
            return;
        }
        // The animator runs from 0 to distance and each update passes only the change since the
        // previous update, so doScroll gets the distance in pieces that add up to it.
        animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int last = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                doScroll(value - last);
                last = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel also calls onAnimationEnd; this flag keeps a cancelled run from
            // zeroing the offset and ending the scroll that replaced it.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // The offset is zeroed so the settled item sits on the centre line before
                    // listeners hear that scrolling finished.
                    scrollingOffset = 0;
                    finishScrolling();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Settles on the item nearest to the centre row.
     */
    private void justify() {
        int target = 0;
        // More than half a row off centre settles on the neighbouring row: with rows of 50 px, an
        // offset of 30 scrolls 20 further into the previous item, while an offset of -10 scrolls
        // back 10 to the current one.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        scroll(target - scrollingOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // The parent is told not to intercept, so a scrolling parent does not take
                    // over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Stopping an animation leaves isScrollingPerformed set, so a finger that catches
                // a moving wheel carries on the same scroll.
                stopAnimation();
                downY = lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves until the finger is past the slop from the down point; after that
                // every move scrolls.
                if (isScrollingPerformed || Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling();
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        // Only the whole-pixel part is consumed: moves of 0.6 px give 0, then 1 on
                        // the second move, and the rest carries on.
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    justify();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap maps to the row under it, counted from half the view's height: with
                    // height 250, rows of 50 and a tap at y 230, (230 - 125) / 50 = 2.1 rounds to
                    // 2 rows below the current item.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    int index = currentItem + rows;
                    int count = viewAdapter.getItemsCount();
                    if (isCyclic && count > 0) {
                        index = ((index % count) + count) % count;
                    }
                    // On a non-cyclic wheel a tap on a blank row past either end reports nothing.
                    if (index >= 0 && index < count) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
        }
        // Every event is consumed, even while disabled or before measuring, so none is passed on.
        return true;
    }

    /**
     * Returns the view of the item, measured to the given width (0: its own width).
     */
    private View getItemView(int index, int width) {
        // The adapter gets no parent, and the reused view serves only until the next call, so each
        // row is measured, laid out and drawn before the next one is fetched.
        View view = viewAdapter.getItem(index, cachedItem, null);
        if (view == null) {
            return null;
        }
        cachedItem = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Width 0 asks for the view's natural size in both directions, as onMeasure needs; a
        // positive width forces that width, and the height too once itemHeight is known.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = itemHeight > 0 && width > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * Returns the adapter index shown "rows" rows from the centre, or -1 for a blank row.
     */
    private int indexAt(int rows) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int index = currentItem + rows;
        // Rows beyond either end are blank on a non-cyclic wheel and wrap on a cyclic one: with 5
        // items, row +2 from item 4 is item 1.
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are recomputed from scratch each pass, from the rows that would be drawn now: with
        // 5 visible items, rows -3 to 3 around the current item.
        itemHeight = 0;
        itemsWidth = 0;
        if (viewAdapter != null) {
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = indexAt(i);
                if (index < 0) {
                    continue;
                }
                View view = getItemView(index, 0);
                if (view != null) {
                    itemsWidth = Math.max(itemsWidth, view.getMeasuredWidth());
                    // itemHeight becomes the tallest of these items and itemsWidth the widest.
                    itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
                }
            }
        }
        int width = itemsWidth + getPaddingLeft() + getPaddingRight();
        if (label != null) {
            width += labelOffset() + (int) Math.ceil(labelPaint.measureText(label));
        }
        // The height holds exactly visibleItems rows, e.g. 5 rows of 50 px give 250 plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private int labelOffset() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_OFFSET, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        int labelWidth = label == null ? 0 : labelOffset() + (int) Math.ceil(labelPaint.measureText(label));
        // The column takes whatever width the label leaves, but never less than the widest item.
        int columnWidth = Math.max(itemsWidth, getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth);
        // Middle of the area inside the vertical padding; the current item is drawn centred on it.
        float centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        canvas.save();
        // Clipping to the padding box hides the extra rows drawn above and below.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(i);
            if (index < 0) {
                continue;
            }
            View view = getItemView(index, columnWidth);
            if (view == null) {
                continue;
            }
            canvas.save();
            // Row i's top lies i rows from the centre row, shifted by the offset: with centre 125,
            // rows of 50 and offset 20, row -1 starts at y 70 and row 0 at 120.
            canvas.translate(getPaddingLeft(), centre - itemHeight / 2f + i * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // the centre row
        canvas.drawLine(getPaddingLeft(), centre - itemHeight / 2f, getWidth() - getPaddingRight(), centre - itemHeight / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centre + itemHeight / 2f, getWidth() - getPaddingRight(), centre + itemHeight / 2f, linePaint);
        if (label != null) {
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the label text vertically on the
            // centre line, beside the item column.
            canvas.drawText(label, getPaddingLeft() + columnWidth + labelOffset(), centre - (fm.ascent + fm.descent) / 2, labelPaint);
        }
    }
}
