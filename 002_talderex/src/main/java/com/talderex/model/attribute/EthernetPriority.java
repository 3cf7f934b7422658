/*
 * EthernetPriority is an enum attribute for priorities 0 to 7, keyed by int through a lookup map.
 * Reading falls back to P0 when the entry is missing or out of range. dbAttributes and xa() always
 * write the number. xmlAttributes leaves out the default P0.
 */
package com.talderex.model.attribute;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public enum EthernetPriority implements Attribute {

	P0 (0),
	P1 (1),
	P2 (2),
	P3 (3),
	P4 (4),
	P5 (5),
	P6 (6),
	P7 (7);

	public static final SAName NAME = SAName.of("priority");
	public static final EthernetPriority DEFAULT = P0;

	private static final Null NULL = Null.of(NAME);
	private static final Map<Integer, EthernetPriority> LOOKUP_MAP = JX.lookupMap(EthernetPriority.class, EthernetPriority::value);

	private final int value;

	@Override
	public DBAttributes dbAttributes() {
		return DBAttributes.of(DBA.of(NAME, value));
	}

	public final int value() {
		return value;
	}

	public static EthernetPriority of() {
		return DEFAULT;
	}

	public static EthernetPriority of(int value) {
		// Returns null for any int outside 0..7, since the map holds only the eight constants.
		return LOOKUP_MAP.get(value);
	}

	public static EthernetPriority of(AttributeReader reader) {
		// Optional.map turns a null lookup into an empty Optional, so a stored 9 falls back to P0
		// just like a missing entry.
		return ofOptional(reader).orElseGet(EthernetPriority::of);
	}

	public static Attribute of(@Nullable EthernetPriority value) {
		return value != null ? value : NULL;
	}

	public static Optional<EthernetPriority> ofOptional(AttributeReader reader) {
		return reader.getInteger(NAME).map(EthernetPriority::of);
	}

	public XA xa() {
		return XA.of(NAME, value);
	}

	@Override
	public Stream<XA> xmlAttributes() {
		// The default P0 is omitted from XML, and because a missing entry reads back as P0, the
		// round trip is preserved.
		return value == DEFAULT.value ? Stream.empty() : XA.of(NAME, value).stream();
	}

	private EthernetPriority(int value) {
		this.value = value;
	}
}
