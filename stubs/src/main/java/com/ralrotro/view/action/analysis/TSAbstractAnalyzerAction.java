// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action.analysis;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.action.TSRunAnalyzerActionItemDefinition;
import com.ralrotro.view.behavior.TSViewBehaviorObjectImpl;

import java.io.Serializable;

/**
 * A generic view action built from a TSRunAnalyzerActionItemDefinition: it looks up the named
 * analyzer in the view's module and hands it to doExecute.
 */
public class TSAbstractAnalyzerAction extends TSViewBehaviorObjectImpl implements TSGenericViewAction {

    public TSAbstractAnalyzerAction(TSRunAnalyzerActionItemDefinition definition) {
        setDefinition(definition);
    }

    @Override
    public void doAction(TSModelView view) {
        String analyzerName = definition instanceof TSRunAnalyzerActionItemDefinition
                ? ((TSRunAnalyzerActionItemDefinition) definition).getAnalyzer() : null;
        // the analyzer is an expression (e.g. 'Hops'), as for the other analyzer items; a
        // failing one is taken as the name
        try {
            analyzerName = view != null && analyzerName != null
                ? TSModelEvaluatorManager.getInstance().evaluateAsString(analyzerName, view.getModel(), null) : analyzerName;
        } catch (TSEvaluationException e) {
            // the raw text is the name
        }
        if (view == null || analyzerName == null || view.getModule() == null) {
            return;
        }
        TSAnalyzerInterface analyzer = view.getModule().getAnalyzer(analyzerName);
        if (analyzer != null) {
            if (analyzer.getModel() == null) {
                analyzer.setModel(view.getModel());
            }
            doExecute(analyzer);
        }
    }

    /**
     * Runs the analysis; the base runs nothing.
     */
    protected Serializable doExecute(TSAnalyzerInterface analyzer) {
        return null;
    }
}
