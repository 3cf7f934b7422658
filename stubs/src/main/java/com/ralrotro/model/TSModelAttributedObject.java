// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model;

import com.ralrotro.util.shared.TSAttributedObject;

/** An attributed object that belongs to the data model: the model itself or one of its elements. */
public class TSModelAttributedObject extends TSAttributedObject {
}
