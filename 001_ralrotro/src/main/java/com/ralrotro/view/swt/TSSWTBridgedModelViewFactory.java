/*
 * Spring component that serves as the model view factory for the SWTBridge user agent, tagged with
 * a priority of 3e-06 in its specification. Its only method defers to the inherited factory, so
 * views are built exactly as the base class builds them.
 */
package com.ralrotro.view.swt;

import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelViewFactory;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.annotations.TSModelViewFactoryMapping;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@TSModelViewFactoryMapping("SWTBridge")
@Qualifier("TSSWTBridgedModelViewFactory")
@TSAbstractModelViewFactory.Specification(name = "Perspectives SWT Bridge View Factory", userAgent = "SWTBridge", priority = 3e-06)
@Component
public class TSSWTBridgedModelViewFactory extends TSAbstractModelViewFactory {

    private static final long serialVersionUID = 1;

    @Override
    public TSModelView newView(TSModelViewDefinition viewDefinition, TSUserAgent userAgent) {
        return super.newView(viewDefinition, userAgent);
    }
}
