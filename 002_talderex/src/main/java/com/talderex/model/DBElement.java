/*
 * Wraps a TSModelElement together with its TypeInfo and implements AttributeReader by looking each
 * name up through its tsp string. Raw values are converted with DBValue.ofTS, so the typed getters
 * return whatever that DBValue gives. Writing goes through set for each DBA, either directly or
 * through the AttributeWriter from toWriter, which applies every DBA of an Attribute in order. A
 * value that implements TSComputedValueInterface is a computed attribute. getComputedValue and
 * toMap(true) unwrap it, while set and isAttributeChanged assert that their target is not
 * computed. Equality and hashCode depend only on the wrapped element, not on the TypeInfo.
 */
package com.talderex.model;

import com.talderex.model.attribute.OID;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.computed.TSComputedValueInterface;
import com.ralrotro.util.shared.TSAttributedObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

/**
 * DBElements encapsulate access to TSModelElements, {@link com.ralrotro.model.TSModelElement}.
 */
public final class DBElement implements AttributeReader {
    private static final SAName NAME_OID = OID.NAME;
    private static final int NO_SUCH_INDEX = -1;

    private final TSModelElement tsElement;
    private final TypeInfo<?> ti;

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof DBElement e && tsElement.equals(e.tsElement);
    }

    @Override
    public Optional<Boolean> getBoolean(SAName name) {
        return getValue(name).getBoolean();
    }

    DBValue getComputedValue(SAName name) {
        // Names and values are parallel lists, so the index found in the names is used to read the
        // values; -1 means the name is missing, which only the assertion catches.
        int index = tsElement.getAttributeNames().indexOf(name.tsp());
        assert (index != NO_SUCH_INDEX);

        Object value = tsElement.getAttributeValues().get(index);
        assert (value instanceof TSComputedValueInterface);

        // Returns the computed value itself rather than the wrapper object holding it.
        return DBValue.ofTS(((TSComputedValueInterface) value).getValue());
    }

    @Override
    public Optional<Double> getDouble(SAName name) {
        return getValue(name).getDouble();
    }

    @Override
    public Optional<Integer> getInteger(SAName name) {
        return getValue(name).getInteger();
    }

    @Override
    public Optional<Long> getLong(SAName name) {
        return getValue(name).getLong();
    }

    @Override
    public Optional<String> getString(SAName name) {
        return getValue(name).getString();
    }

    private DBValue getValue(SAName name) {
        return getValue(tsElement, name);
    }

    private static DBValue getValue(TSAttributedObject tsElement, SAName name) {
        return DBValue.ofTS(tsElement.getAttributeValue(name.tsp()));
    }

    @Override
    public int hashCode() {
        return tsElement.hashCode();
    }

    public boolean isa(TypeInfo<?> ti) {
        // Needs an exact TypeInfo match, while the group overload below accepts any TypeInfo the
        // group contains.
        return this.ti.equals(ti);
    }

    public boolean isa(TypeInfoGroup<?> tig) {
        return tig.contains(ti);
    }

    private boolean isAttributeComputed(SAName name) {
        int index = tsElement.getAttributeNames().indexOf(name.tsp());
        assert(index != NO_SUCH_INDEX);

        Object value = tsElement.getAttributeValues().get(index);
        return value instanceof TSComputedValueInterface;
    }

    boolean isAttributeChanged(DBA dba) {
        SAName name = dba.dbName();
        assert(!isAttributeComputed(name)): name;
        // Changed means the stored raw object is not Objects.equals to dba.value(); for example, a
        // stored Integer 3 against a DBA holding Long 3 counts as changed.
        return !test(dba);
    }

    public OID oid() {
        // getIntegerRequired throws NoSuchElementException when the OID attribute has no integer
        // value.
        return OID.of(getIntegerRequired(NAME_OID));
    }

    public boolean test(DBA dba) {
        String name = dba.name();
        assert(tsElement.hasAttribute(name));

        // Compares the raw stored object rather than a DBValue conversion, so a computed
        // attribute's stored wrapper does not equal a plain value.
        Object existingValue = tsElement.getAttributeValue(name);
        return Objects.equals(existingValue, dba.value());
    }

    public TSModelElement to() {
        return tsElement;
    }

    /** @return A map of the attributes of {@link #tsElement}; computed ones only if {@code computed} is set */
    public Map<SAName, DBA> toMap(boolean computed) {
        int attributeCount = tsElement.getNumberOfAttributes();
        // The attribute count is used as the initial capacity, so the map starts with room for
        // every attribute of the element.
        Map<SAName, DBA> result = new HashMap<>(attributeCount);
        List<String> names = tsElement.getAttributeNames();
        List<Object> values = tsElement.getAttributeValues();
        for (int i = 0; i < attributeCount; i++) {
            SAName name = SAName.of(names.get(i));
            Object value = values.get(i);
            // Null values are kept as value-less DBAs whatever the computed flag is; computed
            // values are left out unless computed is true.
            if (value == null) {
                result.put(name, DBA.of(name));
            } else if (value instanceof TSComputedValueInterface computedValue) {
                if (computed) {
                    result.put(name, DBA.of(name, DBValue.ofTS(computedValue.getValue())));
                }
            } else {
                result.put(name, DBA.of(name, DBValue.ofTS(value)));
            }
        }
        return result;
    }

    @TestOnly
    static OID toOID(TSAttributedObject tsElement) {
        // Works on any TSAttributedObject without a DBElement and throws NoSuchElementException
        // when no integer OID is found.
        return getValue(tsElement, NAME_OID).getInteger().map(OID::of).orElseThrow();
    }

    AttributeWriter toWriter() {
        // The method reference implements the single abstract method set, so the writer keeps the
        // default isDB value of true.
        return this::setAttribute;
    }

    public final TypeInfo<?> ti() { return ti; }

    private void setAttribute(Attribute attribute) {
        for (DBA dba: attribute.dbAttributes()) {
            set(dba);
        }
    }

    void set(DBA dba) {
        SAName name = dba.dbName();
        assert(!isAttributeComputed(name)): name;
        // Stores the unwrapped value under the tsp name directly on the wrapped element, so the
        // change shows up in every reader of that element.
        tsElement.setAttribute(name.tsp(), dba.value());
    }

    DBElement(TypeInfo<?> ti, TSModelElement tsElement) {
        this.ti = ti;
        this.tsElement = tsElement;
    }
}
