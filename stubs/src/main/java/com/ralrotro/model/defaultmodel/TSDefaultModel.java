// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.defaultmodel;

import com.ralrotro.model.TSModel;

/** The plain in-memory model. */
public class TSDefaultModel extends TSModel {
}
