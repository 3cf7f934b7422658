/*
 * Base for device editing contexts: it creates the PSFPContext from the device's PSFP data and
 * identity domain, and records whether an existing device is being edited. Subclasses supply the
 * port count range. populate delegates to the PSFP context.
 */
package com.talderex.action.context;

import com.talderex.common.ValueDomain;
import com.talderex.model.data.component.TSNDeviceData;
import com.talderex.model.data.psfp.PSFPData;
import com.talderex.model.data.psfp.StreamIdentityDomain;

public abstract class TSNDeviceContext {

  private final PSFPContext psfpContext;

  private final boolean isEdit;

  protected TSNDeviceContext(final PSFPData data,
      final StreamIdentityDomain identityDomain,
      final boolean isEdit) {
    psfpContext = PSFPContext.of(data, identityDomain);
    this.isEdit = isEdit;
  }

  public abstract ValueDomain<Integer> ethernetPortDomain();

  public final void populate(final TSNDeviceData result) {
    psfpContext.populate(result);
  }

  public final PSFPContext psfpContext() {
    return psfpContext;
  }

  public final boolean isEdit() {
    return isEdit;
  }

}
