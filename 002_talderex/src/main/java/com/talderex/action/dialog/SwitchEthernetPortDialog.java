/*
 * Edits one switch Ethernet port in a one-row SwitchEthernetPortTable inside a scroll pane. The
 * table works on a context built from the port, and data() returns that context's data. populate
 * is empty because the table fills itself from the context.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.SwitchEthernetPortContext;
import com.talderex.action.table.SwitchEthernetPortTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.ui.TCNDialog;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;

public final class SwitchEthernetPortDialog extends TCNDialog {
	
	private static final long serialVersionUID = -7029761843789007658L;
	
	private final PortID portID;
	
	private final SwitchEthernetPortContext context;
	
	private SwitchEthernetPortDialog(SwitchEthernetPort port) {
		// Only the port ID is kept from the port, for the title; the editing state lives in the
		// context.
		portID = port.portID();
		context = SwitchEthernetPortContext.of(port);
	}
	
	public SwitchEthernetPortData data() {
		return context.data();
	}
	
	@Override
	protected void init() {
		super.init();
		// A one-element list puts this port's context in the table as its single row.
		final var table = SwitchEthernetPortTable.of(List.of(context));
		mainPanel().add(new JScrollPane(table), BorderLayout.CENTER);
		setInitialFocus(table);
		setTitle(RS.of("dialog.switchport.title.edit", portID));
	}
	
	public static SwitchEthernetPortDialog of(SwitchEthernetPort port) {
		return setup(SwitchEthernetPortDialog::new, port);
	}
	
	@Override
	protected void populate() {
		// implemented by SwitchEthernetPortTable
	}
}
