/*
 * GPTPState is an enum attribute mapping each state constant to its stored string. It reads
 * through a string lookup map and writes the same string to DB and XML. toString also returns that
 * string.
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
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public enum GPTPState implements Attribute {

	MASTER ("master"),
	SLAVE ("slave"),
	PASSIVE ("passive"),
	DISABLED ("disabled");

	private static final SAName NAME = SAName.of("state");

	public static final GPTPState DEFAULT = GPTPState.DISABLED;

	private static final Map<String, GPTPState> LOOKUP_MAP = JX.lookupMap(GPTPState.class, GPTPState::value);

	@NonNls
	private final String value;

	@Override
	public DBAttributes dbAttributes() {
		return DBAttributes.of(DBA.of(NAME, value));
	}

	public final String value() {
		return value;
	}

	public static GPTPState of(AttributeReader reader) {
		// The state is required; an unrecognised string yields null from the lookup rather than an
		// exception here.
		return LOOKUP_MAP.get(reader.getStringRequired(NAME));
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public Stream<XA> xmlAttributes() {
		return XA.of(NAME, value).stream();
	}

	private GPTPState(@NonNls String value) {
		this.value = value;
	}
}
