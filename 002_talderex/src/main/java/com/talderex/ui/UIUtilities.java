package com.talderex.ui;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Screen helpers for placing popup windows.
 */
public final class UIUtilities {

	/**
	 * Returns the screen whose bounds contain the point, given in virtual screen coordinates. A
	 * point on no screen gives the default screen.
	 */
	public static GraphicsDevice getGraphicsDeviceAt(Point point) {
		final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (GraphicsDevice device : environment.getScreenDevices()) {
			if (device.getDefaultConfiguration().getBounds().contains(point)) {
				return device;
			}
		}
		return environment.getDefaultScreenDevice();
	}

	/**
	 * Moves a width x height box at location as little as needed to fit it into bounds. A box
	 * larger than bounds is aligned to the left or top edge.
	 */
	public static Point limitLocation(Point location, int width, int height, Rectangle bounds) {
		final int x = Math.max(bounds.x, Math.min(location.x, bounds.x + bounds.width - width));
		final int y = Math.max(bounds.y, Math.min(location.y, bounds.y + bounds.height - height));
		return new Point(x, y);
	}

	private UIUtilities() {
		// Suppresses default constructor, ensuring non-instantiability.
	}

}
