/*
 * Draws the adapter's items as centred text rows: the current item in black at the vertical
 * centre, with up to visibleItems/2 neighbours in grey above and below. A vertical drag changes
 * the current item one row height at a time. setCurrentItem is the only place currentItem changes;
 * it redraws and notifies each registered listener in the order they were added. The row height,
 * twice the 18sp text size, drives both the measured height and the drag step.
 */
package com.evlerex.jslauncher.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 中间一行是当前项, 上下各显示若干项, 上下拖动切换当前项
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    /**
     * Listeners are added and never removed, and adding the same one twice makes it fire twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems = 5;
    /**
     * Starts at 0 even before an adapter is set, so the first setCurrentItem(0) is ignored as no
     * change.
     */
    private int currentItem = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    /**
     * Y of the last point counted as a whole row step; it is kept across MOVE events so partial
     * drags add up.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // A row is twice the text height. For example, 18sp at density 2 is 36px text in a 72px
        // row.
        itemHeight = paint.getTextSize() * 2;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 超出数据范围的位置被忽略; 位置改变时通知监听者
     */
    public void setCurrentItem(int index) {
        // A null adapter, an out-of-range index or the same index are all ignored, so listeners
        // hear only real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is one row per visible item, e.g. 72 * 5 = 360px; resolveSize lets an
        // exact or smaller parent spec override it.
        int height = resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's middle. Subtracting it centres each line on its row centre.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // Integer halves: 5 gives i from -2 to 2. So does 4, since -4/2 and 4/2 are -2 and 2; an
        // even count therefore draws one row more than asked.
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = currentItem + i;
            // Rows before the first or after the last item stay blank rather than wrapping around.
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            CharSequence text = adapter.getItemText(index);
            canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * itemHeight - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a parent, such as a scroll container or pager, from taking over the drag
                // once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // An upward finger move gives positive steps and later items. The cast truncates
                // toward zero: a 100px move with 72px rows is one step.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0 && adapter != null) {
                    // Only the whole steps are consumed. In the example above, the remaining 28px
                    // carries into the next MOVE.
                    lastY -= steps * itemHeight;
                    // Clamped to the list, so with 10 items, moving 3 from index 8 lands on 9. An
                    // empty adapter gives -1, which setCurrentItem ignores.
                    int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
                    setCurrentItem(target);
                }
                return true;
        }
        // UP and CANCEL fall through to the default handling; lastY is reset only on the next
        // DOWN.
        return super.onTouchEvent(event);
    }
}
