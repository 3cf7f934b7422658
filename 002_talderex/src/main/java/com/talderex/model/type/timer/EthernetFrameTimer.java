/*
 * A flow timer whose trigger is an EthernetFrame and whose start and stop are both switch Ethernet
 * ports. EFData resolves the ids in TimerData into those types. Unlike a captured-stream timer, it
 * matches a path when the stop port is among the switch ports that the path reaches out from the
 * start port.
 */
package com.talderex.model.type.timer;

import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.port.SwitchEthernetPort;

import java.util.stream.Stream;

public final class EthernetFrameTimer extends FlowTimer
{

	/**
	 * Resolves both port ids as switch ports and the trigger name as an Ethernet frame.
	 */
	private static final class EFData extends FlowTimer.TypedTimerData
	{

		EFData(TimerData delegate)
		{
			super(delegate);
		}

		@Override
		protected SwitchEthernetPort start(String id)
		{
			return SwitchEthernetPort.TI.get(PortID.of(id));
		}

		@Override
		protected SwitchEthernetPort stop(String id)
		{
			return SwitchEthernetPort.TI.get(PortID.of(id));
		}

		@Override
		protected EthernetFrame trigger(Name id)
		{
			return EthernetFrame.TI.get(id);
		}

	}

	// Static

	/**
	 * The EF timer type information
	 */
	public static final TypeInfo<EthernetFrameTimer> TI = TypeInfo.of(FlowTimer.TI, EthernetFrameTimer.class,
			DBElementType.ETHERNET_FRAME_TIMER, EthernetFrameTimer::new);

	static EthernetFrameTimer create(TimerData data)
	{
		return new EthernetFrameTimer(data);
	}

	public static Stream<EthernetFrameTimer> findAll(EthernetFrame flow)
	{
		// Finds timers whose trigger reference points to the given frame.
		return TI.findAll(TriggerObjectRef.of(flow));
	}

	// Lifecycle

	private EthernetFrameTimer(DBElement element)
	{
		super(element);
	}

	private EthernetFrameTimer(TimerData data)
	{
		super(TI, new EFData(data));
	}

	// FlowTimer

	@Override
	public EthernetFrame flow()
	{
		return EthernetFrame.TI.get(triggerObjectRef.to());
	}

	@Override
	public boolean isTimerLink(LinkPath path)
	{
		// Takes the path's outgoing switch ports for the start port's id and returns true if any
		// of them equals the stop port. The stop port is resolved again for each candidate.
		return path.outSwitchPorts(startPort().portID()).stream().anyMatch(
				port -> stopPort().equals(port));
	}

	@Override
	public SwitchEthernetPort startPort()
	{
		return SwitchEthernetPort.TI.get(startRef.to());
	}

	@Override
	public SwitchEthernetPort stopPort()
	{
		return SwitchEthernetPort.TI.get(stopRef.to());
	}

	@Override
	protected TypedTimerData toTypedData(TimerData data)
	{
		return new EFData(data);
	}

}
