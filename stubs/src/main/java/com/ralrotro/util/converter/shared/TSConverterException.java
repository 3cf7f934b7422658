// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.converter.shared;

public class TSConverterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TSConverterException(String message) {
        super(message);
    }

    public TSConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
