// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.xml;

// Thrown when a read document refers to an object that does not exist.
public class TSObjectNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TSObjectNotFoundException(String message) {
        super(message);
    }
}
