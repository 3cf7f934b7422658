// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.platform.TSApplicationContext;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSGenericActionFactory;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.action.TSKeyStrokeDefinition;

import org.springframework.context.ApplicationContext;

/**
 * Definition of an action item: text, tooltip, icons, keys and action name.
 * The definition names the class of its Swing item (implementationClassName, set by the reader
 * or by the subclass); newDesktopImplementation creates that item with this definition. A
 * generic item (a TSGenericActionFactory) runs the generic view action that the definition names
 * (genericAction: a bean of the application context, else a class).
 */
public class TSActionItemDefinition extends TSAbstractItemDefinition {

    private String text;

    private String tooltip;

    private TSEImage image;

    private TSEImage disabledImage;

    private TSKeyStrokeDefinition accelerator;

    private char mnemonic;

    private String shortcut;

    private String actionName;

    private String implementationClassName;

    private String genericAction;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public TSEImage getImage() {
        return image;
    }

    public void setIcon(TSEImage image) {
        this.image = image;
    }

    public TSEImage getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledIcon(TSEImage disabledImage) {
        this.disabledImage = disabledImage;
    }

    public TSKeyStrokeDefinition getAccelerator() {
        return accelerator;
    }

    public void setAccelerator(TSKeyStrokeDefinition accelerator) {
        this.accelerator = accelerator;
    }

    public char getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(char mnemonic) {
        this.mnemonic = mnemonic;
    }

    /** Key combination such as "Ctrl+Shift+F5". */
    public String getShortcut() {
        return shortcut;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getImplementationClassName() {
        return implementationClassName;
    }

    public void setImplementationClassName(String implementationClassName) {
        this.implementationClassName = implementationClassName;
    }

    public void copyAttributes(TSActionItemDefinition source) {
        if (source != null) {
            text = source.text;
            tooltip = source.tooltip;
            image = source.image;
            disabledImage = source.disabledImage;
            accelerator = source.accelerator;
            mnemonic = source.mnemonic;
            shortcut = source.shortcut;
            actionName = source.actionName;
        }
    }

    /**
     * An item is enabled when it is attached to a view.
     */
    public boolean shouldBeEnabled(TSModelView view) {
        return view != null;
    }

    /** Names the generic view action: a bean of the application context, else a class. */
    public void setGenericAction(String genericAction) {
        this.genericAction = genericAction;
    }

    /** The generic view action that genericAction names (a new one each time), or null. */
    public TSGenericViewAction getGenericViewAction() {
        if (genericAction == null) {
            return null;
        }
        ApplicationContext context = TSApplicationContext.getApplicationContext();
        if (context != null && context.containsBean(genericAction)) {
            return context.getBean(genericAction, TSGenericViewAction.class);
        }
        try {
            return (TSGenericViewAction) Class.forName(genericAction).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create generic action " + genericAction, e);
        }
    }

    /**
     * Creates the item named by implementationClassName (used by the subclasses that are
     * TSDesktopActionItemImplementer); null when no class is named. A generic item is a prototype
     * bean, so the application context creates it when there is one.
     */
    public TSViewBehaviorObject newDesktopImplementation(TSUserAgent userAgent) {
        ApplicationContext context = TSApplicationContext.getApplicationContext();
        try {
            Class<?> type = implementationClassName != null ? Class.forName(implementationClassName) : null;
            if (context != null && type != null && TSGenericActionFactory.class.isAssignableFrom(type)) {
                return (TSViewBehaviorObject) context.getBean(type, this);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot create " + implementationClassName, e);
        }
        return newImplementation(implementationClassName, this);
    }
}
