/*
 * Reference to a model object by type and OID, resolved on demand: to goes through TypeInfo.get,
 * toOptional through find, and exists asks the transaction whether that OID is deleted.
 */
package com.talderex.model;

import com.talderex.model.attribute.OID;

import java.util.Optional;

/**
 * Simulation reference.
 */
public final class SR<T extends ModelObject> {
    private final TypeInfo<T> ti;
    private final OID oid;

    public boolean exists(ITransaction transaction) {
        return !transaction.isDeleted(ti, oid);
    }

    public T to() {
        return ti.get(oid);
    }

    public Optional<T> toOptional() {
        return ti.find(oid);
    }

    private SR(TypeInfo<T> ti, OID oid) {
        this.ti = ti;
        this.oid = oid;
    }

    public static <T extends ModelObject> SR<T> of(TypeInfo<T> ti, OID oid) {
        return new SR<>(ti, oid);
    }
}
