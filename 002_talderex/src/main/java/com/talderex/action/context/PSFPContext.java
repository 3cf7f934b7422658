/*
 * Edits a device's PSFP data: stream identities, stream filters and flow meters, plus an identity
 * domain that supplies the ports for new identities. Adds, removes and moves go straight to
 * PSFPData by position. MAC address changes update both the data and the domain and then notify
 * one optional listener. populate copies the data into a TSNDeviceData result.
 */
package com.talderex.action.context;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Position;
import com.talderex.model.data.component.TSNDeviceData;
import com.talderex.model.data.psfp.FlowMeterData;
import com.talderex.model.data.psfp.PSFPData;
import com.talderex.model.data.psfp.StreamFilterData;
import com.talderex.model.data.psfp.StreamIdentityData;
import com.talderex.model.data.psfp.StreamIdentityDomain;

import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

public final class PSFPContext {

  private final PSFPData data;

  private final StreamIdentityDomain identityDomain;

  /**
   * Null means no listener; onMACAddressChange then only updates data and domain.
   */
  @Nullable
  private BiConsumer<MACAddress, MACAddress> macAddressChangeListener;

  public StreamFilterData addFilter() {
    // Needs at least one identity; the new filter points at the first identity's position. With
    // assertions off, an empty list fails at getFirst with NoSuchElementException.
    assert canAddFilter();
    return data.addFilter(data.identities().getFirst().position());
  }

  public StreamIdentityData addIdentity() {
    // Needs a non-empty identity domain; the new identity is created over the domain's ports.
    assert canAddIdentity();
    return data.addIdentity(identityDomain.ports());
  }

  public FlowMeterData addMeter() {
    return data.addMeter();
  }

  public boolean canAddFilter() {
    return !data.identities().isEmpty();
  }

  public boolean canAddIdentity() {
    return !identityDomain.isEmpty();
  }

  public List<StreamFilterData> filters() {
    return data.filters();
  }

  public List<StreamIdentityData> identities() {
    return data.identities();
  }

  public List<FlowMeterData> meters() {
    return data.meters();
  }

  public void onMACAddressChange(final MACAddress oldAddress, final MACAddress newAddress) {
    // Data and domain are updated before the listener runs, so the listener sees the new address
    // already applied in both.
    data.changeMACAddress(oldAddress, newAddress);
    identityDomain.changeMACAddress(oldAddress, newAddress);
    if (macAddressChangeListener != null) {
      macAddressChangeListener.accept(oldAddress, newAddress);
    }
  }

  public void populate(final TSNDeviceData result) {
    result.set(data);
  }

  public void removeFilter(final Position position) {
    data.removeFilter(position);
  }

  public void removeIdentity(final Position position) {
    data.removeIdentity(position);
  }

  public void removeMeter(final Position position) {
    data.removeMeter(position);
  }

  public void setMACAddressChangeListener(final BiConsumer<MACAddress, MACAddress> listener) {
    // Only one listener is kept: a later call replaces the earlier one, and passing null removes
    // it.
    macAddressChangeListener = listener;
  }

  public void onMoveFilterDown(final Position position) {
    data.moveFilterDown(position);
  }

  public void onMoveFilterUp(final Position position) {
    data.moveFilterUp(position);
  }

  private PSFPContext(final PSFPData data, final StreamIdentityDomain identityDomain) {
    this.data = data;
    this.identityDomain = identityDomain;
  }

  public static PSFPContext of(final PSFPData data, final StreamIdentityDomain identityDomain) {
    return new PSFPContext(data, identityDomain);
  }

  public final StreamIdentityDomain identityDomain() {
    return identityDomain;
  }

}
