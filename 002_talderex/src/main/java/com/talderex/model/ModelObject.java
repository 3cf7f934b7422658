/*
 * Base for typed model objects identified by a TypeInfo and an OID, with equality and hash based
 * only on the OID. A new object gets a freshly generated OID, while one built from a DBElement
 * takes that element's type and OID. Writing runs through an override chain: insert and writeDB
 * call writeAttributes, which writes the OID, and subclasses must call super to keep it. Removal
 * and transactional writes first ask the transaction whether the object is already deleted.
 */
package com.talderex.model;

import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.ParentOID;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.NonNls;

public abstract class ModelObject {
    @NonNls
    private static final String TO_STRING_FORMAT = "<%s[%s]>";

    private final TypeInfo<?> ti;
    private final OID oid;

    protected ModelObject(TypeInfo<?> ti) {
        this.ti = ti;
        // A fresh OID marks an object created in memory rather than read from storage.
        this.oid = OID.generate();
    }

    protected ModelObject(DBElement element) {
        this.ti = element.ti();
        this.oid = element.oid();
    }

    /**
     * Returns a non-empty value if this object cannot be deleted by the user. The enum value will describe the reason.
     */
    public Optional<? extends Enum<?>> canUserDelete() {
        return Optional.empty();
    }

    public final DBElement element() {
        // The backing element is resolved through the type info on every call; no element
        // reference is kept.
        return ti.element(oid);
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares OID values only, so two objects of different types whose OIDs have the same
        // value are equal.
        return obj == this || obj instanceof ModelObject other && oid.value() == other.oid.value();
    }

    protected final <T extends ModelObject> Stream<T> findChildren(TypeInfo<? extends T> childTI) {
        // Finds objects of the child type whose parent-OID attribute equals this object's OID, in
        // the model's current storage.
        return ti.model().findAll(childTI, ParentOID.of(this).dbAttributes());
    }

    protected final DBValue getComputedValue(SAName name) {
        return element().getComputedValue(name);
    }

    @Override
    public final int hashCode() {
        return oid.hashCode();
    }

    /**
     * Writes the current attribute values.
     */
    @MustBeInvokedByOverriders
    protected void insert(ITransaction transaction, AttributeWriter writer) {
        writeDB(writer);
    }

    public final boolean isa(TypeInfo<?> otherTI) {
        // Exact type match by equals; the group overload succeeds if any member type matches.
        return ti.equals(otherTI);
    }

    public final boolean isa(TypeInfoGroup<?> groupTI) {
        return groupTI.stream().anyMatch(this::isa);
    }

    public final Model model() {
        return ti.model();
    }

    /**
     * Removes this object.
     */
    public void remove(ITransaction transaction) {
        // SYSTEM-protected objects must not reach this point; the check runs only with assertions
        // enabled.
        assert !canUserDelete().equals(Optional.of(CanUserDeleteError.SYSTEM));

        // Skipping already deleted objects means removeAll over overlapping sets removes each
        // object once.
        if (!transaction.isDeleted(this)) {
            transaction.remove(this);
        }
    }

    protected static <T extends ModelObject> void removeAll(ITransaction transaction, Iterable<T> objects) {
        objects.forEach(object -> object.remove(transaction));
    }

    protected static <T extends ModelObject> void removeAll(ITransaction transaction, Stream<T> objects) {
        objects.forEach(object -> object.remove(transaction));
    }

    @Override
    public final String toString() {
        // Example: a type whose tsName is X and an ID of 7 give <X[7]>.
        return String.format(TO_STRING_FORMAT, ti.type().tsName(), toStringID());
    }

    protected abstract String toStringID();

    /**
     * Writes the attributes if the object is not deleted.
     */
    protected final void write(ITransaction transaction) {
        // A deleted object is not written, so no writer is requested for it.
        if (!transaction.isDeleted(this)) {
            writeDB(transaction.writer(this));
        }
    }

    /**
     * Writes the current attribute values to XML.
     */
    @MustBeInvokedByOverriders
    public void write(XMLWriter writer) {
        writeAttributes(writer);
    }

    /**
     * Writes the current attribute values.
     */
    @MustBeInvokedByOverriders
    protected void writeAttributes(AttributeWriter writer) {
        // The OID is the attribute every object writes; subclasses add theirs after calling super.
        writer.set(oid);
    }

    /**
     * Writes the current attribute values to a DB element for update.
     */
    @MustBeInvokedByOverriders
    protected void writeDB(AttributeWriter writer) {
        writeAttributes(writer);
    }

    public final TypeInfo<?> ti() {
        return ti;
    }

    public final OID oid() {
        return oid;
    }

    public enum CanUserDeleteError {
        /**
         * Another reason was used
         */
        OTHER,

        /**
         * System reason was used
         */
        SYSTEM,
    }

    /**
     * Pairs a transaction with a Name value for listeners of name changes.
     */
    public static final class NameEvent {
        private final ITransaction transaction;
        private final Name value;

        private NameEvent(ITransaction transaction, Name value) {
            this.transaction = transaction;
            this.value = value;
        }

        public static NameEvent of(ITransaction transaction, Name value) {
            return new NameEvent(transaction, value);
        }

        public final ITransaction getTransaction() {
            return transaction;
        }

        public final Name getValue() {
            return value;
        }
    }
}
