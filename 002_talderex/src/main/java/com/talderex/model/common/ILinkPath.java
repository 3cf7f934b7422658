package com.talderex.model.common;

import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.Port;

import java.util.List;

/**
 * The ILinkPath interface defines the common operations of link paths between flow elements.
 */
public sealed interface ILinkPath permits LinkPath, BusLinkPath {

    // region Base
    List<? extends Component> components();
    // endregion

    // region Properties
    Port sourcePort();

    /**
     * For a bus path this is the owner of the target port.
     */
    Host target();

    Port targetPort();
    // endregion

}
