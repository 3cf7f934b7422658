/*
 * Registers Spring beans for the named functions of group TCNFunctions: default TCT values, link
 * partner, port UI mode, timer start and stop, template choice and link speed. Each function
 * extends Evaluator, which resolves the Model bean through its injected ApplicationContext, turns
 * the evaluator data's attributed object into one DBElement and delegates to the subclass's
 * evaluate. Several results read the global ViewMode, so the same element can yield different
 * values as the view changes.
 */
package com.talderex.tsp;

import com.talderex.model.DBElement;
import com.talderex.model.Model;
import com.talderex.model.attribute.GPTPState;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.TCT;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.Host;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.gptp.GPTPPort;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.TSNEthernetPort;
import com.talderex.model.type.timer.Timer;
import com.talderex.model.type.ui.ViewMode;
import com.ralrotro.util.evaluator.shared.TSEvaluator;
import com.ralrotro.util.evaluator.shared.TSEvaluatorData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@SuppressWarnings("MethodDoesntCallSuperMethod")
class Functions
{
  @NonNls
  private static final String GROUP = "TCNFunctions";

  private abstract static class Evaluator implements TSEvaluator
  {
    private static final long serialVersionUID = -4589142544969200865L;

    @Autowired
    private ApplicationContext ac;

    @Nullable
    @Override
    public final Object evaluate(TSEvaluatorData tsEvaluatorData)
    {
      var model = ac.getBean(Model.class);
      var context =
          model.createContext(tsEvaluatorData.getAttributedObject());
      var elements = context.elements()
          .toList();
      // The context must hold exactly one element; the assert checks this only when assertions are
      // enabled, and an empty list makes getFirst throw.
      assert elements.size() == 1;
      return evaluate(elements.getFirst());
    }

    @Nullable
    protected abstract Object evaluate(DBElement element);

    /**
     * Reports false for every argument name and position.
     */
    @Override
    public final boolean isEvaluateArgument(String ignored0, int ignored1)
    { return false; }
  }

  @TSEvaluator.Specification(name = "defaultTCT", group = GROUP)
  public static class DefaultTCTFunction extends Evaluator
  {
    private static final long serialVersionUID = -3281010440533152998L;

    @Override
    protected final String evaluate(DBElement ti)
    {
      // Joins the default TCT values for the port's scheduling policy and queue count with single
      // spaces, e.g. three values a, b, c give "a b c"; no values give an empty string.
      var port = TSNEthernetPort.TI.to(ti);
      return TCT.defaultValues(port.schedulingPolicy(), port.queueCount())
          .stream()
          .map(Object::toString)
          .collect(Collectors.joining(" "));
    }
  }

  @TSEvaluator.Specification(name = "getLinkPartner", group = GROUP)
  public static class LinkPartnerFunction extends Evaluator
  {
    private static final long serialVersionUID = -8834019919231987237L;

    @Override
    protected final String evaluate(DBElement ti)
    {
      // Yields null when the port has no opposite port.
      return EthernetPort.TI.to(ti)
          .oppositePort()
          .map(Port::portID)
          .map(PortID::toString)
          .orElse(null);
    }
  }

  @TSEvaluator.Specification(name = "getPortUIMode", group = GROUP)
  public static class PortUIModeFunction extends Evaluator
  {
    private static final long serialVersionUID = -4042940835992460171L;

    public enum Mode
    {
      FRER,
      FRER_GENERATE,
      FRER_RECOVERY_CONTINUE,
      FRER_RECOVERY_TERMINATE,
      GPTP_DISABLED,
      GPTP_MASTER,
      GPTP_PASSIVE,
      GPTP_SLAVE,
      NORMAL,
      TIMER,
      VLAN
    }

    /**
     * Maps each of the four listed gPTP states to its UI mode for evaluateGPTP.
     */
    private static final Map<GPTPState, Mode> GPTP_MAP =
        Map.of(GPTPState.DISABLED, Mode.GPTP_DISABLED, GPTPState.MASTER, Mode.GPTP_MASTER, GPTPState.PASSIVE,
            Mode.GPTP_PASSIVE, GPTPState.SLAVE, Mode.GPTP_SLAVE);

    @Override
    protected final String evaluate(DBElement ti)
    { return evaluate(EthernetPort.TI.to(ti)).name(); }

    /**
     * Checks view modes in a fixed order. gPTP and VLAN views always return here, while a flow
     * view returns only when the port is TSN and the viewed flow is a FRER flow. Otherwise a port
     * with any timer shows TIMER, else NORMAL. Example: in a VLAN view a non-member port shows
     * NORMAL even if it has timers.
     */
    private static Mode evaluate(EthernetPort port)
    {
      ViewMode viewMode = ViewMode.get();
      if (viewMode.isGPTP())
      { return evaluateGPTP(viewMode, port); }

      if (viewMode.isVLAN())
      { return viewMode.vlan().map(port::isMemberOf).orElse(false) ? Mode.VLAN : Mode.NORMAL; }

      if (viewMode.isFlow())
      {
        TSNEthernetPort tsnEthernetPort = TSNEthernetPort.TI.castOptional(port).orElse(null);
        EthernetFRERFlow frerFlow = viewMode.flow().flatMap(EthernetFRERFlow.TI::castOptional).orElse(null);
        if (tsnEthernetPort != null && frerFlow != null)
        { return evaluteFRERFlow(tsnEthernetPort, frerFlow); }
      }

      if (port.timers()
          .findAny()
          .isPresent())
      { return Mode.TIMER; }

      return Mode.NORMAL;
    }

    /**
     * Collects the distinct port types of this port's FRER entries for the given flow and picks by
     * priority: generate, then recovery continue, then recovery terminate, then FRER for any other
     * type, and NORMAL when there are none. Example: {SWITCH_OUTPUT_RECOVERY_CONTINUE,
     * HOST_INPUT_RECOVERY} gives FRER_RECOVERY_CONTINUE.
     */
    private static Mode evaluteFRERFlow(TSNEthernetPort port, EthernetFRERFlow flow)
    {
      Collection<FREREntry.PortType> types = FREREntry.findAllWithPort(port)
          .filter(entry -> flow.equals(entry.flow()))
          .map(FREREntry::portType)
          .distinct()
          .toList();
      if (types.contains(FREREntry.PortType.HOST_OUTPUT_GENERATE) || types.contains(
          FREREntry.PortType.SWITCH_INPUT_GENERATE))
      { return Mode.FRER_GENERATE; }

      if (types.contains(FREREntry.PortType.SWITCH_OUTPUT_RECOVERY_CONTINUE))
      { return Mode.FRER_RECOVERY_CONTINUE; }

      if (types.contains(FREREntry.PortType.HOST_INPUT_RECOVERY) || types.contains(
          FREREntry.PortType.SWITCH_OUTPUT_RECOVERY_TERMINATE))
      { return Mode.FRER_RECOVERY_TERMINATE; }

      return types.isEmpty() ? Mode.NORMAL : Mode.FRER;
    }

    private static Mode evaluateGPTP(ViewMode viewMode, EthernetPort port)
    {
      GPTPPort gptpPort = GPTPPort.find(port)
          .orElse(null);
      // NORMAL unless the port has a gPTP port whose device domain equals the viewed domain; a
      // view without a domain compares against null and falls to NORMAL.
      return gptpPort != null && gptpPort.device()
          .domain()
          .equals(viewMode.gptp()
              .orElse(null)) ? GPTP_MAP.get(gptpPort.state()) : Mode.NORMAL;
    }
  }

  @TSEvaluator.Specification(name = "getTimerStart", group = GROUP)
  public static class TimerStartFunction extends Evaluator
  {
    private static final long serialVersionUID = 3456785978531283812L;

    @Override
    protected final String evaluate(DBElement ti)
    { return Timer.TI.to(ti).computedStart(); }
  }

  @TSEvaluator.Specification(name = "getTimerStop", group = GROUP)
  public static class TimerStopFunction extends Evaluator
  {
    private static final long serialVersionUID = 6427123250444662794L;

    @Override
    protected final String evaluate(DBElement ti)
    { return Timer.TI.to(ti).computedStop(); }
  }

  @TSEvaluator.Specification(name = "getTemplate", group = GROUP)
  public static class TemplateFunction extends Evaluator
  {
    private static final long serialVersionUID = -4185491106522102L;

    @Override
    protected final String evaluate(DBElement ti)
    {
      // Chooses by element type; types other than host, Ethernet link, the three bus links and
      // sensor get no template (null).
      @Nullable String template = switch (ti.ti()
          .type())
      {
        case HOST -> evaluate(Host.TI.to(ti));
        case ETHERNET_LINK -> evaluate(EthernetLink.TI.to(ti));
        case CAN_LINK, LIN_LINK, FLEXRAY_LINK -> evaluateBusLink();
        case SENSOR -> evaluate(Sensor.TI.to(ti));
        default -> null;
      };
      return template;
    }

    private static String evaluateBusLink()
    {
      return ViewMode.get()
          .isNormal() ? DrawingTemplate.BUSLINK_TEMPLATE : DrawingTemplate.BUSLINK_DIMMED_TEMPLATE;
    }

    /**
     * A highlighted source takes precedence; otherwise a host with at least one timer gets the
     * timer template.
     */
    private static String evaluate(Host host)
    {
      ViewMode viewMode = ViewMode.get();
      if (viewMode.isHighlightSource(host))
      { return DrawingTemplate.HOST_SOURCE_TEMPLATE; }

      return host.timers()
          .findAny()
          .isEmpty() ? DrawingTemplate.HOST_TEMPLATE : DrawingTemplate.HOST_TIMER_TEMPLATE;
    }

    /**
     * Outside normal view, links outside the highlighted VLAN are dimmed.
     */
    private static String evaluate(EthernetLink link)
    {
      ViewMode viewMode = ViewMode.get();
      if (viewMode.isNormal())
      { return DrawingTemplate.LINK_TEMPLATE; }

      return viewMode.isHighlightVLAN(link)
          ? DrawingTemplate.LINK_VLAN_TEMPLATE
          : DrawingTemplate.LINK_DIMMED_TEMPLATE;
    }

    private static String evaluate(Sensor sensor)
    {
      return ViewMode.get()
          .isHighlightSource(sensor)
          ? DrawingTemplate.SENSOR_SOURCE_TEMPLATE
          : DrawingTemplate.SENSOR_TEMPLATE;
    }
  }

  @TSEvaluator.Specification(name = "getLinkSpeed", group = GROUP)
  public static class LinkSpeedFunction extends Evaluator
  {
    private static final long serialVersionUID = -5029766094958838718L;

    @Override
    protected final Long evaluate(DBElement ti)
    { return EthernetLink.TI.to(ti).speed(); }
  }

  @Bean
  static TSEvaluator defaultTCTFunction()
  { return new DefaultTCTFunction(); }

  @Bean
  static TSEvaluator linkPartnerFunction()
  { return new LinkPartnerFunction(); }

  @Bean
  static TSEvaluator linkSpeedFunction()
  { return new LinkSpeedFunction(); }

  @Bean
  static TSEvaluator portUIMode()
  { return new PortUIModeFunction(); }

  @Bean
  static TSEvaluator templateFunction()
  { return new TemplateFunction(); }

  @Bean
  static TSEvaluator timerStartFunction()
  { return new TimerStartFunction(); }

  @Bean
  static TSEvaluator timerStopFunction()
  { return new TimerStopFunction(); }
}
