/*
 * Stands in for kankan.wheel.widget.WheelView of the third-party android-wheel library
 * (Apache-2.0), which no registry serves. A small picker with only the members this app calls:
 * it draws the visible items of its adapter, scrolls by drag and fling, settles on an item and
 * tells its scrolling listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends View {
    private static final int JUSTIFY_DURATION = 200;
    private static final int FRAME_DELAY = 10;

    private NumericWheelAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;

    /** Pixels the items are drawn below their rest position; under one item height at rest. */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private boolean justifying;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float downY;
    private int lastTouchY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFF9E9E9E);
        currentPaint.setTextSize(textSize);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(0xFF212121);
        currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /**
     * Accepts only a NumericWheelAdapter, where the library takes any WheelViewAdapter, and it
     * resets just the scroll offset.
     */
    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        adapter = viewAdapter;
        scrollingOffset = 0;
        invalidate();
    }

    public NumericWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the given item at the centre; out of range it wraps when cyclic, else is ignored. */
    public void setCurrentItem(int index) {
        // The library also tells its changing listeners when the item changes; this stub has no
        // changing listeners, so only the centred item and a redraw follow.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    /**
     * Only scrolling listeners exist in this stub, unlike the library, which also keeps changing
     * and clicking listeners.
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height > 0) {
            return Math.max(1, height / visibleItems);
        }
        return (int) (currentPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = (int) (currentPaint.getTextSize() * 2);
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = itemHeight * 4 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            Paint paint = (i == 0) ? currentPaint : itemPaint;
            float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text.toString(), centerX, y, paint);
        }

        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                stopAnimation();
                downY = event.getY();
                lastTouchY = (int) downY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!scrollingPerformed) {
                    if (Math.abs(event.getY() - downY) <= touchSlop) {
                        break;
                    }
                    startScrolling();
                }
                int delta = (int) event.getY() - lastTouchY;
                if (delta != 0) {
                    doScroll(delta);
                    lastTouchY += delta;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrollingPerformed) {
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollY = 0;
                        scroller.fling(0, 0, 0, (int) velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                        handler.post(animationStep);
                    } else {
                        justify();
                    }
                }
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items by delta pixels; down (positive) brings the earlier items to the centre. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int position = currentItem - steps;
        if (cyclic) {
            position = ((position % count) + count) % count;
            scrollingOffset -= steps * itemHeight;
        } else if (position <= 0) {
            // at the first item nothing is drawn above it: the wheel stops there
            scrollingOffset = Math.min(0, scrollingOffset - currentItem * itemHeight);
            position = 0;
        } else if (position >= count - 1) {
            scrollingOffset = Math.max(0, scrollingOffset + (count - 1 - currentItem) * itemHeight);
            position = count - 1;
        } else {
            scrollingOffset -= steps * itemHeight;
        }
        currentItem = position;
        invalidate();
    }

    /** Animates the rest of an item height so an item sits at the centre. */
    private void justify() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0) {
            finishScrolling();
            return;
        }
        int delta;
        if (Math.abs(offset) > itemHeight / 2) {
            delta = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        } else {
            delta = -offset;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        handler.post(animationStep);
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void stopAnimation() {
        handler.removeCallbacks(animationStep);
        scroller.forceFinished(true);
        justifying = false;
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                handler.postDelayed(this, FRAME_DELAY);
            } else if (justifying) {
                scrollingOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        scrollingOffset = 0;
        if (scrollingPerformed) {
            finishScrolling();
        }
    }
}
