/*
 * Builds and holds the fixed XML element paths of the model, each rooted at the network element,
 * and turns them into XPath queries. Each constant extends an earlier one by one XMLInfo step,
 * which contributes its optional group segment and its id. Two strings are kept side by side. The
 * plain value drives equality, toString and toXPath. The position value marks each positioned step
 * with a %d slot, so toPositionXPath can later select particular indexed elements. Paths built
 * from a parsed XMLElement carry an empty position value.
 */
package com.talderex.model;

import java.util.Collection;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public final class XMLPath {
  /**
   * Has empty value and position value, so of(XMLElement) on it yields a relative path that is
   * just the element's tag name.
   */
  public static final XMLPath DUMMY = of();
  /**
   * Is the only path built without a parent; its value and position value are the same absolute
   * string, "/" followed by the formatted network info.
   */
  public static final XMLPath NETWORK = ofRoot();
  /**
   * Each constant passes an earlier constant as its parent, so static initialisation order
   * matters: moving a constant above its parent would hand of a null parent and fail with a
   * NullPointerException while the class loads.
   */
  public static final XMLPath CAN_BUS = of(NETWORK, XMLInfo.CAN_BUS);
  public static final XMLPath CAN_FRAME = of(NETWORK, XMLInfo.CAN_FRAME);
  public static final XMLPath CAN_FRAME_IPDU_MAPPING =
      of(CAN_FRAME, XMLInfo.IPDU_MAPPING);
  public static final XMLPath CAN_FRAME_PATH = of(CAN_FRAME, XMLInfo.PATH);
  public static final XMLPath CAN_LINK = of(CAN_BUS, XMLInfo.CAN_LINK);
  public static final XMLPath CAPTUREDSTREAM = of(NETWORK, XMLInfo.CAPTUREDSTREAM);
  public static final XMLPath CAPTUREDSTREAM_PATH =
      of(CAPTUREDSTREAM, XMLInfo.PATH);
  public static final XMLPath CAPTUREDSTREAM_NODE =
      of(CAPTUREDSTREAM_PATH, XMLInfo.NODE);
  public static final XMLPath COMMENT = of(NETWORK, XMLInfo.COMMENT);
  public static final XMLPath DISABLE_LINK =
      of(NETWORK, XMLInfo.DISABLE_LINK);
  public static final XMLPath ETHERNET_FRAME =
      of(NETWORK, XMLInfo.ETHERNET_FRAME);
  public static final XMLPath ETHERNET_FRAME_IPDU_MAPPING =
      of(ETHERNET_FRAME, XMLInfo.IPDU_MAPPING);
  public static final XMLPath ETHERNET_FRAME_PATH =
      of(ETHERNET_FRAME, XMLInfo.PATH);
  public static final XMLPath ETHERNET_FRAME_NODE =
      of(ETHERNET_FRAME_PATH, XMLInfo.NODE);
  public static final XMLPath ETHERNET_LINK =
      of(NETWORK, XMLInfo.ETHERNET_LINK);
  public static final XMLPath ETHERNET_LINK_PORT =
      of(ETHERNET_LINK, XMLInfo.ETHERNET_PORT);
  public static final XMLPath FLEXRAY_BUS = of(NETWORK, XMLInfo.FLEXRAY_BUS);
  public static final XMLPath FLEXRAY_FRAME =
      of(NETWORK, XMLInfo.FLEXRAY_FRAME);
  public static final XMLPath FLEXRAY_FRAME_IPDU_MAPPING =
      of(FLEXRAY_FRAME, XMLInfo.IPDU_MAPPING);
  public static final XMLPath FLEXRAY_FRAME_PATH =
      of(FLEXRAY_FRAME, XMLInfo.PATH);
  public static final XMLPath FLEXRAY_LINK =
      of(FLEXRAY_BUS, XMLInfo.FLEXRAY_LINK);
  public static final XMLPath FRER_TABLE = of(NETWORK, XMLInfo.FRER_TABLE);
  public static final XMLPath FRER_HOST = of(FRER_TABLE, XMLInfo.FRER_HOST);
  public static final XMLPath FRER_HOST_INPUT_RECOVERY =
      of(FRER_HOST, XMLInfo.FRER_HOST_INPUT_RECOVERY);
  public static final XMLPath FRER_HOST_OUTPUT_GENERATE =
      of(FRER_HOST, XMLInfo.FRER_HOST_OUTPUT_GENERATE);
  public static final XMLPath FRER_SWITCH = of(FRER_TABLE, XMLInfo.FRER_SWITCH);
  public static final XMLPath FRER_SWITCH_INPUT =
      of(FRER_SWITCH, XMLInfo.FRER_SWITCH_INPUT);
  public static final XMLPath FRER_SWITCH_INPUT_GENERATE =
      of(FRER_SWITCH, XMLInfo.FRER_SWITCH_INPUT_GENERATE);
  public static final XMLPath FRER_SWITCH_OUTPUT =
      of(FRER_SWITCH, XMLInfo.FRER_SWITCH_OUTPUT);
  public static final XMLPath FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE =
      of(FRER_SWITCH, XMLInfo.FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE);
  public static final XMLPath FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE =
      of(FRER_SWITCH, XMLInfo.FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE);
  public static final XMLPath GPTP_DOMAIN = of(NETWORK, XMLInfo.GPTP_DOMAIN);
  public static final XMLPath GPTP_HOST = of(GPTP_DOMAIN, XMLInfo.GPTP_HOST);
  public static final XMLPath GPTP_HOST_PORT = of(GPTP_HOST, XMLInfo.GPTP_PORT);
  public static final XMLPath GPTP_SENSOR =
      of(GPTP_DOMAIN, XMLInfo.GPTP_SENSOR);
  public static final XMLPath GPTP_SENSOR_PORT =
      of(GPTP_SENSOR, XMLInfo.GPTP_PORT);
  public static final XMLPath GPTP_SWITCH =
      of(GPTP_DOMAIN, XMLInfo.GPTP_SWITCH);
  public static final XMLPath GPTP_SWITCH_PORT =
      of(GPTP_SWITCH, XMLInfo.GPTP_PORT);
  public static final XMLPath HOST = of(NETWORK, XMLInfo.HOST);
  public static final XMLPath HOST_CANPORT = of(HOST, XMLInfo.HOST_CANPORT);
  public static final XMLPath HOST_ETHERNET_PORT = of(HOST, XMLInfo.HOST_PORT);
  public static final XMLPath HOST_EI = of(HOST_ETHERNET_PORT, XMLInfo.EI);
  public static final XMLPath HOST_EI_PACKET_COUNTER =
      of(HOST_EI, XMLInfo.PACKET_COUNTER);
  public static final XMLPath HOST_FLEXRAYPORT =
      of(HOST, XMLInfo.HOST_FLEXRAYPORT);
  public static final XMLPath HOST_FLOW_METER = of(HOST, XMLInfo.FLOW_METER);
  public static final XMLPath HOST_GCL = of(HOST_ETHERNET_PORT, XMLInfo.GCL);
  public static final XMLPath HOST_GO = of(HOST_GCL, XMLInfo.GO);
  public static final XMLPath HOST_II = of(HOST_ETHERNET_PORT, XMLInfo.II);
  public static final XMLPath HOST_II_PACKET_COUNTER =
      of(HOST_II, XMLInfo.PACKET_COUNTER);
  public static final XMLPath HOST_LINPORT = of(HOST, XMLInfo.HOST_LINPORT);
  public static final XMLPath HOST_STREAM_FILTER =
      of(HOST, XMLInfo.STREAM_FILTER);
  public static final XMLPath HOST_STREAM_IDENTITY =
      of(HOST, XMLInfo.STREAM_IDENTITY);
  public static final XMLPath HOST_STREAM_IDENTITY_IN_PORT =
      of(HOST_STREAM_IDENTITY, XMLInfo.IN_PORT);
  public static final XMLPath IPDU = of(NETWORK, XMLInfo.IPDU);
  public static final XMLPath LIN_BUS = of(NETWORK, XMLInfo.LIN_BUS);
  public static final XMLPath LIN_FRAME = of(NETWORK, XMLInfo.LIN_FRAME);
  public static final XMLPath LIN_FRAME_IPDU_MAPPING =
      of(LIN_FRAME, XMLInfo.IPDU_MAPPING);
  public static final XMLPath LIN_FRAME_PATH = of(LIN_FRAME, XMLInfo.PATH);
  public static final XMLPath LIN_LINK = of(LIN_BUS, XMLInfo.LIN_LINK);
  public static final XMLPath SENSOR = of(NETWORK, XMLInfo.SENSOR);
  public static final XMLPath SENSOR_ETHERNET_PORT =
      of(SENSOR, XMLInfo.ETHERNET_PORT);
  public static final XMLPath SOFTWARECOMPONENT =
      of(HOST, XMLInfo.SOFTWARECOMPONENT);
  public static final XMLPath SWITCH = of(NETWORK, XMLInfo.SWITCH);
  public static final XMLPath SWITCH_ETHERNET_PORT =
      of(SWITCH, XMLInfo.ETHERNET_PORT);
  public static final XMLPath SWITCH_EI = of(SWITCH_ETHERNET_PORT, XMLInfo.EI);
  public static final XMLPath SWITCH_EI_PACKET_COUNTER =
      of(SWITCH_EI, XMLInfo.PACKET_COUNTER);
  public static final XMLPath SWITCH_FLOW_METER =
      of(SWITCH, XMLInfo.FLOW_METER);
  public static final XMLPath SWITCH_GCL =
      of(SWITCH_ETHERNET_PORT, XMLInfo.GCL);
  public static final XMLPath SWITCH_GO = of(SWITCH_GCL, XMLInfo.GO);
  public static final XMLPath SWITCH_II = of(SWITCH_ETHERNET_PORT, XMLInfo.II);
  public static final XMLPath SWITCH_II_PACKET_COUNTER =
      of(SWITCH_II, XMLInfo.PACKET_COUNTER);
  public static final XMLPath SWITCH_STREAM_FILTER =
      of(SWITCH, XMLInfo.STREAM_FILTER);
  public static final XMLPath SWITCH_STREAM_IDENTITY =
      of(SWITCH, XMLInfo.STREAM_IDENTITY);
  public static final XMLPath SWITCH_STREAM_IDENTITY_IN_PORT =
      of(SWITCH_STREAM_IDENTITY, XMLInfo.IN_PORT);
  public static final XMLPath TIMER = of(NETWORK, XMLInfo.TIMER);
  public static final XMLPath UDPDATAGRAM = of(NETWORK, XMLInfo.UDPDATAGRAM);
  public static final XMLPath UDPDATAGRAM_IPDU_MAPPING =
      of(UDPDATAGRAM, XMLInfo.IPDU_MAPPING);
  public static final XMLPath UDPDATAGRAM_PATH =
      of(UDPDATAGRAM, XMLInfo.PATH);
  public static final XMLPath UDPDATAGRAM_NODE =
      of(UDPDATAGRAM_PATH, XMLInfo.NODE);
  public static final XMLPath VLAN = of(NETWORK, XMLInfo.VLAN);
  public static final XMLPath VLAN_PORT = of(VLAN, XMLInfo.ETHERNET_PORT);

  /**
   * These timer paths sit directly under NETWORK rather than under the paths they share a name
   * with.
   */
  public static final XMLPath CAPTUREDSTREAM_TIMER =
      of(NETWORK, XMLInfo.CAPTUREDSTREAM_TIMER);
  public static final XMLPath ETHERNET_FRAME_TIMER =
      of(NETWORK, XMLInfo.ETHERNET_FRAME_TIMER);
  public static final XMLPath IPDU_TIMER =
      of(NETWORK, XMLInfo.IPDU_TIMER);
  public static final XMLPath UDPDATAGRAM_TIMER =
      of(NETWORK, XMLInfo.UDPDATAGRAM_TIMER);

  @Override
  public boolean equals(final Object obj) {
    // Compares only value and ignores positionValue, so two paths with the same plain path are
    // equal even if their position templates differ; hashCode matches this.
    return this == obj || obj instanceof XMLPath other && value.equals(other.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * Backs DUMMY with empty strings for both value and position value.
   */
  private static XMLPath of() {
    return new XMLPath("", "");
  }

  private static XMLPath ofRoot() {
    final var value = "/%s".formatted(format(XMLInfo.NETWORK));
    return new XMLPath(value, value);
  }

  /**
   * Appends the formatted info to both of the parent's strings. When info.position() holds, it
   * also wraps the new position value as "base[%d]". For example, a parent value "/a" plus an info
   * with group "g" and id "b" gives value "/a/g/b" and, if positioned, position value
   * "/a/g/b[%d]". The parent's position value is passed as a format argument, not as the pattern,
   * so any %d slots it already holds survive unchanged.
   */
  private static XMLPath of(final XMLPath parent, final XMLInfo info) {
    final var value = format(parent.value, format(info));
    final var positionValueBase = format(parent.positionValue, format(info));
    final var positionValue = info.position()
        ? FORMAT_POS.formatted(positionValueBase)
        : positionValueBase;
    return new XMLPath(value, positionValue);
  }

  /**
   * Builds a child path from a parsed element's tag name and gives it an empty position value. A
   * path made this way is meant for matching by value, and its toPositionXPath result is always
   * the empty string.
   */
  XMLPath of(final XMLElement element) {
    final var tagName = element.tagName();
    return new XMLPath(value.isEmpty() ? tagName : format(value, tagName), "");
  }

  /**
   * An info without a group yields just its id; with a group "g" and id "b" it yields "g/b", so
   * grouped elements add two path segments.
   */
  private static String format(final XMLInfo part) {
    final var group = part.group().orElse(null);
    return group == null
        ? part.id()
        : format(group, part.id());
  }

  private static String format(final String prefix, final String part) {
    return FORMAT.formatted(prefix, part);
  }

  /**
   * Fills the %d slots left by positioned steps, outermost first, so callers pass one index per
   * positioned step; "/a/g/b[%d]" with 3 gives "/a/g/b[3]".
   */
  public String toPositionXPath(final Object... args) {
    return positionValue.formatted(args);
  }

  @Override
  public String toString() {
    return value;
  }

  public TCNXPath toXPath() {
    return TCNXPath.of(value);
  }

  /**
   * Collects the XML name of every entry of every given attribute, in argument order, and hands
   * that list to the XPath built from value.
   */
  public TCNXPath toXPathAnyAttribute(final AttributeInfo... attributes) {
    return toXPath().ofAnyAttribute(Stream.of(attributes)
                                          .map(AttributeInfo::entries)
                                          .flatMap(Collection::stream)
                                          .map(AttributeInfo.Entry::name)
                                          .map(SAName::xml)
                                          .toList());
  }

  private XMLPath(final String value, final String positionValue) {
    this.value = value;
    this.positionValue = positionValue;
  }

  /**
   * These are constant variables, so they are initialised before the path constants above despite
   * appearing later in the class. Making them non-constant would leave them null while those
   * constants are built.
   */
  @NonNls
  private static final String FORMAT = "%s/%s",
      FORMAT_POS = "%s[%%d]",
      FORMAT_ROOT = "/%s";

  /**
   * value is the plain slash-separated path; positionValue is the same path with %d index slots
   * and is used only by toPositionXPath.
   */
  @NonNls
  private final String value, positionValue;
}
