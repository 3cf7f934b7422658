// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a separator in a toolbar or menu.
 */
public class TSSeparatorItemDefinition extends TSAbstractItemDefinition {
}
