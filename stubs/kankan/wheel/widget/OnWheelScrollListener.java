/*
 * Stands in for kankan.wheel.widget.OnWheelScrollListener of the third-party android-wheel
 * library (Apache-2.0), which no registry serves. Only the members this app calls.
 */
package kankan.wheel.widget;

/** Told when the user starts and stops scrolling a WheelView. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /** Called once the wheel has come to rest on an item. */
    void onScrollingFinished(WheelView wheel);
}
