package com.cyteno.senaneomotorcycles.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * FM frequency wheel (popup 11): dragging the wheel settles on an item, the scrolling listener
 * gets it, and the adapter turns it into the frequency minValue + index * stepValue.
 */
@RunWith(RobolectricTestRunner.class)
public class SenaNeoFMWheelAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SenaNeoFMWheelAdapter adapter = new SenaNeoFMWheelAdapter(context, 8750, 10800, 10);
    private final int[] settled = {-1};

    /** A 500 px high wheel of 5 visible items: one item is 100 px. */
    private WheelView wheel(int current) {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                settled[0] = w.getCurrentItem();
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 500);
        return wheel;
    }

    /** A slow drag (no fling) from fromY to toY, then release. */
    private static void drag(WheelView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, toY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 150, toY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragSettlesOnNearestFrequency() {
        WheelView wheel = wheel(0);
        drag(wheel, 400, 130);   // 2.7 items up: settles on item 3
        assertEquals(3, settled[0]);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(String.format(context.getString(com.cyteno.senaneomotorcycles.R.string.format_fmradio_station), 87.8f) + " MHz",
                adapter.getItemText(wheel.getCurrentItem()).toString());
    }

    @Test
    public void dragPastTheEndStopsAtTheLastFrequency() {
        WheelView wheel = wheel(adapter.getItemsCount() - 2);
        drag(wheel, 450, 50);    // 4 items up from the one before last
        assertEquals(adapter.getItemsCount() - 1, settled[0]);
        assertEquals(String.format(context.getString(com.cyteno.senaneomotorcycles.R.string.format_fmradio_station), 108.0f) + " MHz",
                adapter.getItemText(settled[0]).toString());
    }
}
