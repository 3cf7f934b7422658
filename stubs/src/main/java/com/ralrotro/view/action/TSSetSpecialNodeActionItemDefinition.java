// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an item that marks special nodes for an analyzer (both values are expressions).
 */
public class TSSetSpecialNodeActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    private String analyzer;

    private String nodeType;

    public TSSetSpecialNodeActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSSetSpecialNodeSwingActionItem");
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
