/*
 * A Swing table view that also stores a bridge object, so it can be placed in an SWT user
 * interface through a bridge. Every constructor chains to the four-argument one, which passes
 * everything to the Swing table view; the user agent defaults to SWTBridge.
 */
package com.ralrotro.view.table.swt;

import com.ralrotro.model.TSModel;
import com.ralrotro.swt.awt.TSBridge;
import com.ralrotro.swt.awt.TSHasBridge;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.table.swing.TSSwingTableView;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;

/**
 * SWT swing bridged table view.
 * 
 */
@Named("TSSWTBridgedTableView")
@Scope("prototype")
public class TSSWTBridgedTableView extends TSSwingTableView implements TSHasBridge {
	/**
	 * Stays null until setBridge is called; no constructor assigns it.
	 */
	private TSBridge<?,?> bridge;
	private static final long serialVersionUID=1L;
	
	/**
	 * Starts with no model, the SWTBridge user agent and no bridge.
	 */
	public TSSWTBridgedTableView(TSModelTableViewDefinition tableViewDefinition) {
		this( tableViewDefinition, (TSModel)null );
	}
	
	public TSSWTBridgedTableView(TSModelTableViewDefinition tableViewDefinition, TSModel model) {
		this( tableViewDefinition, model, TSUserAgent.SWTBridge );
	}
	
	/**
	 * Lets a caller choose the user agent while still starting with no model.
	 */
	public TSSWTBridgedTableView(TSModelTableViewDefinition tableViewDefinition, TSUserAgent userAgent) {
		this( tableViewDefinition, null, userAgent );
	}
	
	public TSSWTBridgedTableView(TSModelTableViewDefinition tableViewDefinition, TSModel model, TSUserAgent userAgent) {
		super( tableViewDefinition, model, userAgent );
	}

	@Override
	public TSBridge<?, ?> getBridge() {
		return bridge;
	}

	@Override
	public void setBridge(TSBridge<?, ?> bridge) {
		this.bridge = bridge;
	}

}
