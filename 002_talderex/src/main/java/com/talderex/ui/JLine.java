package com.talderex.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A {@link JPanel} subclass, painting a double-width line across its width to be used as a separator.
 */
public final class JLine extends JPanel {

	private static final long serialVersionUID = -4717244406722761777L;

	private static final Color LINE_COLOR = Color.BLACK;

	private JLine() {
		setOpaque(false);
	}

	/**
	 * Creates and returns a new instance of {@link JLine}.
	 */
	public static JLine of() {
		return new JLine();
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(LINE_COLOR);
		Dimension dim = getSize();

		// Draw two lines for a 2-pixel strong one.
		g.drawLine(2, dim.height/2, dim.width-4, dim.height/2);
		// The second line sits one pixel below the first, which makes the line 2 pixels thick.
		// Both lines run from x=2 to width-4, so a width of 100 draws from 2 to 96.
		g.drawLine(2, dim.height/2 + 1, dim.width-4, dim.height/2 + 1);
	}

}
