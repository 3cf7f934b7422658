// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

public class TSRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TSRuntimeException() {
        super();
    }

    public TSRuntimeException(String message) {
        super(message);
    }

    public TSRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public TSRuntimeException(Throwable cause) {
        super(cause);
    }
}
