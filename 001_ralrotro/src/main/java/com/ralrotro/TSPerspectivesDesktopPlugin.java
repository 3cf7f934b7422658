/*
 * Marker interface that adds no members to the platform plugin contract.
 */
package com.ralrotro;

import com.ralrotro.platform.TSPlatformPlugin;

public interface TSPerspectivesDesktopPlugin extends TSPlatformPlugin {
	
}
