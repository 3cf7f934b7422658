// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an item that runs the named analyzer.
 */
public class TSRunAnalyzerActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    private String analyzer;

    public TSRunAnalyzerActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSRunAnalyzerSwingActionItem");
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }
}
