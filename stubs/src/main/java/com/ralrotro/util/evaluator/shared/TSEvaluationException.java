// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.evaluator.shared;

public class TSEvaluationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TSEvaluationException(String message) {
        super(message);
    }

    public TSEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
