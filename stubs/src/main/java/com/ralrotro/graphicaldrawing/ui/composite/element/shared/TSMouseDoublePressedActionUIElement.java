// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.element.shared;

/** An action element that fires on a mouse double press. */
public class TSMouseDoublePressedActionUIElement extends TSActionUIElement {
}
