// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.computed;

public class TSComputedValueEvaluationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TSComputedValueEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
