// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

/**
 * Stands for a view in the signatures of the cell editors.
 */
public class TSView {
}
