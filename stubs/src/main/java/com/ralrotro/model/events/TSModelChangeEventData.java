// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.events;

/** One change: its type flags, the changed object, and old and new value where they apply. */
public class TSModelChangeEventData {

    public static final long ELEMENT_INSERTED = 0x1L;
    public static final long ELEMENT_REMOVED = 0x2L;
    public static final long ATTRIBUTE_CHANGED = 0x4L;

    private final long type;
    private final Object source;
    private final Object oldValue;
    private final Object newValue;

    public TSModelChangeEventData(long type, Object source, Object oldValue, Object newValue) {
        this.type = type;
        this.source = source;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public long getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    public Object getNewValue() {
        return newValue;
    }
}
