// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.computed;

import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.shared.TSAttributedObject;

/** An expression evaluated for an attributed object each time the value is read. */
public class TSComputedValue implements TSComputedValueInterface {

    private String expression;
    private TSAttributedObject attributedObject;

    public TSComputedValue() {
    }

    public TSComputedValue(String expression, TSAttributedObject attributedObject) {
        this.expression = expression;
        this.attributedObject = attributedObject;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public TSAttributedObject getAttributedObject() {
        return attributedObject;
    }

    public void setAttributedObject(TSAttributedObject attributedObject) {
        this.attributedObject = attributedObject;
    }

    /** @throws TSComputedValueEvaluationException if the expression cannot be evaluated */
    @Override
    public Object getValue() {
        try {
            return TSModelEvaluatorManager.getInstance().evaluate(expression, attributedObject, null);
        } catch (TSEvaluationException e) {
            throw new TSComputedValueEvaluationException(e.getMessage(), e);
        }
    }
}
