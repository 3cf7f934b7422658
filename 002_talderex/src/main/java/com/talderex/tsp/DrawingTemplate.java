/*
 * Holds the template names that Functions.TemplateFunction picks for hosts, sensors and links
 * according to the view mode. It also holds a generator of numbered link route template names
 * whose counter stops at a fixed maximum.
 */
package com.talderex.tsp;

import com.talderex.model.common.ILinkPaths;

import org.jetbrains.annotations.NonNls;

/**
 * Contains the names of the drawing templates.
 */
public final class DrawingTemplate
{
  @NonNls
  public static final String BUSLINK_TEMPLATE = "BusLinkTemplate";

  @NonNls
  public static final String BUSLINK_DIMMED_TEMPLATE = "BusLinkDimmedTemplate";

  @NonNls
  public static final String LINK_TEMPLATE = "LinkTemplate";

  @NonNls
  public static final String LINK_DIMMED_TEMPLATE = "LinkDimmedTemplate";

  @NonNls
  public static final String LINK_VLAN_TEMPLATE = "LinkVLANTemplate";

  @NonNls
  public static final String HOST_TEMPLATE = "HostTemplate";

  @NonNls
  public static final String HOST_SOURCE_TEMPLATE = "HostSourceTemplate";

  @NonNls
  public static final String HOST_TIMER_TEMPLATE = "HostTimerTemplate";

  @NonNls
  public static final String SENSOR_TEMPLATE = "SensorTemplate";

  @NonNls
  public static final String SENSOR_SOURCE_TEMPLATE = "SensorSourceTemplate";

  private DrawingTemplate()
  {}

  /**
   * Generates the names of the numbered drawing templates for link routes, capped at {@link #MAX_COUNT}.
   */
  public static final class LinkRouteTemplate implements ILinkPaths.TemplateGenerator
  {
    private static final int MAX_COUNT = 10;

    /**
     * Starts at 0 and belongs to one generator instance only.
     */
    private int index;

    public static LinkRouteTemplate create()
    { return new LinkRouteTemplate(); }

    /**
     * Uses a fresh generator, so it always returns "LinkRouteTemplate1" and never advances another
     * instance.
     */
    public static String first()
    { return create().next(); }

    @Override
    public String next()
    {
      // The first call gives "LinkRouteTemplate1"; from the tenth call on, every call returns
      // "LinkRouteTemplate10".
      index = Math.min(index + 1, MAX_COUNT);
      return String.format("LinkRouteTemplate%d", index);
    }

    private LinkRouteTemplate()
    {}
  }
}
