// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

/** A label whose owner is a TSEConnector. */
public class TSEConnectorLabel extends TSELabel {
}
