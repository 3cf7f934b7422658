/*
 * Adds per-stream filtering (PSFP) to a generic device whose Ethernet port type is given by the
 * type parameter. The PSFP object is loaded lazily on first access and shared by snapshotting
 * (populate), editing through subclasses, and removal, which removes the PSFP before the device
 * itself.
 */
package com.talderex.model.type;

import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.data.component.ComponentData;
import com.talderex.model.data.component.TSNDeviceData;
import com.talderex.model.data.psfp.PSFPData;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.psfp.PSFP;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

public abstract class TSNDevice<EPT extends EthernetPort> extends Device<EPT> {

    public static final TypeInfoGroup<TSNDevice<?>> TI = TypeInfoGroup.of(Device.TI);

    @Nullable
    private PSFP psfp;

    protected TSNDevice(DBElement element) {
        super(element);
    }

    protected TSNDevice(TypeInfo<?> ti, ComponentData data) {
        super(ti, data);
    }

    protected final void populate(TSNDeviceData data) {
        data.set(PSFPData.of(psfp()));
    }

    /**
     * Loads the PSFP for this device on first call and keeps it, so later calls return the same
     * instance.
     */
    public final PSFP psfp() {
        if (psfp == null)
            psfp = PSFP.of(this);
        return psfp;
    }

    @Override
    @MustBeInvokedByOverriders
    public void remove(ITransaction transaction) {
        // A device that is already deleted in the transaction is skipped, so repeated removal does
        // nothing.
        if (!transaction.isDeleted(this)) {
            psfp().remove(transaction);
            super.remove(transaction);
        }
    }
}
