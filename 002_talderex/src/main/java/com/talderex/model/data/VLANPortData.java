/*
 * Pairs a switch port with its Tagged flag, which can be changed later. ofTagged and ofUntagged
 * set the flag to true and false.
 */
package com.talderex.model.data;

import com.talderex.model.attribute.Tagged;
import com.talderex.model.type.port.SwitchEthernetPort;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor( staticName="of" )
public final class VLANPortData {

  public static VLANPortData ofTagged( SwitchEthernetPort port ) {  return of( port, Tagged.of(true) ); }

  public static VLANPortData ofUntagged( SwitchEthernetPort port ) {  return of( port, Tagged.of(false) ); }

  SwitchEthernetPort port;

  @NonFinal
  Tagged tagged;

  public void set(Tagged value ) { tagged = value; }
}
