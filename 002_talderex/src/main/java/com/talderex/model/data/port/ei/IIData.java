/*
 * Abstract EthernetInterfaceData subtype that adds no state of its own.
 */
package com.talderex.model.data.port.ei;

@SuppressWarnings("AbstractClassNeverImplemented")
public abstract class IIData extends EthernetInterfaceData {

    protected IIData() {
        // Abstract class
    }
}
