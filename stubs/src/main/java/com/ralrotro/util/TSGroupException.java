// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Collects several exceptions into one: the first one is the cause, later ones are added as suppressed.
public class TSGroupException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private Throwable originalException;

    private final List<Throwable> additionalExceptions = new ArrayList<>();

    public TSGroupException() {
        super();
    }

    public void setOriginalException(Throwable exception) {
        this.originalException = exception;
        if (getCause() == null && exception != null && exception != this) {
            initCause(exception);
        }
    }

    public Throwable getOriginalException() {
        return originalException;
    }

    public void addAdditionalException(Throwable exception) {
        additionalExceptions.add(exception);
        if (exception != null && exception != this) {
            addSuppressed(exception);
        }
    }

    public List<Throwable> getAdditionalExceptions() {
        return Collections.unmodifiableList(additionalExceptions);
    }

    @Override
    public String getMessage() {
        return originalException != null ? originalException.getMessage() : super.getMessage();
    }
}
