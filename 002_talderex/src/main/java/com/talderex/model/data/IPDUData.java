/*
 * Holds an IPDU's name, bit size, offset, period and fixed source host. Lombok supplies the
 * getters and a static of taking all five values in field order. of(Host) fills in a generated
 * name and default values. Each value except the source host can be replaced through the set
 * overloads.
 */
package com.talderex.model.data;

import com.talderex.model.attribute.BitSize;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.Period;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor( staticName= "of" )
public final class IPDUData {

  public static IPDUData of( Host sourceHost ) {
    return of( IPDU.NAME_QUERY.generate(), BitSize.of(),  Offset.of(), Period.of(), sourceHost);
  }

  @NonFinal
  Name name;

  @NonFinal
  BitSize bitSize;

  @NonFinal
  Offset offset;

  @NonFinal
  Period period;

  /** The IPDU is periodically transmitted from this host */
  Host sourceHost;

  public void set( BitSize value ) { bitSize = value; }
  public void set( Name value) { name = value; }
  public void set( Offset value ) { offset = value;}
  public void set( Period value ) { period = value; }
}
