/*
 * Mutable record of a FlexRay bus's timing and layout settings, each held as its own attribute
 * type. Instances come only from the two of factories. The no-argument factory generates a name
 * from the FlexRayBus name query and takes the default speed. The two-argument factory takes both
 * from the caller, and every other attribute starts from its type's own no-argument of() value.
 * After that, each attribute can be replaced in place through a set overload and read back through
 * its accessor; nothing here checks one attribute against another.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.flexray.Cycle;
import com.talderex.model.attribute.component.flexray.FlexRaySpeed;
import com.talderex.model.attribute.component.flexray.MacroPerCycle;
import com.talderex.model.attribute.component.flexray.MacrotickDuration;
import com.talderex.model.attribute.component.flexray.MinislotDuration;
import com.talderex.model.attribute.component.flexray.NetworkIdleTime;
import com.talderex.model.attribute.component.flexray.NumberOfMinislots;
import com.talderex.model.attribute.component.flexray.NumberOfStaticSlots;
import com.talderex.model.attribute.component.flexray.PayloadLengthStatic;
import com.talderex.model.attribute.component.flexray.StaticSlotDuration;
import com.talderex.model.attribute.component.flexray.SymbolWindow;
import com.talderex.model.type.FlexRayBus;

// MODIFIABLE
public final class FlexRayBusData extends ComponentData {

    /**
     * There are eleven attribute fields, and none is final because each one has a set overload
     * that replaces it in place.
     */
    private Cycle cycle;
    private MacroPerCycle macroPerCycle;
    private MacrotickDuration macrotickDuration;
    private MinislotDuration minislotDuration;
    private NetworkIdleTime networkIdleTime;
    private NumberOfMinislots numberOfMinislots;
    private NumberOfStaticSlots numberOfStaticSlots;
    private PayloadLengthStatic payloadLengthStatic;
    private FlexRaySpeed speed;
    private StaticSlotDuration staticSlotDuration;
    private SymbolWindow symbolWindow;

    /**
     * Private, so only the of factories build instances. Speed is the only attribute the caller
     * supplies; the other ten begin at their type's default.
     */
    private FlexRayBusData(Name name, FlexRaySpeed speed) {
        super(name);

        this.cycle = Cycle.of();
        this.macroPerCycle = MacroPerCycle.of();
        this.macrotickDuration = MacrotickDuration.of();
        this.minislotDuration = MinislotDuration.of();
        this.networkIdleTime = NetworkIdleTime.of();
        this.numberOfMinislots = NumberOfMinislots.of();
        this.numberOfStaticSlots = NumberOfStaticSlots.of();
        this.payloadLengthStatic = PayloadLengthStatic.of();
        this.speed = speed;
        this.staticSlotDuration = StaticSlotDuration.of();
        this.symbolWindow = SymbolWindow.of();
    }

    /**
     * Calls the name query's generate on each invocation and passes the result, with the default
     * speed, to the two-argument factory.
     */
    public static FlexRayBusData of() {
        return of(
                FlexRayBus.NAME_QUERY.generate(),
                FlexRaySpeed.of()
        );
    }

    /**
     * Even when the caller gives a name and speed, the remaining ten attributes still start at
     * their defaults and must be changed through set afterwards.
     */
    public static FlexRayBusData of(Name name, FlexRaySpeed speed) {
        return new FlexRayBusData(name, speed);
    }

    // - MUTATION ------------------------------------------------------------------------------------------------------

    public void set(Cycle cycle) {
        // Each attribute has its own wrapper type, so the compiler picks the overload from the
        // argument's type; for example, set(MinislotDuration.of()) changes only minislotDuration.
        // The inherited final set(Name) belongs to the same overload set.
        this.cycle = cycle;
    }

    public void set(MacroPerCycle macroPerCycle) {
        this.macroPerCycle = macroPerCycle;
    }

    public void set(MacrotickDuration macrotickDuration) {
        this.macrotickDuration = macrotickDuration;
    }

    public void set(MinislotDuration minislotDuration) {
        this.minislotDuration = minislotDuration;
    }

    public void set(NetworkIdleTime networkIdleTime) {
        this.networkIdleTime = networkIdleTime;
    }

    public void set(NumberOfMinislots numberOfMinislots) {
        this.numberOfMinislots = numberOfMinislots;
    }

    public void set(NumberOfStaticSlots numberOfStaticSlots) {
        this.numberOfStaticSlots = numberOfStaticSlots;
    }

    public void set(PayloadLengthStatic payloadLengthStatic) {
        this.payloadLengthStatic = payloadLengthStatic;
    }

    public void set(FlexRaySpeed speed) {
        // Speed can still be changed after construction, so the value given to of is only a
        // starting point.
        this.speed = speed;
    }

    public void set(StaticSlotDuration staticSlotDuration) {
        this.staticSlotDuration = staticSlotDuration;
    }

    public void set(SymbolWindow symbolWindow) {
        this.symbolWindow = symbolWindow;
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final FlexRaySpeed speed() {
        // Each accessor returns the stored attribute object, so a caller that holds an old
        // reference does not see a later set call.
        return speed;
    }

    public final Cycle cycle() {
        return cycle;
    }

    public final MacroPerCycle macroPerCycle() {
        return macroPerCycle;
    }

    public final MacrotickDuration macrotickDuration() {
        return macrotickDuration;
    }

    public final MinislotDuration minislotDuration() {
        return minislotDuration;
    }

    public final NetworkIdleTime networkIdleTime() {
        return networkIdleTime;
    }

    public final NumberOfMinislots numberOfMinislots() {
        return numberOfMinislots;
    }

    public final NumberOfStaticSlots numberOfStaticSlots() {
        return numberOfStaticSlots;
    }

    public final PayloadLengthStatic payloadLengthStatic() {
        return payloadLengthStatic;
    }

    public final StaticSlotDuration staticSlotDuration() {
        return staticSlotDuration;
    }

    public final SymbolWindow symbolWindow() {
        return symbolWindow;
    }

}
