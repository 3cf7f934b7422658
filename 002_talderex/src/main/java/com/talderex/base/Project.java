/*
 * Wraps a project of the modelling library. Once the bean container has set it up,
 * afterPropertiesSet loads the project definition from the TCN project file, and the create
 * methods then build drawing, inspector and tree views of the TCN module. Each new view is bound
 * to the model held by the DBModel bean, which is looked up in the project's application context.
 */
package com.talderex.base;

import com.talderex.model.DBModel;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.project.TSProject;
import com.ralrotro.project.xml.TSProjectXMLReader;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;

public final class Project implements InitializingBean {
    @NonNls private static final String MODULE = "TCN";

    private final TSProject tsProject;
    private final TSProjectXMLReader tsReader;
    @Nullable private TSSchema schema;

    public Project(TSProject tsProject, TSProjectXMLReader tsReader) {
        this.tsProject = tsProject;
        this.tsReader = tsReader;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The URL and the target project are set before read(), since the reader uses both.
        tsReader.setURL(TCNFileSystem.projectFile());
        tsReader.setProject(tsProject);
        tsReader.read();
    }

    public TSSwingDrawingView createDrawingView() {
        var view = createView(TSSwingDrawingView.class, "TCNDrawingView");
        setModel(view);
        return view;
    }

    public TSSwingInspectorView createInspectorView() {
        var view = createView(TSSwingInspectorView.class, "TCNInspectorView");
        setModel(view);
        return view;
    }

    public TSSwingTreeView createTreeView() {
        var view = createView(TSSwingTreeView.class, "TCNTreeView");
        setModel(view);
        return view;
    }

    /**
     * The cast throws ClassCastException if the view the project builds for that name is not of
     * the requested class.
     */
    private <T extends TSModelView> T createView(Class<T> clazz, String name) {
        return clazz.cast(tsProject.newView(MODULE, name, TSUserAgent.Swing));
    }

    // ---------------------------------------------------------------------------------------------
    
    public TSSchema schema() {
        // The schema is cached on the first call, but a null result from the project is not
        // cached, so the lookup repeats on the next call.
        if (schema == null) {
            schema = tsProject.getSchema(MODULE);
        }

        return schema;
    }

    private void setModel(TSAbstractModelView view) {
        tsProject.getApplicationContext().getBean(DBModel.class).setModel(view);
    }
}
