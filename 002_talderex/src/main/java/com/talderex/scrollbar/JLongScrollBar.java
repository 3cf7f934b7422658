package com.talderex.scrollbar;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeListener;

/**
 * {@link JScrollBar} over a {@link LongBoundedRangeModel}. The long range is mapped onto the int
 * model of the scroll bar, divided by a scale that keeps it within int; the two models are kept in
 * step both ways.
 * <p>
 * Up to {@link #MAX_INT_RANGE} units the mapping is exact. A wider range loses the low digits of
 * the value while the user drags; the long extent is never taken from the int model.
 */
public class JLongScrollBar extends JScrollBar {
    private static final long serialVersionUID = 1813766702453810839L;

    /**
     * Half of the int range, so value + extent cannot overflow in the int model.
     */
    private static final long MAX_INT_RANGE = Integer.MAX_VALUE / 2;

    private transient LongBoundedRangeModel longModel = new LongBoundedRangeModel();
    private final transient ChangeListener longModelListener = e -> syncFromLongModel();
    /**
     * Long units per int unit.
     */
    private long scale = 1L;
    private long unitIncrement = 1L;
    private long blockIncrement = 10L;
    /**
     * True while the int model is set from the long model, so that its events are not sent back.
     */
    private boolean isSyncing;

    public JLongScrollBar(int orientation) {
        super(orientation);
        longModel.addChangeListener(longModelListener);
        // The scroll bar reports every change of its int model as an adjustment event.
        addAdjustmentListener(e -> syncToLongModel());
        syncFromLongModel();
    }

    public void setBlockIncrement(long value) {
        blockIncrement = value;
        super.setBlockIncrement(toIntIncrement(value));
    }

    public void setModel(LongBoundedRangeModel model) {
        longModel.removeChangeListener(longModelListener);
        longModel = model;
        longModel.addChangeListener(longModelListener);
        syncFromLongModel();
    }

    public void setUnitIncrement(long value) {
        unitIncrement = value;
        super.setUnitIncrement(toIntIncrement(value));
    }

    private void syncFromLongModel() {
        final long minimum = longModel.getMinimum();
        final long range = longModel.getMaximum() - minimum;
        scale = Math.max(1L, (range + MAX_INT_RANGE - 1L) / MAX_INT_RANGE);
        isSyncing = true;
        try {
            getModel().setRangeProperties(
                    (int) ((longModel.getValue() - minimum) / scale),
                    (int) (longModel.getExtent() / scale),
                    0,
                    (int) (range / scale),
                    longModel.getValueIsAdjusting());
        } finally {
            isSyncing = false;
        }
        // The increments depend on the scale, which may just have changed.
        super.setUnitIncrement(toIntIncrement(unitIncrement));
        super.setBlockIncrement(toIntIncrement(blockIncrement));
    }

    private void syncToLongModel() {
        if (isSyncing) {
            return;
        }
        final BoundedRangeModel intModel = getModel();
        final long minimum = longModel.getMinimum();
        final long maximum = longModel.getMaximum();
        final long extent = longModel.getExtent();
        long value = longModel.getValue();
        // The long value changes only when the int value moved; at the end of the int range it
        // goes to its own end, which rounding down would miss.
        if (intModel.getValue() != (value - minimum) / scale) {
            value = intModel.getValue() + intModel.getExtent() >= intModel.getMaximum()
                    ? maximum - extent
                    : minimum + intModel.getValue() * scale;
        }
        longModel.setRangeProperties(value, extent, minimum, maximum, intModel.getValueIsAdjusting());
    }

    private int toIntIncrement(long value) {
        return (int) Math.max(1L, Math.min(MAX_INT_RANGE, value / scale));
    }
}
