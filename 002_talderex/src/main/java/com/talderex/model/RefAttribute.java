/*
 * An attribute that can also produce its XML attribute under a given name.
 */
package com.talderex.model;

public interface RefAttribute extends Attribute {
    XA xa(SAName name);
}
