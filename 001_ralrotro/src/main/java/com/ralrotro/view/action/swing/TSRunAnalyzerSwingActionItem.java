package com.ralrotro.view.action.swing;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.view.action.TSRunAnalyzerActionItemDefinition;
import com.ralrotro.view.action.analysis.TSAbstractAnalyzerAction;

import java.io.Serializable;

/**
 * Action item for running analyzers.
 * 
 * 
 */
public class TSRunAnalyzerSwingActionItem
    extends TSAbstractAnalyzerAction {

    /**
     * Initializing constructor.
     *
     * @param	definition	Definition of this action item.
     */
    public TSRunAnalyzerSwingActionItem(TSRunAnalyzerActionItemDefinition definition) {
        super(definition);
    }

    /**
     * The analyzer runs synchronously. The result is always Boolean.TRUE whatever execute() does,
     * and any exception from execute() propagates.
     */
    protected Serializable doExecute(TSAnalyzerInterface analyzer) {
        analyzer.execute();
        return Boolean.TRUE;
    }
}
