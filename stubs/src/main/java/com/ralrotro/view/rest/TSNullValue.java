// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.rest;

/**
 * The value of a cell that has no value (shown as the row's null value string).
 */
public class TSNullValue extends com.ralrotro.view.inspector.TSNullValue {
}
