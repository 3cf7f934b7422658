// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

// Collects several exceptions into one: the first one is the cause, later ones are added as suppressed.
public class TSGroupException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private Throwable originalException;

    public TSGroupException() {
        super();
    }

    public void setOriginalException(Throwable exception) {
        this.originalException = exception;
        if (getCause() == null && exception != null && exception != this) {
            initCause(exception);
        }
    }

    public void addAdditionalException(Throwable exception) {
        if (exception != null && exception != this) {
            addSuppressed(exception);
        }
    }

    @Override
    public String getMessage() {
        return originalException != null ? originalException.getMessage() : super.getMessage();
    }
}
