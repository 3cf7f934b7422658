// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a tool that runs as the child of another tool.
 */
public class TSChildToolDefinition extends TSToolDefinition {
}
