// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.platform;

/** A plugin of the platform. */
public interface TSPlatformPlugin {
}
