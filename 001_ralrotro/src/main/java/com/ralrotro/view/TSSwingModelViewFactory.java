package com.ralrotro.view;

import com.ralrotro.view.annotations.TSModelViewFactoryMapping;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The default class to use for creating instances of model view classes
 * based on the "Swing" userAgent string. Model view objects created using
 * instances of this class should expect to run in an application environment
 * with the Java Swing library available. Model view objects will generally
 * be dialogs, windows, or frames.
 * <p>
 * The default set of native dependencies from
 * TSAbstractModelViewFactory is mapped by this class.
 * Customers can subclass this class to change which classes are
 * used for TSModelView creation in the "Swing" environment.
 *
 */
@Component
@Lazy
@Qualifier("TSSwingModelViewFactory")
@TSAbstractModelViewFactory.Specification(name = "Perspectives Swing View Factory", userAgent = "Swing", priority = 2e-06)
@TSModelViewFactoryMapping("Swing")
public class TSSwingModelViewFactory extends TSAbstractModelViewFactory {

	/**
	 * The class declares no members of its own. Its behaviour comes from
	 * TSAbstractModelViewFactory and the annotations above. The fixed serialVersionUID keeps the
	 * serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
