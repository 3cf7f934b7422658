package com.ralrotro.project.swt;

import com.ralrotro.integrator.TSIntegrator;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.model.shared.filter.TSFilter;
import com.ralrotro.project.TSModule;
import com.ralrotro.project.TSProject;
import com.ralrotro.project.xml.TSProjectXMLReader;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.swt.TSBridgedModelViewComposite;
import com.ralrotro.view.swt.TSPerspectivesModelViewBridge;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Represents a SWT Perspectives Desktop project.  This class can be used to programatically open a project file.
 * The associated views can then be retrieved as composites on an SWT parent.  The integrators can also be
 * retrieved or created programatically.
 *
 * @param <B>, the bridge class used by this implementation.
 */
public class TSSWTProject<B extends TSPerspectivesModelViewBridge> {
	
	/**
	 * Wraps the given project as it is. No file is read here.
	 */
	public TSSWTProject(TSProject project) {
	  this.project = project;
	}
	
	/**
	 * Fills a new TSProject from the XML file. Reading failures come out as IOException.
	 */
	public TSSWTProject(File file) throws IOException {
	  this(new TSProject());
	  TSProjectXMLReader reader = new TSProjectXMLReader(file);
	  reader.setProject(getProject());
	  reader.read();
	}
	
	/**
	 * Fills a new TSProject from the XML at the URL. Reading failures come out as IOException.
	 */
	public TSSWTProject(URL url) throws IOException {
	  this(new TSProject());
	  TSProjectXMLReader reader = new TSProjectXMLReader(url);
	  reader.setProject(getProject());
	  reader.read();
	}
	
	/**
	 * Returns a new {@link TSBridgedModelViewComposite} using the specified parameters,
	 * or null if a bridge for the module and view already exists or cannot be created.
	 * 
	 * @param parent
	 * @param style
	 * @param moduleName
	 * @param viewName
	 * @param model
	 * @param bridgeClass
	 * @return
	 */
	public TSBridgedModelViewComposite newView(
	        Composite parent,
	        int style,
	        String moduleName,
	        String viewName,
	        TSModel model,
	        Class<B> bridgeClass) {
		// Only one bridge is kept per module and view pair. A repeat request returns null, not the
		// existing composite; use getBridge to reach that one.
		B bridge = getBridge(moduleName, viewName);
		if (bridge != null) {
			// the bridge already exists, no need to go on
			return null;
		}
		
		try {
			// The bridge class needs a public constructor taking exactly (Composite, int,
			// TSProject, String, String, TSModel). Otherwise the failure is logged and null is
			// returned.
			Constructor<B> constructor = (
					bridgeClass
					.getConstructor(
							Composite.class,
							int.class,
							TSProject.class,
							String.class,
							String.class,
							TSModel.class));
			bridge = constructor.newInstance(parent, style, getProject(), moduleName, viewName, model);
			// The bridge is registered before bridge() runs. If bridge() throws an unchecked
			// exception, the entry stays and later calls for the same pair return null.
			bridgeMap.put(getBridgeID(moduleName, viewName), bridge);
			
			bridge.bridge();
			return bridge.getComposite();
		} catch (NoSuchMethodException e) {
			// Reflection failures are logged, not rethrown, so callers only see null.
			TSLogger.error(getClass(), e);
		} catch (IllegalAccessException e) {
			TSLogger.error(getClass(), e);
		} catch (InstantiationException e) {
			TSLogger.error(getClass(), e);
		} catch (InvocationTargetException e) {
			TSLogger.error(getClass(), e);
		}
		return null;
	}
	
	/**
	 * Returns the module with the specified name.
	 * 
	 * @param name
	 * @return
	 */
	public TSModule getModule(String name) {
		return getProject().getModule(name);
	}
	
	/**
	 * Returns the module names for this project.
	 * 
	 * @return
	 */
	public List<String> getModuleNames() {
		return getProject().getModuleNames();
	}
	
    /**
     * Returns a new instance of the integrator with the specified name, for the specified module.
     *
     * @param moduleName     the name of the module.
     * @param integratorName the name of the {@link TSIntegrator} for which
     *         the instance is being created.
     */
	public TSIntegrator newIntegrator(String moduleName, String integratorName) {
		return getProject().newIntegrator(moduleName, integratorName);
	}
	
	/**
	 * Returns the integrator with the specified name, for the specified module.
	 * 
	 * @param moduleName
	 * @param integratorName
	 * @return
	 */
	public TSIntegrator getIntegrator(String moduleName, String integratorName) {
		return getProject().getIntegrator(moduleName, integratorName);
	}
	
	/**
	 * Returns a list of integrator names for the specified module.
	 * 
	 * @param moduleName
	 * @return
	 */
	public List<String> getIntegratorNames(String moduleName) {
		return getProject().getIntegratorNames(moduleName);
	}
	
	/**
	 * Returns the view with the specified viewName, for the specified moduleName.
	 * 
	 * @param moduleName
	 * @param viewName
	 * @return
	 */
	public TSModelViewDefinition getView(String moduleName, String viewName) {
		return getProject().getView(moduleName, viewName);
	}
	
	/**
	 * Returns a list of view names from the specified module.
	 * 
	 * @param moduleName
	 * @return
	 */
	public List<String> getViewNames(String moduleName) {
		return getProject().getViewNames(moduleName);
	}
	
	/**
	 * Returns the specified filter, for the specified module.
	 * 
	 * @param moduleName
	 * @param filterName
	 * @return
	 */
	public TSFilter getFilter(String moduleName, String filterName) {
		return getProject().getFilter(moduleName, filterName);
	}
	
	/**
	 * Returns a list of filter names for the specified module.
	 * 
	 * @param moduleName
	 * @return
	 */
	public List<String> getFilterNames(String moduleName) {
		return getProject().getFilterNames(moduleName);
	}
	
	/**
	 * Returns the schema for the specified module.
	 * 
	 * @param moduleName
	 * @return
	 */
	public TSSchema getSchema(String moduleName) {
		return getProject().getSchema(moduleName);
	}
	
	/**
	 * Returns the associated project.
	 * 
	 * @return
	 */
	public TSProject getProject() {
		return project;
	}
	
	/**
	 * Sets the associated project.
	 * 
	 * @param project
	 */
	public void setProject(TSProject project) {
		// Bridges already in bridgeMap stay bound to the previous project.
		this.project = project;
	}
	
	/**
	 * Returns the bridge that matches the specified moduleName and viewName.
	 * 
	 * @param moduleName
	 * @param viewName
	 * @return
	 */
	public B getBridge(String moduleName, String viewName) {
		// Returns null when newView has not yet created a bridge for this pair.
		return bridgeMap.get(getBridgeID(moduleName, viewName));
	}
	
	private String getBridgeID(String moduleName, String viewName) {
		// Joins the names with '#', so "m1" and "v1" give "m1#v1". Names containing '#' can
		// collide: "a#b" with "c" and "a" with "b#c" both give "a#b#c".
		return moduleName + "#" + viewName;
	}
	
	protected TSProject project;
	
	/**
	 * Holds the bridges created by newView. This class never removes entries.
	 */
	protected TSHashMap<String, B> bridgeMap = new TSHashMap<>();
}
