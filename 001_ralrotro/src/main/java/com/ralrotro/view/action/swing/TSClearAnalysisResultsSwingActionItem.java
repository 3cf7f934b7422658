/*
 * Clears the stored results of one analyzer from the view's module when the action fires. The
 * definition's analyzer value is first evaluated as an expression against the view's model to get
 * the analyzer name. actionPerformed calls onAction directly.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.view.action.TSClearAnalysisResultsActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;

import java.awt.event.ActionEvent;

/**
 * A TSClearAnalysisResultsActionItem that uses a Swing UserAgent.
 */
public class TSClearAnalysisResultsSwingActionItem extends TSSwingActionItem {

    /**
     * Constructor: Instantiates an action.
     * 
     * @param p_definition
     *            The action definition parser.
     */
    public TSClearAnalysisResultsSwingActionItem(
            TSClearAnalysisResultsActionItemDefinition p_definition) {
        super(p_definition);
    }

    @Override
    public void onAction() {
        String analyzerName;
        // evaluate the analyzer expression to get the analyzer name
        try {
            // If evaluating the expression throws, the literal analyzer text is used as the name
            // instead, so a definition holding a plain name is still looked up.
            analyzerName = 
                TSModelEvaluatorManager.getInstance().evaluateAsString(
                        ((TSClearAnalysisResultsActionItemDefinition) 
                                getDefinition()).getAnalyzer(), getView().getModel(), null); 
        } catch (TSEvaluationException e) {
            // if the expression evaluation fails, use the raw analyzer value
            analyzerName = ((TSClearAnalysisResultsActionItemDefinition) 
                    getDefinition()).getAnalyzer();
        }
        
        // A null name, or a name the module has no analyzer for, makes the action do nothing.
        if (analyzerName != null) {
            TSAnalyzerInterface analyzer = this.getView().getModule().getAnalyzer(
                    analyzerName);
            if (analyzer != null) {
                // An analyzer with no model is bound to the view's model before clearing; one that
                // already has a model keeps it.
                if(analyzer.getModel() == null){
                    analyzer.setModel(getView().getModel());
                }
                analyzer.clearResults();
            }
        }
    }

    /**
     * The superclass actionPerformed is not called, so only onAction runs for this event.
     */
    @Override
    public void actionPerformed(ActionEvent p_actionEvent) {
        onAction();
    }
}
