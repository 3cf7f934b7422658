/*
 * Registers, as a Spring bean, a tool-rule action definition that adds a connection in the drawing
 * view. The definition hands out a new ToolRuleAction for the desktop. When the rule fires, that
 * action takes the UI and Model beans from the view's application context, builds a model context
 * from the tool input and the view, and runs AddConnectionAction with them.
 */
package com.talderex.tsp;

import com.talderex.app.action.AddConnectionAction;
import com.talderex.base.UI;
import com.talderex.model.Model;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRuleExtension;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopBetweenToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopBetweenToolRuleActionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;

import org.jetbrains.annotations.Nullable;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ToolActions
{
    /**
     * The Specification annotation registers this definition with the tool-rule framework as an
     * ACTION under the given name.
     */
    @TSToolRuleExtension.Specification(name="TCNToolActions.AddConnection", type= TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class AddConnection extends TSToolRuleActionDefinition
            implements TSDesktopBetweenToolRuleActionImplementer
    {

        private static final class ToolRuleAction implements TSDesktopBetweenToolRuleAction
        {
            @Nullable @Override
            public TSCommand onAction(
                    TSToolActionInputData data, TSModelDrawingView tsModelDrawingView, TSConstPoint tsConstPoint) {
                // Beans are looked up in the view's own application context on every action rather
                // than injected at construction.
                ApplicationContext ac = tsModelDrawingView.getApplicationContext();
                var ui = ac.getBean(UI.class);
                var model = ac.getBean(Model.class);
                AddConnectionAction.run(ui, model.createContext(data, tsModelDrawingView));
                // Returns no TSCommand; all of the connection work happens inside
                // AddConnectionAction.run.
                return null;
            }

            @Nullable @Override
            public TSCommand rollbackAction(
                    TSToolActionInputData data, TSModelDrawingView tsModelDrawingView, TSConstPoint tsConstPoint) {
                // Does nothing and returns no command, so there is nothing to roll back.
                return null;
            }
        }

        @Override
        public final TSToolRuleActionDefinition getCopy() {
            // A fresh instance serves as the copy because this subclass declares no fields of its
            // own.
            return new AddConnection();
        }

        @Override
        public final TSDesktopBetweenToolRuleAction newDesktopImplementation(TSUserAgent tsUserAgent) {
            return new ToolRuleAction();
        }
    }

    /**
     * Static, so Spring can call it without creating a ToolActions instance.
     */
    @Bean
    static TSToolRuleActionDefinition getToolAddConnection()
    {
        return new AddConnection();
    }
}
