// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.extension;

import com.ralrotro.view.behavior.TSSearchFieldItemDefinition;

/**
 * Supplies the definition of the search field of views that have no configured one.
 */
public final class TSSearchFieldExtension {

    private TSSearchFieldExtension() {
    }

    public static TSSearchFieldItemDefinition newSearchFieldItemDefinition() {
        return new TSSearchFieldItemDefinition();
    }
}
