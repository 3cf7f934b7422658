// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.project;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.integrator.TSIntegrator;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.shared.filter.TSFilter;
import com.ralrotro.model.shared.modelsearch.TSModelSearchConfiguration;
import com.ralrotro.view.TSModelViewDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A module of a project: its schema and the view definitions, filters, integrators, analyzers
 * and search configurations registered with it by name, plus the selection tags it uses.
 */
public class TSModule {

    private final String name;
    private TSSchema schema;
    private final Map<String, TSModelViewDefinition> viewDefinitions = new LinkedHashMap<>();
    private final Map<String, TSFilter> filters = new LinkedHashMap<>();
    private final Map<String, TSIntegrator> integrators = new LinkedHashMap<>();
    private final Map<String, TSAnalyzerInterface> analyzers = new LinkedHashMap<>();
    private final Map<String, TSModelSearchConfiguration> searchConfigurations = new LinkedHashMap<>();
    private final Set<String> tags = new LinkedHashSet<>();

    public TSModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TSSchema getSchema() {
        return schema;
    }

    public void setSchema(TSSchema schema) {
        this.schema = schema;
    }

    public void addViewDefinition(TSModelViewDefinition viewDefinition) {
        viewDefinitions.put(viewDefinition.getName(), viewDefinition);
    }

    public TSModelViewDefinition getViewDefinition(String viewName) {
        return viewDefinitions.get(viewName);
    }

    public List<String> getViewNames() {
        return new ArrayList<>(viewDefinitions.keySet());
    }

    public void addFilter(String filterName, TSFilter filter) {
        filters.put(filterName, filter);
    }

    public TSFilter getFilter(String filterName) {
        return filters.get(filterName);
    }

    public List<String> getFilterNames() {
        return new ArrayList<>(filters.keySet());
    }

    public void addIntegrator(String integratorName, TSIntegrator integrator) {
        integrators.put(integratorName, integrator);
    }

    public TSIntegrator getIntegrator(String integratorName) {
        return integrators.get(integratorName);
    }

    public List<String> getIntegratorNames() {
        return new ArrayList<>(integrators.keySet());
    }

    public void addAnalyzer(String analyzerName, TSAnalyzerInterface analyzer) {
        analyzers.put(analyzerName, analyzer);
    }

    public TSAnalyzerInterface getAnalyzer(String analyzerName) {
        return analyzers.get(analyzerName);
    }

    public void addSearchConfiguration(String configurationName, TSModelSearchConfiguration configuration) {
        searchConfigurations.put(configurationName, configuration);
    }

    public TSModelSearchConfiguration getSearchConfiguration(String configurationName) {
        return searchConfigurations.get(configurationName);
    }

    /** The selection tags of the module (modifiable). */
    public Set<String> getTags() {
        return tags;
    }
}
