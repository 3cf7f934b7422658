// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.evaluator.shared;

import com.ralrotro.util.shared.TSAttributedObject;

/** What an evaluator is called with: the attributed object the expression is evaluated for. */
public class TSEvaluatorData {

    private final TSAttributedObject attributedObject;

    public TSEvaluatorData(TSAttributedObject attributedObject) {
        this.attributedObject = attributedObject;
    }

    public TSAttributedObject getAttributedObject() {
        return attributedObject;
    }
}
