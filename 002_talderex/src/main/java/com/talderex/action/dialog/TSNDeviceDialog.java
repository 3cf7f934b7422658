/*
 * Base class for TSN device dialogs. init lays out two tabs: a main tab with the subclass's
 * content area above its table scroll pane, and a PSFP tab that is enabled only when an existing
 * device is edited. Subclasses supply the two panels and must call super.init and super.populate.
 * The protected populate(TSNDeviceData) lets a subclass copy the context's device-level data into
 * the result it builds.
 */
package com.talderex.action.dialog;

import com.talderex.action.common.PSFPComponent;
import com.talderex.action.context.TSNDeviceContext;
import com.talderex.base.RS;
import com.talderex.model.data.component.TSNDeviceData;
import com.talderex.ui.TCNDialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class TSNDeviceDialog extends TCNDialog {
	
	private static final long serialVersionUID = 8929463756532780755L;
	
	private final JTabbedPane tabbedPane = new JTabbedPane();
	
	private final PSFPComponent psfpComponent;
	
	private final TSNDeviceContext context;
	
	protected TSNDeviceDialog(TSNDeviceContext context) {
		this.context = context;
		// Built from the context's PSFP part in the constructor, before any subclass field is
		// assigned.
		psfpComponent = PSFPComponent.of(context.psfpContext());
	}
	
	protected abstract JPanel createContentArea();
	
	protected abstract JScrollPane createTableScrollPane();
	
	@Override
	@MustBeInvokedByOverriders
	protected void init() {
		super.init();
		final var mainPanel = new JPanel(new BorderLayout());
		// The abstract hooks are called here during init, so any field they use must already be
		// set in the subclass constructor.
		mainPanel.add(createContentArea(), BorderLayout.PAGE_START);
		mainPanel.add(createTableScrollPane(), BorderLayout.CENTER);
		tabbedPane.addTab(RS.to("dialog.tsndevice.pane.main.text"), mainPanel);
		tabbedPane.setSelectedComponent(mainPanel);
		tabbedPane.addTab(RS.to("dialog.tsndevice.pane.psfp.text"), psfpComponent);
		// Index 1 is the PSFP tab, the second tab added.
		tabbedPane.setEnabledAt(1, context.isEdit());
		mainPanel().add(tabbedPane, BorderLayout.CENTER);
	}
	
	@Override
	@MustBeInvokedByOverriders
	protected void populate() {
		psfpComponent.populate();
	}
	
	protected final void populate(TSNDeviceData result) {
		context.populate(result);
	}
}
