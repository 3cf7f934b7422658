// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.domain.TSDomain;
import com.ralrotro.project.TSModule;
import com.ralrotro.view.TSAbstractModelViewDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The configuration of an inspector view: its rows, filled by a project reader. Without rows the
 * inspector shows every attribute of the selected objects.
 */
public class TSModelInspectorViewDefinition extends TSAbstractModelViewDefinition {

    public List<TSRowData> getRows() {
        return rows;
    }

    /** The names of the domains whose elements have their own row attributes; none by default. */
    public Collection<String> getDomainNames() {
        return domainNames;
    }

    /** The domains of the module, most specific first. */
    public Collection<TSDomain> getDomainNamesReversed(TSModule module) {
        return new ArrayList<>();
    }

    /** The domain of the element among the given domains, or null. */
    public String getModelElementDomain(TSModelElement element, Collection<TSDomain> domains, TSModule module) {
        return null;
    }

    /** The expression that decides whether the row of elements of the type is editable, or null. */
    public String getCellEditingExpression(String typeName, String rowName) {
        return null;
    }

    public String getDomainCellEditingExpression(String domainName, String rowName) {
        return null;
    }

    /** The rows of the stand-in read attributes directly, so never computed ones. */
    public boolean isNonComputedAttributeOnlyExpression(String typeName, String rowName) {
        return true;
    }

    public boolean isDomainNonComputedAttributeOnlyExpression(String typeName, String domainName, String rowName) {
        return true;
    }

    private final List<TSRowData> rows = new ArrayList<>();
    private final List<String> domainNames = new ArrayList<>();
}
