package com.talderex.model.common;

import com.talderex.model.ModelObject;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.ui.LinkRoute;

import java.util.List;

/**
 * The ILinkPaths interface defines the common properties and operations of link paths between flow elements.
 */
public sealed interface ILinkPaths permits LinkPaths, BusLinkPaths {

    // region Base
    List<LinkRoute> createRoutes(TemplateGenerator templateGenerator, ModelObject object, boolean includePaths);

    /**
     * Return a list of all entities used for the paths.
     *
     * @return list of components.
     */
    List<Component> inComponents();
    // endregion

    // region Properties
    /**
     * Checks if there is a disjoint with another ILinkPaths.
     *
     * @param obj another ILinkPaths.
     * @return true if there is a disjoint, false otherwise.
     */
    boolean isDisjoint(ILinkPaths obj);

    /**
     * One path per target; BusLinkPaths builds new path objects on each call.
     */
    List<? extends ILinkPath> paths();

    /**
     * Get the target Hosts of this flowPaths.
     *
     * @return The list of target Hosts.
     */
    List<Host> targets();
    // endregion

    /**
     * TemplateGenerator interface.
     */
    @FunctionalInterface
    interface TemplateGenerator {
        /**
         * BusLinkPaths calls this once per createRoutes, so all routes of one object share a
         * template.
         */
        String next();
    }
}
