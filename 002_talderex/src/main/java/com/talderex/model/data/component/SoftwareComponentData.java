/*
 * Immutable pairing of a software component type with its execution time. Four named factories
 * each fix one type constant and pass it, together with the caller's execution time, to the
 * general of factory. HostData keeps these objects in its software component list.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.component.ExecutionTime;
import com.talderex.model.type.SoftwareComponent;

public final class SoftwareComponentData {

    /**
     * The named factories differ only in which type constant they pass; each one calls of
     * directly.
     */
    public static SoftwareComponentData ofCANStack(ExecutionTime executionTime) {
        return of(SoftwareComponent.Type.CAN_STACK_NAME, executionTime);
    }

    public static SoftwareComponentData ofIPStack(ExecutionTime executionTime) {
        return of(SoftwareComponent.Type.IP_STACK_NAME, executionTime);
    }

    public static SoftwareComponentData ofLINStack(ExecutionTime executionTime) {
        return of(SoftwareComponent.Type.LIN_STACK_NAME, executionTime);
    }

    public static SoftwareComponentData ofRoutingModule(ExecutionTime executionTime) {
        return of(SoftwareComponent.Type.ROUTING_MODULE_NAME, executionTime);
    }

    /**
     * Both fields are final and have no setters, so an instance never changes after it is created.
     */
    private final ExecutionTime executionTime;
    private final SoftwareComponent.Type type;

    private SoftwareComponentData(SoftwareComponent.Type type,
                                  ExecutionTime executionTime) {
        this.type = type;
        this.executionTime = executionTime;
    }

    // - FACTORY -------------------------------------------------------------------------------------------------------

    public static SoftwareComponentData of(SoftwareComponent.Type type,
                                           ExecutionTime executionTime) {
        return new SoftwareComponentData(
                type,
                executionTime
        );
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final SoftwareComponent.Type type() {
        return type;
    }

    public final ExecutionTime executionTime() {
        return executionTime;
    }

}
