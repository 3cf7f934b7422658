// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import java.util.List;

/** An object that carries labels. */
public interface TSLabelContainer {

    List<? extends TSLabel> getLabels();
}
