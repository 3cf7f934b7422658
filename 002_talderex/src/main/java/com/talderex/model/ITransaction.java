/*
 * Declares what a transaction offers model objects: inserting, removing, deletion checks and
 * attribute writers; only Transaction may implement it.
 */
package com.talderex.model;

import com.talderex.model.attribute.OID;

import org.jetbrains.annotations.TestOnly;

/**
 * Transaction interface.
 */
public sealed interface ITransaction extends AutoCloseable permits Transaction {
    /**
     * Overridden without a checked exception, so try-with-resources on a transaction needs no
     * catch block.
     */
    @Override
    void close();

    boolean insert(ModelObject object);

    boolean isDeleted(ModelObject object);

    boolean isDeleted(TypeInfo<?> ti, OID oid);

    boolean isDeleted(TypeInfoGroup<?> tig, OID oid);

    boolean remove(ModelObject object);

    @TestOnly
    void statistics(TransactionStorage.Statistics statistics);

    AttributeWriter writer(ModelObject object);
}
