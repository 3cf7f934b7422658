/*
 * Renders cell text like the string renderer but with Swing's HTML interpretation disabled, so
 * text beginning with "<html>" appears literally.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class TSPlainTextTableCellRendererComponent extends TSStringTableCellRendererComponent
{
	private static final long serialVersionUID = 1L;

	@Override
	protected List<Component> getSubComponents(
		JTable table, int row, int column, Object value, boolean selected,
		boolean hasFocus)
	{

		//Disable HTML rendering.
		stringLabel.putClientProperty("html.disable", Boolean.TRUE);

		// The property is already set on the shared label before the parent fills in its text.
		return super.getSubComponents(table, row, column, value, selected,
			hasFocus);

	}

}
