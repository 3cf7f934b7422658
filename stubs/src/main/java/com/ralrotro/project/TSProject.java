// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.project;

import com.ralrotro.integrator.TSIntegrator;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.shared.filter.TSFilter;
import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelViewFactory;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.annotations.TSModelViewFactoryMapping;
import com.ralrotro.view.table.TSModelTableViewDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A project: modules by name, filled by a project reader. As a Spring bean it receives the
 * application context, which it also publishes through TSApplicationContext.
 */
public class TSProject implements ApplicationContextAware {

    private final Map<String, TSModule> modules = new LinkedHashMap<>();
    private ApplicationContext applicationContext;

    public TSProject() {
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        TSApplicationContext.setApplicationContext(applicationContext);
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void addModule(TSModule module) {
        modules.put(module.getName(), module);
    }

    public TSModule getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public List<String> getModuleNames() {
        return new ArrayList<>(modules.keySet());
    }

    public TSSchema getSchema(String moduleName) {
        TSModule module = getModule(moduleName);
        return module == null ? null : module.getSchema();
    }

    public TSModelViewDefinition getView(String moduleName, String viewName) {
        TSModule module = getModule(moduleName);
        return module == null ? null : module.getViewDefinition(viewName);
    }

    public List<String> getViewNames(String moduleName) {
        TSModule module = getModule(moduleName);
        return module == null ? new ArrayList<>() : module.getViewNames();
    }

    /**
     * Creates and initialises the view of the definition, an instance of the view class that the
     * definition names, through the view factory of the user agent (the factory bean of the
     * application context whose TSModelViewFactoryMapping names the user agent, or the plain
     * factory). The caller then gives the view its model. Null if the module or view is unknown.
     */
    public TSModelView newView(String moduleName, String viewName, TSUserAgent userAgent) {
        TSModelViewDefinition definition = getView(moduleName, viewName);
        if (definition == null) {
            return null;
        }
        if (definition instanceof TSModelTableViewDefinition tableDefinition) {
            // a table view sorts and moves columns in its own copy; restoring the sort order reads
            // the module's
            definition = tableDefinition.copy();
        }
        TSAbstractModelViewFactory factory = null;
        if (applicationContext != null) {
            for (String beanName : applicationContext.getBeanNamesForType(TSAbstractModelViewFactory.class)) {
                TSModelViewFactoryMapping mapping =
                    applicationContext.findAnnotationOnBean(beanName, TSModelViewFactoryMapping.class);
                if (mapping != null && mapping.value().equals(userAgent.name())) {
                    factory = applicationContext.getBean(beanName, TSAbstractModelViewFactory.class);
                }
            }
        }
        return (factory != null ? factory : new TSAbstractModelViewFactory()).newView(definition, userAgent);
    }

    public TSFilter getFilter(String moduleName, String filterName) {
        TSModule module = getModule(moduleName);
        return module == null ? null : module.getFilter(filterName);
    }

    public List<String> getFilterNames(String moduleName) {
        TSModule module = getModule(moduleName);
        return module == null ? new ArrayList<>() : module.getFilterNames();
    }

    public TSIntegrator getIntegrator(String moduleName, String integratorName) {
        TSModule module = getModule(moduleName);
        return module == null ? null : module.getIntegrator(integratorName);
    }

    public List<String> getIntegratorNames(String moduleName) {
        TSModule module = getModule(moduleName);
        return module == null ? new ArrayList<>() : module.getIntegratorNames();
    }

    /** Creates a new integrator of that name and registers it with the module (null if unknown). */
    public TSIntegrator newIntegrator(String moduleName, String integratorName) {
        TSModule module = getModule(moduleName);
        if (module == null) {
            return null;
        }
        TSIntegrator integrator = new TSIntegrator(integratorName);
        module.addIntegrator(integratorName, integrator);
        return integrator;
    }
}
