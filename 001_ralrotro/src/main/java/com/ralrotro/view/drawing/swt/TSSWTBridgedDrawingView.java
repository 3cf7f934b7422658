package com.ralrotro.view.drawing.swt;

import com.ralrotro.model.TSModel;
import com.ralrotro.swt.awt.TSBridge;
import com.ralrotro.swt.awt.TSHasBridge;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;

/**
 * Swing based drawing view that also serves as a bridge source for the
 * SWT widgets
 *
 */
@Named("TSSWTBridgedDrawingView")
@Scope("prototype")
public class TSSWTBridgedDrawingView extends TSSwingDrawingView implements TSHasBridge {

	/**
	 * Version 1.0 UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setBridge is called; no constructor sets it.
	 */
	private TSBridge<?, ?> bridge;
	

	
	/**
	 * Constructs this view with the given definition.
	 * The model is not known yet.
	 * User agent will be initialized to {@link TSUserAgent#SWTBridge}.
	 * 
	 * @param definition
	 * 		  The view definition that is assigned to the view.
	 */
	public TSSWTBridgedDrawingView(
			TSModelViewDefinition definition
			) {
		// The cast selects the (definition, model) constructor; a bare null would match both it
		// and the (definition, userAgent) constructor.
		this(definition, (TSModel)null);
	}

	/**
	 * Constructs this view with the given definition and the model.
	 * User agent will be initialized to {@link TSUserAgent#SWTBridge}.
	 * 
	 * @param definition
	 * 		The view definition that is assigned to the view.
	 * @param model
	 * 		The model that is assigned to the view.
	 */
	public TSSWTBridgedDrawingView(
			TSModelViewDefinition definition,
			TSModel model) {		
		// Views built without an explicit user agent always get SWTBridge.
		this(definition, model, TSUserAgent.SWTBridge);
	}


	/**
	 * Constructs this view with the given definition and user agent.
	 * The model is not known yet.
	 * The user agent is provided by the caller. 
	 * 
	 * @param definition
	 * 		The view definition that is assigned to the view.
	 * @param userAgent
	 * 		The use agent to be assigned to this view.
	 */
	public TSSWTBridgedDrawingView(
			TSModelViewDefinition definition, 
			TSUserAgent userAgent) {
		// A null model means the model is assigned later.
		this(definition, null, userAgent);
	}

	/**
	 * Constructs this view with the given definition, model, and user agent.
	 * 
	 * @param definition
	 * 		The view definition that is assigned to the view.
	 * @param model
	 * 		The model that is assigned to the view.
	 * @param userAgent
	 * 		The use agent to be assigned to this view.
	 */
	public TSSWTBridgedDrawingView(
			TSModelViewDefinition definition,
			TSModel model,
			TSUserAgent userAgent) {		
		super(definition, model, userAgent);
	}
	
	
	@Override
	public TSBridge<?, ?> getBridge() {
		// Returns null until setBridge has been called.
		return bridge;
	}

	@Override
	public void setBridge(TSBridge<?, ?> bridge) {
		// Replaces any earlier bridge; null is accepted and clears it.
		this.bridge = bridge;
	}

	
}
