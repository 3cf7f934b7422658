package com.talderex.action.context.flow;

import com.talderex.model.ITransaction;
import com.talderex.model.Model;
import com.talderex.model.attribute.Name;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.data.flow.FlowData;

public abstract class FlowContext {

    private final Model model;

    private final boolean isEdit;

    public FlowContext(final Model model, final boolean isEdit) {
        this.model = model;
        this.isEdit = isEdit;
    }

    public abstract IPDUBitSizeDomain ipduBitSizeDomain();

    /**
     * Creates and returns a transaction that corresponds to the current
     * model for creating a flow.
     */
    public final ITransaction createTransaction() {
        return this.model.createTransaction();
    }

    /**
     * @return the data
     */
    public abstract FlowData data();

    /**
     * @return the nameGenerator
     */
    public abstract Name.Supplier nameGenerator();

    /**
     * @return the isEdit
     */
    public final boolean isEdit() {
        return this.isEdit;
    }
}
