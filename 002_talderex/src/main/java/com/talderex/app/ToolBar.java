/*
 * Builds the main toolbar from the injected action factories and the two simulator actions. From
 * left to right it holds the model-editing buttons, three mutually exclusive tool toggles, and
 * undo and redo, then, pushed right by glue, the simulator start and status buttons.
 * afterPropertiesSet adds them in that order and finishes with configureDimensions. Every button
 * goes through addButton, which puts the text under the icon, shrinks the font and records the
 * button in buttons. configureDimensions then gives all recorded buttons one common preferred size
 * and empties the collection.
 */
package com.talderex.app;

import com.talderex.app.action.DrawingActionFactory;
import com.talderex.app.action.ModelActionFactory;
import com.talderex.app.action.SimulatorStatusAction;
import com.talderex.app.action.StartSimulatorAction;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.springframework.beans.factory.InitializingBean;

/**
 * The main tool bar.
 */
final class ToolBar extends JToolBar implements InitializingBean {

    private static final long serialVersionUID = 7701167240403749518L;

    private final DrawingActionFactory drawingActionFactory;
    private final ModelActionFactory modelActionFactory;
    private final SimulatorStatusAction simulatorStatusAction;
    private final StartSimulatorAction startSimulatorAction;

    /**
     * Working list of every added button, used only for sizing. Nineteen are added, within the
     * initial capacity of 20, and the list is emptied by configureDimensions.
     */
    private final Collection<AbstractButton> buttons = new ArrayList<>(20);

    private void addButton(final Action action) {
        addButton(new JButton(action));
    }

    /**
     * The font is reduced before the button is recorded, so the preferred size measured later
     * reflects the smaller text.
     */
    private void addButton(final AbstractButton button) {
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        final Font font = button.getFont();
        // Same style, two points smaller: 12 becomes 10.
        button.setFont(font.deriveFont(font.getSize() - 2f));

        buttons.add(button);
        add(button);
    }

    private void addHistoryButtons() {
        addButton(modelActionFactory.undoAction());
        addButton(modelActionFactory.redoAction());
    }

    private void addModelButtons() {
        addButton(modelActionFactory.addCANBusAction());
        addButton(modelActionFactory.addFlexRayBusAction());
        addButton(modelActionFactory.addLINBusAction());

        addSeparator();

        addButton(modelActionFactory.addHostAction());
        addButton(modelActionFactory.addSensorAction());
        addButton(modelActionFactory.addSwitchAction());

        addSeparator();

        addButton(modelActionFactory.addTimerAction());
        addButton(modelActionFactory.addVLANAction());

        addSeparator();

        addButton(modelActionFactory.addCANLinkAction());
        addButton(modelActionFactory.addFlexRayLinkAction());
        addButton(modelActionFactory.addLINLinkAction());
        addButton(modelActionFactory.addEthernetLinkAction());
    }

    private void addSimulatorButtons() {
        addButton(startSimulatorAction);
        addButton(simulatorStatusAction);
    }

    private void addToolButtons() {
        // The group keeps at most one of the three tool toggles selected at a time; the select
        // tool starts as the selected one.
        final ButtonGroup toolsGroup = new ButtonGroup();

        final JToggleButton selectToolButton = new JToggleButton(drawingActionFactory.selectToolAction());
        final JToggleButton panToolButton = new JToggleButton(drawingActionFactory.panToolAction());
        final JToggleButton connectToolButton = new JToggleButton(drawingActionFactory.connectToolAction());

        toolsGroup.add(selectToolButton);
        toolsGroup.add(panToolButton);
        toolsGroup.add(connectToolButton);

        selectToolButton.setSelected(true);

        addButton(selectToolButton);
        addButton(panToolButton);
        addButton(connectToolButton);
    }

    @Override
    public void afterPropertiesSet() {
        setFloatable(false);

        addModelButtons();

        addSeparator();
        addToolButtons();

        addSeparator();
        addHistoryButtons();

        // The glue
        add(Box.createHorizontalGlue());

        // Added after the glue, so the simulator buttons sit at the right edge.
        addSimulatorButtons();

        // Must stay last, after every addButton call, because it sizes only the buttons recorded
        // so far and then clears the list.
        configureDimensions();
    }

    /**
     * Makes every button as wide as the widest and as tall as the tallest: widths 60, 72 and 48
     * all become 72. orElseThrow throws NoSuchElementException if the list is empty.
     */
    private void configureDimensions() {
        final int buttonWidth = buttons.stream()
                .map(button -> button.getPreferredSize().width)
                .max(Comparator.naturalOrder())
                .orElseThrow();
        final int buttonHeight = buttons.stream()
                .map(button -> button.getPreferredSize().height)
                .max(Comparator.naturalOrder())
                .orElseThrow();

        final Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);
        buttons.forEach(button -> button.setPreferredSize(buttonSize));

        // The references are dropped once sizing is done, so a second call would find the list
        // empty and throw.
        buttons.clear();
    }

    /**
     * Constructor.
     */
    public ToolBar(final DrawingActionFactory drawingActionFactory,
                   final ModelActionFactory modelActionFactory,
                   final SimulatorStatusAction simulatorStatusAction,
                   final StartSimulatorAction startSimulatorAction) {
        this.drawingActionFactory = drawingActionFactory;
        this.modelActionFactory = modelActionFactory;
        this.simulatorStatusAction = simulatorStatusAction;
        this.startSimulatorAction = startSimulatorAction;
    }
}
