<?xml version="1.0" encoding="UTF-8"?>
<!--
  One step of the schema upgrade: carries the document over unchanged and sets the root's version
  to the parameter. XMLUtilities.upgrade applies it once for each version between the file's and
  the current one. Nothing in the code tells how older versions differ, so no step changes more.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:param name="version"/>

  <xsl:template match="/*/@version">
    <xsl:attribute name="version">
      <xsl:value-of select="$version"/>
    </xsl:attribute>
  </xsl:template>

  <xsl:template match="@* | node()">
    <xsl:copy>
      <xsl:apply-templates select="@* | node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
