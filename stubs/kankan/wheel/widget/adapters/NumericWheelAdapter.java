/*
 * Stands in for kankan.wheel.widget.adapters.NumericWheelAdapter of the third-party android-wheel
 * library (Apache-2.0), which no registry serves. Unlike the library it takes a step value and
 * lets subclasses read context, minValue and stepValue, as this app's wheel adapters do.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Items minValue, minValue + stepValue, ... up to maxValue. */
public class NumericWheelAdapter {
    protected Context context;
    protected int minValue;
    protected int maxValue;
    protected int stepValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int stepValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    public int getItemsCount() {
        return (maxValue - minValue) / stepValue + 1;
    }

    /** The label of an item; null when index is out of range. */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index * stepValue);
        }
        return null;
    }
}
