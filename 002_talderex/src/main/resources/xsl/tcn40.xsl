<?xml version="1.0" encoding="UTF-8"?>
<!--
  Rules of a version 40 network file that its schema (/xsd/tcn40.xsd) cannot state: names unique
  in their scope, references that name something that exists, and attributes that go together.
  The output is text, one finding per line; no output means the file passes.
  References are by name as model/ModelReader resolves them: ports as "Device.Port", devices,
  buses, flows, IPDUs and links by name, VLANs by id (the reader adds VLAN 1 when none has it),
  flow meters and stream identities by position under their device.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:key name="component" use="normalize-space(@name)"
           match="/Network/Hosts/Host | /Network/Switches/Switch | /Network/Sensors/Sensor
                  | /Network/CanBuses/CanBus | /Network/LinBuses/LinBus | /Network/FlexRayBuses/FlexRayBus"/>
  <xsl:key name="host" match="/Network/Hosts/Host" use="normalize-space(@name)"/>
  <xsl:key name="switch" match="/Network/Switches/Switch" use="normalize-space(@name)"/>
  <xsl:key name="sensor" match="/Network/Sensors/Sensor" use="normalize-space(@name)"/>
  <xsl:key name="device" match="/Network/Hosts/Host | /Network/Switches/Switch | /Network/Sensors/Sensor"
           use="normalize-space(@name)"/>
  <xsl:key name="canBus" match="/Network/CanBuses/CanBus" use="normalize-space(@name)"/>
  <xsl:key name="linBus" match="/Network/LinBuses/LinBus" use="normalize-space(@name)"/>
  <xsl:key name="flexRayBus" match="/Network/FlexRayBuses/FlexRayBus" use="normalize-space(@name)"/>

  <xsl:key name="flow" use="normalize-space(@name)"
           match="/Network/CanBusFrames/CanBusFrame | /Network/LinBusFrames/LinBusFrame
                  | /Network/FlexRayFrames/FlexRayFrame | /Network/EthernetFrames/EthernetFrame
                  | /Network/UDPDatagrams/UDPDatagram | /Network/CapturedStreams/CapturedStream"/>
  <xsl:key name="ethernetFlow" use="normalize-space(@name)"
           match="/Network/EthernetFrames/EthernetFrame | /Network/UDPDatagrams/UDPDatagram
                  | /Network/CapturedStreams/CapturedStream"/>
  <xsl:key name="frame" match="/Network/EthernetFrames/EthernetFrame" use="normalize-space(@name)"/>
  <xsl:key name="datagram" match="/Network/UDPDatagrams/UDPDatagram" use="normalize-space(@name)"/>
  <xsl:key name="stream" match="/Network/CapturedStreams/CapturedStream" use="normalize-space(@name)"/>

  <xsl:key name="ipdu" match="/Network/IPDUs/IPDU" use="normalize-space(@name)"/>
  <xsl:key name="vlanName" match="/Network/Vlans/Vlan" use="normalize-space(@name)"/>
  <xsl:key name="vlanID" match="/Network/Vlans/Vlan" use="number(@vid)"/>
  <xsl:key name="link" match="/Network/EthernetLinks/EthernetLink" use="normalize-space(@name)"/>
  <xsl:key name="timer" match="/Network/Timers/Timer" use="normalize-space(@name)"/>
  <xsl:key name="domain" match="/Network/GPTPDomains/GPTPDomain" use="normalize-space(@name)"/>

  <!-- Ports by their ID "Device.Port" -->
  <xsl:key name="port" use="concat(normalize-space(../../@name), '.', normalize-space(@name))"
           match="/Network/Hosts/Host/*/EthernetPort | /Network/Hosts/Host/CanPorts/CanPort
                  | /Network/Hosts/Host/LinPorts/LinPort | /Network/Hosts/Host/FlexRayPorts/FlexRayPort"/>
  <xsl:key name="port" match="/Network/Switches/Switch/EthernetPort | /Network/Sensors/Sensor/EthernetPort"
           use="concat(normalize-space(../@name), '.', normalize-space(@name))"/>
  <xsl:key name="hostEthernetPort" match="/Network/Hosts/Host/EthernetPorts/EthernetPort"
           use="concat(normalize-space(../../@name), '.', normalize-space(@name))"/>
  <xsl:key name="switchEthernetPort" match="/Network/Switches/Switch/EthernetPort"
           use="concat(normalize-space(../@name), '.', normalize-space(@name))"/>
  <xsl:key name="sensorEthernetPort" match="/Network/Sensors/Sensor/EthernetPort"
           use="concat(normalize-space(../@name), '.', normalize-space(@name))"/>
  <xsl:key name="ethernetPort"
           match="/Network/Hosts/Host/EthernetPorts/EthernetPort"
           use="concat(normalize-space(../../@name), '.', normalize-space(@name))"/>
  <xsl:key name="ethernetPort" match="/Network/Switches/Switch/EthernetPort | /Network/Sensors/Sensor/EthernetPort"
           use="concat(normalize-space(../@name), '.', normalize-space(@name))"/>
  <xsl:key name="canPort" match="/Network/Hosts/Host/CanPorts/CanPort"
           use="concat(normalize-space(../../@name), '.', normalize-space(@name))"/>
  <xsl:key name="linPort" match="/Network/Hosts/Host/LinPorts/LinPort"
           use="concat(normalize-space(../../@name), '.', normalize-space(@name))"/>
  <xsl:key name="flexRayPort" match="/Network/Hosts/Host/FlexRayPorts/FlexRayPort"
           use="concat(normalize-space(../../@name), '.', normalize-space(@name))"/>

  <!-- The ends of the Ethernet links, by port ID and by device -->
  <xsl:key name="linkEnd" match="/Network/EthernetLinks/EthernetLink/EthernetPort" use="normalize-space(@name)"/>
  <xsl:key name="linkEndByDevice" match="/Network/EthernetLinks/EthernetLink/EthernetPort"
           use="substring-before(normalize-space(@name), '.')"/>

  <xsl:template match="/">
    <xsl:apply-templates select="Network"/>
  </xsl:template>

  <xsl:template match="Network">
    <!-- Names unique in their scope -->
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="Hosts/Host | Switches/Switch | Sensors/Sensor
                                           | CanBuses/CanBus | LinBuses/LinBus | FlexRayBuses/FlexRayBus"/>
      <xsl:with-param name="key" select="'component'"/>
      <xsl:with-param name="what" select="'host, switch, sensor or bus'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="CanBusFrames/CanBusFrame | LinBusFrames/LinBusFrame | FlexRayFrames/FlexRayFrame
                                           | EthernetFrames/EthernetFrame | UDPDatagrams/UDPDatagram
                                           | CapturedStreams/CapturedStream"/>
      <xsl:with-param name="key" select="'flow'"/>
      <xsl:with-param name="what" select="'flow'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="IPDUs/IPDU"/>
      <xsl:with-param name="key" select="'ipdu'"/>
      <xsl:with-param name="what" select="'IPDU'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="Vlans/Vlan"/>
      <xsl:with-param name="key" select="'vlanName'"/>
      <xsl:with-param name="what" select="'VLAN'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="EthernetLinks/EthernetLink"/>
      <xsl:with-param name="key" select="'link'"/>
      <xsl:with-param name="what" select="'Ethernet link'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="Timers/Timer"/>
      <xsl:with-param name="key" select="'timer'"/>
      <xsl:with-param name="what" select="'timer'"/>
    </xsl:call-template>
    <xsl:call-template name="unique">
      <xsl:with-param name="nodes" select="GPTPDomains/GPTPDomain"/>
      <xsl:with-param name="key" select="'domain'"/>
      <xsl:with-param name="what" select="'gPTP domain'"/>
    </xsl:call-template>
    <xsl:for-each select="Vlans/Vlan[generate-id() = generate-id(key('vlanID', number(@vid))[1])]">
      <xsl:if test="count(key('vlanID', number(@vid))) &gt; 1">
        <xsl:value-of select="concat('VLAN id ', number(@vid), ' is used by ', count(key('vlanID', number(@vid))), ' VLANs')"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:if>
    </xsl:for-each>
    <xsl:for-each select="Hosts/Host | Switches/Switch | Sensors/Sensor">
      <xsl:variable name="device" select="normalize-space(@name)"/>
      <xsl:for-each select="*/EthernetPort | CanPorts/CanPort | LinPorts/LinPort | FlexRayPorts/FlexRayPort | EthernetPort">
        <xsl:variable name="id" select="concat($device, '.', normalize-space(@name))"/>
        <xsl:if test="generate-id() = generate-id(key('port', $id)[1]) and count(key('port', $id)) &gt; 1">
          <xsl:value-of select="concat('Port ', $id, ' is used by ', count(key('port', $id)), ' ports')"/>
          <xsl:text>&#10;</xsl:text>
        </xsl:if>
      </xsl:for-each>
    </xsl:for-each>

    <xsl:apply-templates select="*/*"/>
  </xsl:template>

  <!-- Writes a finding for each name that more than one of the nodes has. -->
  <xsl:template name="unique">
    <xsl:param name="nodes"/>
    <xsl:param name="key"/>
    <xsl:param name="what"/>
    <xsl:for-each select="$nodes">
      <xsl:variable name="name" select="normalize-space(@name)"/>
      <xsl:if test="generate-id() = generate-id(key($key, $name)[1]) and count(key($key, $name)) &gt; 1">
        <xsl:value-of select="concat('Name ', $name, ' is used by ', count(key($key, $name)), ' elements; a ', $what, ' name must be unique')"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:if>
    </xsl:for-each>
  </xsl:template>

  <!-- A finding about the context element: "Type 'name': message". -->
  <xsl:template name="finding">
    <xsl:param name="message"/>
    <xsl:param name="type" select="local-name()"/>
    <xsl:param name="name" select="normalize-space(@name)"/>
    <xsl:value-of select="concat($type, ' ', $name, ': ', $message)"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <!-- A finding if the context element's attribute does not name a node of the key. -->
  <xsl:template name="ref">
    <xsl:param name="key"/>
    <xsl:param name="value"/>
    <xsl:param name="what"/>
    <xsl:param name="type" select="local-name()"/>
    <xsl:param name="name" select="normalize-space(@name)"/>
    <xsl:if test="not(key($key, normalize-space($value)))">
      <xsl:call-template name="finding">
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$name"/>
        <xsl:with-param name="message" select="concat('there is no ', $what, ' ', normalize-space($value))"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- A finding if a VLAN id has no VLAN. The reader adds VLAN 1 when no VLAN has id 1. -->
  <xsl:template name="vid">
    <xsl:param name="value"/>
    <xsl:param name="type" select="local-name()"/>
    <xsl:param name="name" select="normalize-space(@name)"/>
    <xsl:if test="number($value) != 1 and not(key('vlanID', number($value)))">
      <xsl:call-template name="finding">
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$name"/>
        <xsl:with-param name="message" select="concat('there is no VLAN with id ', normalize-space($value))"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- An offset, or a random one -->
  <xsl:template name="offset">
    <xsl:if test="not(@offset) and normalize-space(@randomOffset) != 'true'">
      <xsl:call-template name="finding">
        <xsl:with-param name="message" select="'needs offset or randomOffset=&quot;true&quot;'"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- Top-level elements -->

  <xsl:template match="Actions/DisableLink">
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="'link'"/>
      <xsl:with-param name="value" select="@name"/>
      <xsl:with-param name="what" select="'Ethernet link'"/>
    </xsl:call-template>
    <xsl:if test="not(@time) and normalize-space(@randomTime) != 'true'">
      <xsl:call-template name="finding">
        <xsl:with-param name="message" select="'needs time or randomTime=&quot;true&quot;'"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template match="CanBuses/CanBus | LinBuses/LinBus | FlexRayBuses/FlexRayBus">
    <xsl:variable name="bus" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:variable name="key">
      <xsl:choose>
        <xsl:when test="self::CanBus">canPort</xsl:when>
        <xsl:when test="self::LinBus">linPort</xsl:when>
        <xsl:otherwise>flexRayPort</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:for-each select="*">
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="$key"/>
        <xsl:with-param name="value" select="@name"/>
        <xsl:with-param name="what" select="'host port'"/>
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$bus"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="EthernetLinks/EthernetLink">
    <xsl:variable name="link" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:for-each select="EthernetPort">
      <xsl:variable name="id" select="normalize-space(@name)"/>
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="'ethernetPort'"/>
        <xsl:with-param name="value" select="$id"/>
        <xsl:with-param name="what" select="'Ethernet port'"/>
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$link"/>
      </xsl:call-template>
      <xsl:if test="generate-id() = generate-id(key('linkEnd', $id)[1]) and count(key('linkEnd', $id)) &gt; 1">
        <xsl:value-of select="concat('Port ', $id, ' is an end of ', count(key('linkEnd', $id)), ' Ethernet links')"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:if>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="Vlans/Vlan">
    <xsl:variable name="vlan" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:for-each select="EthernetPort">
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="'switchEthernetPort'"/>
        <xsl:with-param name="value" select="@name"/>
        <xsl:with-param name="what" select="'switch port'"/>
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$vlan"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="IPDUs/IPDU">
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="'host'"/>
      <xsl:with-param name="value" select="@sourceHost"/>
      <xsl:with-param name="what" select="'host'"/>
    </xsl:call-template>
    <xsl:if test="not(@bitSize and not(@bitSizeMin or @bitSizeMax) or not(@bitSize) and @bitSizeMin and @bitSizeMax)">
      <xsl:call-template name="finding">
        <xsl:with-param name="message" select="'needs either bitSize or both bitSizeMin and bitSizeMax'"/>
      </xsl:call-template>
    </xsl:if>
    <xsl:call-template name="offset"/>
  </xsl:template>

  <xsl:template match="Timers/Timer">
    <xsl:variable name="trigger" select="normalize-space(@triggerOn)"/>
    <xsl:variable name="object" select="normalize-space(@object)"/>
    <xsl:choose>
      <xsl:when test="$trigger = 'ipdu'">
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="'ipdu'"/>
          <xsl:with-param name="value" select="$object"/>
          <xsl:with-param name="what" select="'IPDU'"/>
        </xsl:call-template>
        <xsl:for-each select="@start | @stop">
          <xsl:if test="not(key('host', normalize-space(.)))">
            <xsl:value-of select="concat('Timer ', normalize-space(../@name), ': there is no host ', normalize-space(.))"/>
            <xsl:text>&#10;</xsl:text>
          </xsl:if>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:variable name="key">
          <xsl:choose>
            <xsl:when test="$trigger = 'frame'">frame</xsl:when>
            <xsl:when test="$trigger = 'datagram'">datagram</xsl:when>
            <xsl:otherwise>stream</xsl:otherwise>
          </xsl:choose>
        </xsl:variable>
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="$key"/>
          <xsl:with-param name="value" select="$object"/>
          <xsl:with-param name="what" select="concat($trigger, ' flow')"/>
        </xsl:call-template>
        <!-- The model reads the ends of a frame timer as switch ports, of a datagram timer as host
             ports, and of a stream timer as a sensor port and a host port. -->
        <xsl:for-each select="@start | @stop">
          <xsl:variable name="portKey">
            <xsl:choose>
              <xsl:when test="$trigger = 'frame'">switchEthernetPort</xsl:when>
              <xsl:when test="$trigger = 'stream' and local-name() = 'start'">sensorEthernetPort</xsl:when>
              <xsl:otherwise>hostEthernetPort</xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <xsl:if test="not(key($portKey, normalize-space(.)))">
            <xsl:value-of select="concat('Timer ', normalize-space(../@name), ': there is no ',
                substring-before($portKey, 'EthernetPort'), ' Ethernet port ', normalize-space(.))"/>
            <xsl:text>&#10;</xsl:text>
          </xsl:if>
        </xsl:for-each>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- Flows -->

  <xsl:template match="EthernetFrames/EthernetFrame | UDPDatagrams/UDPDatagram | CapturedStreams/CapturedStream">
    <xsl:variable name="sourceKey">
      <xsl:choose>
        <xsl:when test="self::CapturedStream">sensorEthernetPort</xsl:when>
        <xsl:otherwise>hostEthernetPort</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="$sourceKey"/>
      <xsl:with-param name="value" select="@sourcePort"/>
      <xsl:with-param name="what" select="'source port'"/>
    </xsl:call-template>
    <xsl:call-template name="vid">
      <xsl:with-param name="value" select="@vid"/>
    </xsl:call-template>
    <xsl:choose>
      <xsl:when test="self::CapturedStream">
        <xsl:call-template name="offset"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="'ipdu'"/>
          <xsl:with-param name="value" select="@ipdu"/>
          <xsl:with-param name="what" select="'IPDU'"/>
        </xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
    <xsl:variable name="flow" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:for-each select="Path/Node">
      <xsl:variable name="device" select="normalize-space(@name)"/>
      <xsl:variable name="next" select="normalize-space(following-sibling::Node[1]/@name)"/>
      <xsl:choose>
        <xsl:when test="not(key('device', $device))">
          <xsl:value-of select="concat($type, ' ', $flow, ': there is no host, switch or sensor ', $device)"/>
          <xsl:text>&#10;</xsl:text>
        </xsl:when>
        <!-- The reader finds the link between each node and the next by their devices. -->
        <xsl:when test="following-sibling::Node and not(key('linkEndByDevice', $device)/../EthernetPort[substring-before(normalize-space(@name), '.') = $next])">
          <xsl:value-of select="concat($type, ' ', $flow, ': there is no Ethernet link between ', $device, ' and ', $next)"/>
          <xsl:text>&#10;</xsl:text>
        </xsl:when>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="CanBusFrames/CanBusFrame | LinBusFrames/LinBusFrame | FlexRayFrames/FlexRayFrame">
    <xsl:variable name="kind">
      <xsl:choose>
        <xsl:when test="self::CanBusFrame">can</xsl:when>
        <xsl:when test="self::LinBusFrame">lin</xsl:when>
        <xsl:otherwise>flexRay</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="concat($kind, 'Port')"/>
      <xsl:with-param name="value" select="@sourcePort"/>
      <xsl:with-param name="what" select="'source port'"/>
    </xsl:call-template>
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="concat($kind, 'Bus')"/>
      <xsl:with-param name="value" select="@bus"/>
      <xsl:with-param name="what" select="'bus'"/>
    </xsl:call-template>
    <xsl:variable name="flow" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:for-each select="Path">
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="'host'"/>
        <xsl:with-param name="value" select="@target"/>
        <xsl:with-param name="what" select="'host'"/>
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$flow"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:choose>
      <xsl:when test="self::FlexRayFrame">
        <xsl:if test="count(IPDUMapping) &lt; 1 or count(IPDUMapping) &gt; 2">
          <xsl:call-template name="finding">
            <xsl:with-param name="message" select="'needs one or two IPDUMapping elements'"/>
          </xsl:call-template>
        </xsl:if>
        <xsl:for-each select="IPDUMapping">
          <xsl:call-template name="ref">
            <xsl:with-param name="key" select="'ipdu'"/>
            <xsl:with-param name="value" select="@name"/>
            <xsl:with-param name="what" select="'IPDU'"/>
            <xsl:with-param name="type" select="$type"/>
            <xsl:with-param name="name" select="$flow"/>
          </xsl:call-template>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="'ipdu'"/>
          <xsl:with-param name="value" select="@ipdu"/>
          <xsl:with-param name="what" select="'IPDU'"/>
        </xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- FRER tables: the flow, its devices and their ports -->

  <xsl:template match="FRERTables/FRERTable">
    <xsl:if test="not(key('frame', normalize-space(@flow)) or key('datagram', normalize-space(@flow)))">
      <xsl:call-template name="finding">
        <xsl:with-param name="name" select="normalize-space(@flow)"/>
        <xsl:with-param name="message" select="'there is no Ethernet frame or UDP datagram of that name'"/>
      </xsl:call-template>
    </xsl:if>
    <xsl:for-each select="FRERHost | FRERSwitch">
      <xsl:variable name="device" select="normalize-space(@name)"/>
      <xsl:variable name="type" select="local-name()"/>
      <xsl:variable name="kind">
        <xsl:choose>
          <xsl:when test="self::FRERHost">host</xsl:when>
          <xsl:otherwise>switch</xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="$kind"/>
        <xsl:with-param name="value" select="$device"/>
        <xsl:with-param name="what" select="$kind"/>
      </xsl:call-template>
      <xsl:for-each select="*">
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="concat($kind, 'EthernetPort')"/>
          <xsl:with-param name="value" select="concat($device, '.', normalize-space(@name))"/>
          <xsl:with-param name="what" select="'port'"/>
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
        </xsl:call-template>
        <xsl:if test="normalize-space(@algorithm) = 'Vector' and not(@historyLength)">
          <xsl:call-template name="finding">
            <xsl:with-param name="name" select="concat($device, '.', normalize-space(@name))"/>
            <xsl:with-param name="message" select="'the Vector algorithm needs historyLength'"/>
          </xsl:call-template>
        </xsl:if>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>

  <!-- gPTP domains: the grand master, the devices and their ports -->

  <xsl:template match="GPTPDomains/GPTPDomain">
    <xsl:call-template name="ref">
      <xsl:with-param name="key" select="'host'"/>
      <xsl:with-param name="value" select="@grandMaster"/>
      <xsl:with-param name="what" select="'host'"/>
    </xsl:call-template>
    <xsl:for-each select="*">
      <xsl:variable name="device" select="normalize-space(@name)"/>
      <xsl:variable name="type" select="local-name()"/>
      <xsl:variable name="kind">
        <xsl:choose>
          <xsl:when test="self::GPTPHost">host</xsl:when>
          <xsl:when test="self::GPTPSensor">sensor</xsl:when>
          <xsl:otherwise>switch</xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:call-template name="ref">
        <xsl:with-param name="key" select="$kind"/>
        <xsl:with-param name="value" select="$device"/>
        <xsl:with-param name="what" select="$kind"/>
      </xsl:call-template>
      <xsl:for-each select="GPTPPort">
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="concat($kind, 'EthernetPort')"/>
          <xsl:with-param name="value" select="concat($device, '.', normalize-space(@name))"/>
          <xsl:with-param name="what" select="'port'"/>
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
        </xsl:call-template>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>

  <!-- The packet counters of the ports, and per-stream filtering and policing of hosts and switches -->

  <xsl:template match="Hosts/Host | Switches/Switch">
    <xsl:variable name="device" select="normalize-space(@name)"/>
    <xsl:variable name="type" select="local-name()"/>
    <xsl:variable name="portKey">
      <xsl:choose>
        <xsl:when test="self::Host">hostEthernetPort</xsl:when>
        <xsl:otherwise>switchEthernetPort</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:for-each select=".//PacketCounter[not(@wll or @wul)]">
      <xsl:call-template name="finding">
        <xsl:with-param name="type" select="$type"/>
        <xsl:with-param name="name" select="$device"/>
        <xsl:with-param name="message" select="concat('the packet counter ', normalize-space(@type), ' of ', normalize-space(ancestor::EthernetPort/@name), ' needs wll or wul')"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="StreamFilters/StreamFilter">
      <xsl:if test="not(../../StreamIdentities/*[position() = number(normalize-space(current()/@streamIdentity))])">
        <xsl:call-template name="finding">
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
          <xsl:with-param name="message" select="concat('there is no stream identity ', normalize-space(@streamIdentity), ' for stream filter ', position())"/>
        </xsl:call-template>
      </xsl:if>
      <xsl:if test="@flowMeter and not(../../FlowMeters/*[position() = number(normalize-space(current()/@flowMeter))])">
        <xsl:call-template name="finding">
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
          <xsl:with-param name="message" select="concat('there is no flow meter ', normalize-space(@flowMeter), ' for stream filter ', position())"/>
        </xsl:call-template>
      </xsl:if>
    </xsl:for-each>
    <xsl:for-each select="StreamIdentities/StreamIdentity">
      <xsl:if test="@flow">
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="'ethernetFlow'"/>
          <xsl:with-param name="value" select="@flow"/>
          <xsl:with-param name="what" select="'Ethernet flow'"/>
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
        </xsl:call-template>
      </xsl:if>
      <xsl:if test="@vlan">
        <xsl:call-template name="vid">
          <xsl:with-param name="value" select="@vlan"/>
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
        </xsl:call-template>
      </xsl:if>
      <!-- An in-port is the device's Ethernet port named after its number. -->
      <xsl:for-each select="InPort">
        <xsl:call-template name="ref">
          <xsl:with-param name="key" select="$portKey"/>
          <xsl:with-param name="value" select="concat($device, '.Port', number(@portNumber))"/>
          <xsl:with-param name="what" select="'in-port'"/>
          <xsl:with-param name="type" select="$type"/>
          <xsl:with-param name="name" select="$device"/>
        </xsl:call-template>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="*"/>
</xsl:stylesheet>
