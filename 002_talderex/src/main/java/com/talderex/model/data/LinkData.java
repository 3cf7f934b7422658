/*
 * Holds a changeable link length; of() starts it at LinkLength.of(), and Lombok supplies
 * of(LinkLength).
 */
package com.talderex.model.data;

import com.talderex.model.attribute.LinkLength;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor( staticName="of" )
public final class LinkData {

  public static LinkData of() { return of(LinkLength.of()); }

  @NonFinal
  LinkLength length;

  public void set(LinkLength value) { length = value; }
}
