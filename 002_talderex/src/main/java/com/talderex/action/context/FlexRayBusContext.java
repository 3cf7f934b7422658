package com.talderex.action.context;

import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.component.flexray.NumberOfStaticSlots;
import com.talderex.model.attribute.component.flexray.PayloadLengthStatic;
import com.talderex.model.attribute.flow.flexray.ByteSize;
import com.talderex.model.data.component.FlexRayBusData;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.flow.FlexRayFrame;

import java.util.List;

/**
 * Contextual information for the creation or editing of a {@link FlexRayBus}.
 */
public final class FlexRayBusContext {

	/** Frames already assigned to the bus. */
	private final List<FlexRayFrame> busFrames;
	/** Data of the component. */
	private final FlexRayBusData data;
	/** The bus is edited. */
	private final boolean isEdit;

	/**
	 * Creates a new context for the creation of a new bus.
	 */
	public static FlexRayBusContext of() {
		// A new bus has no frames and default data, so the static payload domain starts at the
		// domain minimum.
		return new FlexRayBusContext(List.of(), FlexRayBusData.of(), false);
	}

	/**
	 * Creates a new context for the editing of given bus.
	 */
	public static FlexRayBusContext of(final FlexRayBus bus) {
		// For editing, the frames assigned to the bus are captured once when the context is built.
		return new FlexRayBusContext(bus.framesAsBus().toList(), bus.data(), true);
	}

	/**
	 * Returns the domain for the payload length of static frames.
	 */
	public ValueDomain<Integer> payloadLengthStaticDomain() {
		return payloadLengthStaticDomain(data.numberOfStaticSlots());
	}

	/**
	 * Returns the domain for the payload length of static frames with given number of static slots.
	 */
	public ValueDomain<Integer> payloadLengthStaticDomain(final NumberOfStaticSlots numberOfStaticSlots) {
		// Frames with a slot ID up to the static slot count count as static.
		final var valueDomain = PayloadLengthStatic.DOMAIN;
		final var staticSlots = busFrames
			.stream()
			.filter(bf -> bf.slotID().value() <= numberOfStaticSlots.value())
			.toList();
		// The largest static frame size becomes the lower bound, so the payload length cannot drop
		// below an existing static frame. For example, static frames of 8 and 16 bytes give a
		// minimum of 16. With no static frames the minimum is the domain minimum.
		final var maxByteSize = staticSlots
			.stream()
			.map(FlexRayFrame::byteSize)
			.max(ByteSize::compareTo)
			.map(ByteSize::value)
			.orElse(valueDomain.min());
		// The default is raised to the minimum if it would fall below it.
		return ValueDomain.of(
			maxByteSize,
			valueDomain.max(),
			Integer.max(maxByteSize, valueDomain.defaultValue()));
	}

	private FlexRayBusContext(final List<FlexRayFrame> busFrames, final FlexRayBusData data, final boolean isEdit) {
		this.busFrames = busFrames;
		this.data = data;
		this.isEdit = isEdit;
	}

	/**
	 * Returns the frames paired with the bus.
	 */
	public final List<FlexRayFrame> busFrames() {
		return busFrames;
	}

	/**
	 * Returns the data of the bus.
	 */
	public final FlexRayBusData data() {
		return data;
	}

	/**
	 * Indicates whether the bus is edited or created.
	 */
	public final boolean isEdit() {
		return isEdit;
	}
}
