/*
 * Holds a VLAN's name, optional priority, VID and per-port settings; the VID and ports are fixed
 * once created. of() uses the default priority, a generated name, a VID from VLAN.freeVID and no
 * ports. Lombok supplies the getters, and a static of takes all four values.
 */
package com.talderex.model.data;

import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.VID;
import com.talderex.model.type.VLAN;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor( staticName= "of" )
public final class VLANData {

  public static VLANData of() { return of(VLAN.PRIORITY_DEFAULT); }

  public static VLANData of(@Nullable EthernetPriority priority) { return of(VLAN.NAME_QUERY.generate(), priority, VLAN.freeVID(), List.of() ); }

  @TestOnly
  public static VLANData of(Name name, @Nullable EthernetPriority priority, VID vid) {
    return of(name, priority, vid, List.of());
  }

  @NonFinal
  Name name;

  @Nullable
  @NonFinal
  EthernetPriority priority;

  VID vid;

  Collection<VLANPortData> ports;

  /**
   * Replaces the Lombok getter so the nullable field reads as an Optional.
   */
  public Optional<EthernetPriority> priority() {
    return Optional.ofNullable(priority);
  }

  public void set( Name value) { this.name = value; }
  public void set(@Nullable EthernetPriority value) { this.priority = value; }
}
