/*
 * Maps a fixed set of packet counter kinds to the display strings stored under the attribute name
 * "type". The string, not the constant name, is what goes into the database and XML, and
 * of(String) and of(reader) turn such a string back into a constant through a map built from
 * value(). No default exists: the attribute is read as required and always written.
 */
package com.talderex.model.attribute.port;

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

/**
 * PacketCounterType
 *
 * @category model
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public enum PacketCounterType implements Attribute {
    GPTP_ANNOUNCE_MESSAGE("gPTP Announce Message"),
    GPTP_FOLLOW_UP_MESSAGE("gPTP Follow_Up Message"),
    GPTP_MESSAGE("gPTP Message"),
    GPTP_PEER_DELAY_REQ_MESSAGE("gPTP Peer_Delay_Req Message"),
    GPTP_PEER_DELAY_RESP_MESSAGE("gPTP Peer_Delay_Resp Message"),
    GPTP_PEER_DELAY_RESP_FOLLOW_UP_MESSAGE("gPTP Peer_Delay_Resp_Follow_Up Message"),
    GPTP_SYNC_MESSAGE("gPTP Sync Message"),
    IPV4_DATAGRAM("IPv4 Datagram"),
    PROFINET_RT_FRAME("PROFINET RT Frame"),
    PTP_ANNOUNCE("PTP Announce Message"),
    PTP_DELAY_REQ("PTP Delay_Req Message"),
    PTP_DELAY_RESP("PTP Delay_Resp Message"),
    PTP_FOLLOW_UP("PTP Follow_Up Message"),
    PTP_MESSAGE("PTP Message"),
    PTP_SYNC("PTP Sync Message"),
    UDP_DATAGRAM("UDP Datagram"),
    ;

    private static final SAName NAME = SAName.of("type");

    // Keyed by value(), e.g. "UDP Datagram" to UDP_DATAGRAM, so lookups match the stored text
    // exactly, spaces and case included.
    private static final Map<String, PacketCounterType> LOOKUP_MAP = JX.lookupMap(PacketCounterType.class, PacketCounterType::value);

    @NonNls
    private final String value;

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, value));
    }

    public static PacketCounterType of(final String value) {
        // Returns whatever the lookup map yields for the string; only the exact texts listed above
        // match a constant.
        return LOOKUP_MAP.get(value);
    }

    public static PacketCounterType of(final AttributeReader reader) {
        // getStringRequired is used because there is no default counter type to fall back on.
        return
                LOOKUP_MAP.get(
                        reader.getStringRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Written always, unlike attributes with defaults that are left out of XML.
        return XA.of(NAME, value).stream();
    }

    PacketCounterType(
            @NonNls final String value) {

        this.value = value;
    }

    /**
     * value
     *
     * @return {@code @NonNls String}
     */
    public final String value() {
        return value;
    }
}
