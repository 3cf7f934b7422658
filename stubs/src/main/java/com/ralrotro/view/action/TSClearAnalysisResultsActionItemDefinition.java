// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an item that clears the results of the named analyzer (an expression).
 */
public class TSClearAnalysisResultsActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    private String analyzer;

    public TSClearAnalysisResultsActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSClearAnalysisResultsSwingActionItem");
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }
}
