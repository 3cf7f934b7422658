/*
 * Base for components that carry PSFP data; hosts and switches extend it. Each instance starts
 * with a default PSFPData.of() value, which can be swapped through set. Subclasses include its
 * validity in their own isValid through the protected check.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.Name;
import com.talderex.model.data.psfp.PSFPData;
import com.talderex.model.data.psfp.StreamIdentityDomain;

// MODIFIABLE
public abstract class TSNDeviceData extends ComponentData {

    private PSFPData psfp;

    protected TSNDeviceData(Name name) {
        super(name);

        this.psfp = PSFPData.of();

    }

    // - VALIDATION ----------------------------------------------------------------------------------------------------

    protected final boolean isValid(StreamIdentityDomain identityDomain) {
        // Passes the check entirely to the PSFP data, using the given stream identity domain.
        return psfp.isValid(identityDomain);
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public final void set(PSFPData psfp) {
        this.psfp = psfp;
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final PSFPData psfp() {
        return psfp;
    }

}
