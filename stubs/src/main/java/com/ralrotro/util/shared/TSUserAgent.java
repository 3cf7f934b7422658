// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.shared;

public enum TSUserAgent {
    SWTBridge, Swing;
}
