package com.ralrotro.view.action.swing;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.index.TSModelIndex;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.action.TSSetSpecialNodeActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Default Swing implementation of the set special node action item. This action causes the
 * evaluation of the <code>analyzer</code> and <code>nodeType</code> attributes
 * of the <code>TSSetSpecialNodeActionItemDefinition</code> in order to set the
 * selected node associated with the specified analyzer as the one designated by the given node
 * type. The node type can be for example the single source node or a destination node or other and
 * each analyzer implementation determines this.
 * 
 * 
 */
public class TSSetSpecialNodeSwingActionItem extends TSSwingActionItem {

	// #######################################################################
	// Constructors
	// #######################################################################

	/**
	 * TSSetSpecialNodeSwingActionItem public constructor.
	 */
	public TSSetSpecialNodeSwingActionItem(TSSetSpecialNodeActionItemDefinition def) {
		super(def);
	}

	// #######################################################################
	// Public methods
	// #######################################################################

	/**
	 * Since this is a generic drawing-view-related action item, this method is
	 * provided in order to cast the <code>TSModelView</code> on top of which this
	 * action item is defined to <code>TSModelDrawingView</code>.
	 */
	public TSModelDrawingView getDrawingView() {
		// Throws ClassCastException when the action sits on a view that is not a
		// TSSwingDrawingView, even though the declared return type is the wider
		// TSModelDrawingView.
		return (TSSwingDrawingView) getView();
	}

	/**
	 * This method is invoked when the action is performed. This functionality is
	 * similar to the functionality encapsulated in the
	 * <code>actionPerformed()</code> method defined by the
	 * <code>java.awt.event.ActionListener</code> interface. Specialized subclasses
	 * provide customized implementations that convert view-specific events into
	 * more specific actions triggered by the view such as for example selection of
	 * an object in a drawing view.
	 */
	public void onAction() {
		String analyzerName = null;
		String nodeType = null;
		try {
			// Both attributes are evaluated as expressions against the model. If either evaluation
			// throws, both are replaced by the raw definition strings, so a mix of evaluated and
			// raw values is never used.
			analyzerName = TSModelEvaluatorManager.getInstance()
			    .evaluateAsString(((TSSetSpecialNodeActionItemDefinition) getDefinition()).getAnalyzer(),
                        getView().getModel(), null);
			nodeType = TSModelEvaluatorManager.getInstance().evaluateAsString(((TSSetSpecialNodeActionItemDefinition) getDefinition()).getNodeType(),
			    getView().getModel(), null);
		}
		catch (TSEvaluationException e) {
			// fall back to the raw values of the definition
			analyzerName = ((TSSetSpecialNodeActionItemDefinition) getDefinition()).getAnalyzer();
			nodeType = ((TSSetSpecialNodeActionItemDefinition) getDefinition()).getNodeType();
		}
		// Null can come from evaluation or from the definition itself; either way the action ends
		// before any analyzer or index is touched.
		if (analyzerName == null || nodeType == null) { // cannot do anything
			                                              // if analyzer or node
			                                              // type are missing
			return;
		}

		// Get the analyzer from the module
		TSAnalyzerInterface analyzer = getView().getModule().getAnalyzer(
		    analyzerName);

		// An unknown analyzer name also ends the action quietly, leaving the model index and the
		// stored special nodes as they were.
		if (analyzer == null) { // abort the action if no analyzer was found
			return;
		}

		TSModelDrawingView drawingView = getDrawingView();
		TSModel model = drawingView.getModel();
		TSModelIndex index = model.getModelIndex();
		index.clearIndexSet();
		// get the selected node.
		List<TSAttributedObject> selectedAttributedObjects = drawingView.getSelectedAttributedObjects();
		// Only the first selected object becomes the special node; any further selection is
		// ignored. With no selection, an existing entry for this node type is removed, so an empty
		// selection clears it.
		if (selectedAttributedObjects != null && !selectedAttributedObjects.isEmpty() ) {
			TSAttributedObject attrObj = selectedAttributedObjects.get(0);
			analyzer.getSpecialNodes().put(nodeType, attrObj);
		}
		else if(analyzer.getSpecialNodes().get(nodeType) != null){
		    analyzer.getSpecialNodes().remove(nodeType);
		}
		
		// Stored on every path past the analyzer check, including when the map did not change.
		analyzer.storeSpecialNodes();
	}

	// #######################################################################
	// Event listener interface
	// #######################################################################

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		onAction();
	}

}
