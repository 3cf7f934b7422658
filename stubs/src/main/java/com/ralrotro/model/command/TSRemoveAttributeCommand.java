// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.interactive.command.TSCommand;

/** Command type that removes an attribute; 001 only tests for it. */
public class TSRemoveAttributeCommand extends TSCommand {
}
