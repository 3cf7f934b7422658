package com.talderex.scrollbar;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * {@link DefaultBoundedRangeModel} on long values: minimum &lt;= value &lt;= value + extent &lt;=
 * maximum. Listeners are told only about real changes.
 * <p>
 * The setters read the bounds through {@link #getMinimum()} and {@link #getMaximum()}, so a
 * subclass can fix them by overriding those.
 */
public class LongBoundedRangeModel {
    private final EventListenerList listenerList = new EventListenerList();
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    private long value;
    private long extent;
    private long minimum;
    private long maximum = 100L;
    private boolean isAdjusting;

    public LongBoundedRangeModel() {
        // Value 0, extent 0, minimum 0 and maximum 100, as in DefaultBoundedRangeModel.
    }

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    private void fireStateChanged() {
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(changeEvent);
        }
    }

    public long getExtent() {
        return extent;
    }

    public long getMaximum() {
        return maximum;
    }

    public long getMinimum() {
        return minimum;
    }

    public long getValue() {
        return value;
    }

    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    /**
     * Shrinks the extent so that value + extent stays within the maximum.
     */
    public void setExtent(long newExtent) {
        final long max = getMaximum();
        final long val = getValue();
        long n = Math.max(0L, newExtent);
        if (n > max - val) {
            n = max - val;
        }
        setRangeProperties(val, n, getMinimum(), max, isAdjusting);
    }

    /**
     * Moves the maximum; the minimum, value and extent follow as needed.
     */
    public void setMaximum(long newMaximum) {
        final long newMinimum = Math.min(newMaximum, getMinimum());
        final long newExtent = Math.min(newMaximum - newMinimum, getExtent());
        final long newValue = Math.min(newMaximum - newExtent, getValue());
        setRangeProperties(newValue, newExtent, newMinimum, newMaximum, isAdjusting);
    }

    public void setMinimum(long newMinimum) {
        final long newMaximum = Math.max(newMinimum, getMaximum());
        final long newValue = Math.max(newMinimum, getValue());
        final long newExtent = Math.min(newMaximum - newValue, getExtent());
        setRangeProperties(newValue, newExtent, newMinimum, newMaximum, isAdjusting);
    }

    /**
     * Sets all properties at once and fires one event if any of them changed. As in
     * DefaultBoundedRangeModel, a value outside [minimum, maximum] widens the range, and the
     * extent is cut to fit.
     */
    public void setRangeProperties(long newValue, long newExtent, long newMinimum, long newMaximum, boolean adjusting) {
        long min = newMinimum;
        long max = newMaximum;
        long ext = newExtent;
        if (min > max) {
            min = max;
        }
        if (newValue > max) {
            max = newValue;
        }
        if (newValue < min) {
            min = newValue;
        }
        if (ext > max - newValue) {
            ext = max - newValue;
        }
        if (ext < 0L) {
            ext = 0L;
        }

        final boolean isChange = value != newValue || extent != ext || minimum != min || maximum != max || isAdjusting != adjusting;
        if (isChange) {
            value = newValue;
            extent = ext;
            minimum = min;
            maximum = max;
            isAdjusting = adjusting;
            fireStateChanged();
        }
    }
}
