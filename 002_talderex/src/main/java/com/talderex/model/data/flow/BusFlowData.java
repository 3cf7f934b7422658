/*
 * Shared base for flow data carried on a bus. It adds a list of target hosts, taken from a flow's
 * paths or left empty for a new named flow, and asserts the bus rules on top of FlowData's checks.
 * Subclasses supply the bus and the source port, and isValid reads both.
 */
package com.talderex.model.data.flow;

import com.talderex.common.JX;
import com.talderex.model.attribute.Name;
import com.talderex.model.type.Bus;
import com.talderex.model.type.Host;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.flow.BusFlowPath;
import com.talderex.model.type.port.HostBusPort;

import java.util.List;

import lombok.val;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Unmodifiable;

public abstract class BusFlowData extends FlowData {

	/**
	 * Replaced only through setTargets, which passes the list through JX.lock; the constructors
	 * assign a toList result or List.of directly.
	 */
	private @Unmodifiable List<Host> targets;

	protected BusFlowData(BusFlow flow) {

		super(flow);
		targets = flow.paths().stream().map(BusFlowPath::target).toList();
	}

	protected BusFlowData(Name name) {

		super(name);
		targets = List.of();
	}

	public abstract Bus bus();

	@Override
	@MustBeInvokedByOverriders
	public boolean isValid() {

		assert super.isValid();
		assert JX.isDisjoint(targets);
		// The host that sends the flow may not also be one of its receivers.
		assert !targets.contains(sourcePort().owner());
		{
			val bus = bus();

			assert sourcePort().bus().stream().anyMatch(bus::equals);
			assert targets.stream().allMatch(target -> target.connectedBuses().anyMatch(bus::equals));
			{
				val pathCount = targets.size();
				val busLinkCount = bus.links().size();

				// Each target takes a link of its own on the bus, so a bus with 3 links allows at
				// most 3 targets.
				assert pathCount <= busLinkCount : pathCount;

				assert busLinkCount > 1;
				assert switch (delivery()) {

					case UNICAST -> pathCount == 1;

					// Multicast needs two or more targets and more than two bus links, so a
					// two-link bus can carry only unicast or broadcast.
					case MULTICAST -> pathCount > 1 && busLinkCount > 2;

					case BROADCAST -> pathCount == 0; // broadcast flows list no targets
				};
			}
		}
		// Every check above is an assert, so with assertions disabled this returns true without
		// checking anything.
		return true;
	}

public final void setTargets(List<Host> value) {

	targets = JX.lock(value);
}

	public final List<Host> targets() { return targets; }

	public abstract HostBusPort sourcePort();
}
