/*
 * Holds the settings for a gPTP domain: the gm host, its device entries, a name and a sync period.
 * It is filled from an existing domain or built fresh for a host with generated entries, a
 * generated name and a default period. Lombok supplies the getters and the private constructor;
 * only name and syncPeriod can change afterwards.
 */
package com.talderex.model.data;

import com.talderex.model.attribute.GPTPSyncPeriod;
import com.talderex.model.attribute.Name;
import com.talderex.model.type.Host;
import com.talderex.model.type.gptp.GPTPDomain;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class GPTPData {

  public static GPTPData of(GPTPDomain domain ) {

    // The entries are collected into a list now, so later changes to the domain do not reach this
    // object.
    return new GPTPData(domain.gm(),
                        domain.toEntries().toList(),
                        domain.name(),
                        domain.syncPeriod());
  }

  public static GPTPData of(Host gm) {
    // Requires that GPTPDomain.canCreate(gm) yields no value.
    assert GPTPDomain.canCreate(gm).toOptional().isEmpty();

    return new GPTPData(gm,
                        GPTPDomain.generateEntries(gm).toList(),
                        GPTPDomain.NAME_QUERY.generate(),
                        GPTPSyncPeriod.of());
  }

  Host gm;

  Collection<GPTPDomain.DeviceEntry> devices;

  @NonFinal
  Name name;

  /** the interval at which gPTP sync packets are sent */
  @NonFinal
  GPTPSyncPeriod syncPeriod;

  public void set( Name value ) { this.name = value; }
  public void set( GPTPSyncPeriod value ) { this.syncPeriod = value; }

}
