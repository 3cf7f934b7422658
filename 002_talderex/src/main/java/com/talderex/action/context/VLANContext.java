/*
 * Holds the working state for creating or editing a VLAN: the VLAN data, one Entry per switch
 * Ethernet port, and a flag telling whether an existing VLAN is being edited. The factories build
 * the entry list from every switch port, sorted by port ID, and merge in the ports the VLAN
 * already has. Each Entry keeps mutable tagged and untagged flags that callers change.
 * Entry.toData turns an entry back into port data, or into nothing if neither flag is set.
 */
package com.talderex.action.context;

import com.talderex.model.attribute.Tagged;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.VLANData;
import com.talderex.model.data.VLANPortData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.VLANPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class VLANContext {

    private final VLANData data;

    private final List<Entry> entries;

    private final boolean isEdit;


    /**
     * Returns one Entry per switch port in SORT_PORT_ID order, whether or not the port is in the
     * VLAN. The ports of the VLAN keep their tagged and untagged flags. Any other port gets a
     * blank, fully editable entry.
     */
    private static List<Entry> createEntries(final boolean isDefaultVLAN, final Collection<VLANPort> existingPorts) {
        final var allSwitchPorts = SwitchEthernetPort.TI.findAll().sorted(Port.SORT_PORT_ID).toList();
        final var result = new ArrayList<Entry>(allSwitchPorts.size());
        // Keys the existing VLAN ports by their switch port. Collectors.toMap throws
        // IllegalStateException if two VLAN ports share a switch port.
        final var existing = existingPorts.stream().collect(Collectors.toMap(VLANPort::switchPort, Function.identity()));
        for (final var switchPort : allSwitchPorts) {
            final var vlanPort = existing.get(switchPort);
            if (vlanPort != null) {
                // Only an untagged port of the default VLAN is locked. For the default VLAN, an
                // untagged port gives canTagAndRemove = false, while a tagged port gives true. For
                // any other VLAN the value is always true.
                result.add(new Entry(vlanPort, !isDefaultVLAN || !vlanPort.isUntagged()));
            } else {
                result.add(new Entry(switchPort));
            }
        }
        return result;
    }

    /**
     * Starts a new VLAN. It has empty data, every switch port is unselected and removable, and
     * isEdit is false.
     */
    public static VLANContext of() {
        return VLANContext.of(
            VLANData.of(),
            createEntries(false, List.of()),
            false
        );
    }

    /**
     * Edits an existing VLAN. It uses the VLAN's current data and ports, and whether it is the
     * default VLAN decides which entries get locked.
     */
    public static VLANContext of(final VLAN vlan) {
        return VLANContext.of(
            vlan.data(),
            createEntries(vlan.isDefault(), vlan.ports()),
            true
        );
    }

    private VLANContext(final VLANData data, final List<Entry> entries, final boolean isEdit) {
        this.data = data;
        this.entries = entries;
        this.isEdit = isEdit;
    }

    public static VLANContext of(final VLANData data, final List<Entry> entries, final boolean isEdit) {
        return new VLANContext(
            data,
            entries,
            isEdit
        );
    }

    /**
     * @return the data
     */
    public final VLANData data() {
        return this.data;
    }

    /**
     * @return the entries
     */
    public final List<Entry> entries() {
        return this.entries;
    }

    /**
     * @return the isEdit
     */
    public final boolean isEdit() {
        return this.isEdit;
    }



    public static final class Entry {

        public final SwitchEthernetPort switchPort;

        @Nullable
        private final PortID oppositePortID;

        public final boolean canRemove;

        public final boolean canTag;

        /**
         * The untagged and tagged flags are the only mutable state. Callers toggle them, and
         * toData reads them.
         */
        public boolean untagged;

        public boolean tagged;


        /**
         * Sets every field directly, without looking up the opposite port.
         */
        @TestOnly
        Entry(final SwitchEthernetPort switchPort, @Nullable final PortID oppositePortID, final boolean canRemove, final boolean canTag, final boolean untagged, final boolean tagged) {
            this.switchPort = switchPort;
            this.oppositePortID = oppositePortID;
            this.canRemove = canRemove;
            this.canTag = canTag;
            this.untagged = untagged;
            this.tagged = tagged;
        }

        /**
         * Entry for a port not yet in the VLAN. Both flags start false, and the port may be tagged
         * or removed.
         */
        Entry(final SwitchEthernetPort switchPort) {
            this.switchPort = switchPort;
            // Stays null when the switch port has no opposite port, and oppositePortID() then
            // returns an empty Optional.
            this.oppositePortID = switchPort.oppositePort().map(Port::portID).orElse(null);
            this.canRemove = true;
            this.canTag = true;
            this.untagged = false;
            this.tagged = false;
        }

        Entry(final VLANPort port, final boolean canTagAndRemove) {
            this.switchPort = port.switchPort();
            this.oppositePortID = this.switchPort.oppositePort().map(Port::portID).orElse(null);
            this.canRemove = canTagAndRemove;
            this.canTag = canTagAndRemove;
            this.untagged = port.isUntagged();
            this.tagged = port.isTagged();
        }

        /**
         * @return the oppositePortID
         */
        public Optional<PortID> oppositePortID() {
            return Optional.ofNullable(this.oppositePortID);
        }

        /**
         * Returns empty when neither flag is set. Otherwise only the tagged flag decides the
         * result. For example, untagged=true and tagged=false gives Tagged.of(false), and both
         * flags true gives Tagged.of(true).
         */
        public Optional<VLANPortData> toData() {
            if (!this.tagged && !this.untagged) {
                return Optional.empty();
            }
            return Optional.of(
                VLANPortData.of(
                    this.switchPort,
                    Tagged.of(this.tagged)
                )
            );
        }
    }
}
