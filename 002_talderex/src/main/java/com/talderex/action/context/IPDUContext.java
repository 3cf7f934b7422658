/*
 * Holds the state for creating or editing an IPDU. Built from a source host, it starts new data
 * for that host with the default bit size domain and isEdit false. Built from an existing IPDU, it
 * reuses that IPDU's model, data and bit size domain with isEdit true. All fields are set once in
 * the constructor.
 */
package com.talderex.action.context;

import com.talderex.model.Model;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.data.IPDUData;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;

public final class IPDUContext {

  public static IPDUContext of(final Host sourceHost) {
    // The model comes from the host, so the new IPDU's data is tied to the model the host lives
    // in.
    return new IPDUContext(sourceHost.model(), IPDUData.of(sourceHost), IPDUBitSizeDomain.DEFAULT, false);
  }

  public static IPDUContext of(final IPDU ipdu) {
    return new IPDUContext(ipdu.model(), ipdu.data(), ipdu.bitSizeDomain(), true);
  }

  private final Model model;

  private final IPDUData data;

  private final IPDUBitSizeDomain bitSizeDomain;

  private final boolean isEdit;

  private IPDUContext(final Model model,
      final IPDUData data,
      final IPDUBitSizeDomain bitSizeDomain,
      final boolean isEdit) {
    this.model = model;
    this.data = data;
    this.bitSizeDomain = bitSizeDomain;
    this.isEdit = isEdit;
  }

  public final Model model() {
    return model;
  }

  public final IPDUData data() {
    return data;
  }

  public final IPDUBitSizeDomain bitSizeDomain() {
    return bitSizeDomain;
  }

  public final boolean isEdit() {
    return isEdit;
  }

}
