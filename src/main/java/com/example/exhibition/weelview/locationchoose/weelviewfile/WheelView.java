/*
 * A View that draws the adapter's texts in rows twice the text height, with the current item
 * centred on a tinted band, and moves the current item by touch. Dragging shifts a pixel offset.
 * Each time the offset passes half a row, the current item steps by one, and on release the fling
 * speed adds further steps. Every change goes through setCurrentItem, which clamps the index and
 * notifies the listeners. setViewAdapter re-clamps without notifying.
 */
package com.example.exhibition.weelview.locationchoose.weelviewfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: shows a few items with the current one in the middle row, highlighted. A drag
 * moves the current item by one for each item height passed, a fling moves it further, and every
 * change of the current item is told to the changing listeners.
 */
public class WheelView extends View {
    private AbstractWheelTextAdapter viewAdapter;
    /**
     * The number of rows the measured height is sized for. Drawing paints one extra row above and
     * below.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills the band behind the middle row.
     */
    private Paint bandPaint = new Paint();
    private VelocityTracker velocityTracker;
    /**
     * Touch y of the previous event, so each MOVE adds only its own delta to dragOffset.
     */
    private float lastY;
    /**
     * The pixel shift of all rows during a drag. After each MOVE it is kept within half a row
     * either way. It is reset on down, on release and on an adapter change.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0xFFE8EEF7);
    }

    public void setVisibleItems(int count) {
        // Takes effect on the next measure. The count is not checked, so 0 asks for no height at
        // all.
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Shows the adapter's items; the current item is kept, within the new items' range. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        // This clamp does not notify listeners, even when the index drops. For example, item 7
        // with a 3-item adapter silently becomes 2, and an empty adapter gives 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item at index, kept within the items' range, and tells the listeners. */
    public void setCurrentItem(int index) {
        // With no items the call is ignored, so currentItem keeps its old value.
        if (getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        // Listeners hear only real changes, each with the old and new index. A clamp that lands on
        // the current item notifies nobody but still redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // The row height is twice the text size in pixels. For example, 18 sp at a scale of 2 is
        // 36 px text and 72 px rows. This call also sets the paint's size, which drawing depends
        // on.
        int sp = viewAdapter == null ? 18 : viewAdapter.getTextSize();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return Math.round(paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows of height, such as 5 × 72 = 360 px, within the parent's
        // limits. Width falls back to the suggested minimum unless the parent fixes it.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Called first so the paint has the text size that the ascent and descent below depend on.
        int itemHeight = getItemHeight();
        float center = getHeight() / 2f;
        canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, bandPaint);
        // The offset from a row's centre to the baseline that centres the glyphs vertically.
        // Ascent is negative and descent positive, so this is positive for usual fonts.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // Draws one row past the visible half-count on each side, so rows sliding in during a drag
        // are already painted. For example, current 10 with 5 visible draws rows 7 to 13.
        for (int i = currentItem - visibleItems / 2 - 1; i <= currentItem + visibleItems / 2 + 1; i++) {
            if (i < 0 || i >= getItemsCount()) {
                continue;
            }
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // Each row sits a whole number of row heights from the centre, and all rows shift
            // together by dragOffset.
            float y = center + (i - currentItem) * itemHeight + dragOffset;
            canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed, so they go back to the parent.
        if (getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker is obtained for each gesture and recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no tracker, meaning no DOWN was seen, is ignored.
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings the items above into the middle row
                while (dragOffset > itemHeight / 2f && currentItem > 0) {
                    // Each step removes one row's height from the offset, so the text stays under
                    // the finger. For example, with 72 px rows a 100 px drag down moves back one
                    // item and leaves 28 px.
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // The mirror case: dragging up brings later items into the middle.
                while (dragOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At either end the loops cannot step, so the offset is capped at half a row. This
                // stops the first or last item from being pulled further.
                dragOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, dragOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(event);
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // a fling runs on as far as its speed carries it in a quarter of a second
                int fling = event.getAction() == MotionEvent.ACTION_UP
                        ? Math.round(-velocityTracker.getYVelocity() / 4 / itemHeight) : 0;
                velocityTracker.recycle();
                velocityTracker = null;
                // Zeroing the offset snaps the rows to whole positions on release, with no
                // settling animation.
                dragOffset = 0;
                // The fling adds to wherever the drag stopped, and setCurrentItem clamps the sum.
                // For example, an upward fling of 1440 px/s with 72 px rows adds 1440 / 4 / 72 = 5
                // items. A cancel adds none.
                setCurrentItem(currentItem + fling);
                break;
        }
        // Every other action is consumed too, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
