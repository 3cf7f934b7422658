package com.talderex.app;

import static com.talderex.app.ModuleTab.RESULTS;
import static com.talderex.app.ModuleTab.TOPOLOGY;
import static com.talderex.app.ModuleTab.addShowResultsListener;
import static com.talderex.app.ModuleTab.addShowTopologyListener;
import static com.talderex.app.ModuleTab.of;
import static com.talderex.app.action.ModelActionFactory.deleteAction;
import static com.talderex.ui.UIFactory.createWindowClosingListener;
import static java.awt.MouseInfo.getPointerInfo;
import static javax.swing.SwingUtilities.convertPointFromScreen;
import static javax.swing.SwingUtilities.getWindowAncestor;

import com.talderex.app.action.FileActionFactory;
import com.talderex.base.Clipboard;
import com.talderex.base.Configuration;
import com.talderex.base.Events.DBResultAdded;
import com.talderex.base.Events.StateChanged;
import com.talderex.base.Events.TCNFileCleared;
import com.talderex.base.Events.TCNFileLoaded;
import com.talderex.base.Events.TCNFileSaved;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.State;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.simulator.SimulationRunningPanel;
import com.talderex.simulator.results.SimulatorResultsPanel;
import com.talderex.tsp.ModelDrawing;
import com.talderex.tsp.ModelInspector;
import com.talderex.tsp.ModelTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;

/**
 * The main frame of the application.
 */
@SuppressWarnings("serial")
final public class ApplicationFrame extends JFrame implements ApplicationContextAware, InitializingBean, KeyEventDispatcher {

	private static final Logger log = LogManager.getLogger(ApplicationFrame.class);

	private static final class ContentPane extends JLayeredPane {

		private static final long serialVersionUID = -8760932927768343476L;

		private final Component statusPanel;

		ContentPane(final Component tsDrawingView, final Component statusPanel) {
			super();
			this.statusPanel = statusPanel;
			final JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
			contentPanel.add(tsDrawingView);

			final JPanel backgroundPanel = new JPanel(new BorderLayout());

			setLayer(backgroundPanel, JLayeredPane.DEFAULT_LAYER.intValue());
			add(backgroundPanel);

			backgroundPanel.add(contentPanel, BorderLayout.CENTER);

			// background in the layered pane is null!
			// even if the background is previously set, it is gone even if opaque is set as true
			// thus, we need to trick the component by added it with full borders on to of the layered pane
			// (which is the ContentPanel)
			// when this component is resized, we must resize the background panel
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent e) {
					// resize the background with the content pane
					backgroundPanel.setBounds(0, 0, ContentPane.this.getWidth(), ContentPane.this.getHeight());
					// keep the status panel at the right edge
					setCurrentPanelBounds();
					// JLayeredPane has no layout manager, so children are positioned only by the
					// explicit setBounds calls above.
					revalidate();
				}
			});

			// automatically hide
			statusPanel.setVisible(false);
			// Layer 1 is above DEFAULT_LAYER, so the status panel overlays the drawing rather than
			// taking space from it.
			setLayer(statusPanel, 1);
			add(statusPanel);
			setCurrentPanelBounds();
		}

		/**
		 * Places the status panel at the top right corner.
		 */
		private void setCurrentPanelBounds() {
			// At construction both widths may still be 0. The resize listener recomputes the
			// position once real sizes exist, and x becomes negative if the panel is wider than
			// the pane.
			final int x = getWidth() - statusPanel.getWidth();
			statusPanel.setBounds(x, 0, statusPanel.getWidth(), statusPanel.getHeight());
		}

	}

	private static final long serialVersionUID = -3182266791763098310L;

	@NonNls
	private static final String BASIC_TITLE = "TCN TimeAnalysis - "; //$NON-NLS-1$

	@Nullable
	private ApplicationContext ac = null;

	private final Clipboard clipboard;
	private final Configuration configuration;
	private final Model model;
	private final ModelDrawing drawing;
	private final SimulatorResultsPanel simulatorResultsPanel;

	private final JSplitPane leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	private final JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	@SuppressWarnings("deprecation")
	private State state = State.of();

	/**
	 * The default ratio on how the left split panel should be divided into the model tree and inspector.
	 */
	private static final double LEFT_DIVIDER_LOCATION = 2.0d / 3.0d;

	/**
	 * The default ratio on how the content panel should be divided into the left panels and drawing panel.<br>
	 * The left panels take up 20% of the width and the drawing panel takes the rest.
	 */
	private static final double MAIN_DIVIDER_LOCATION = 0.2d;
	/**
	 * The ratio on how the screen space should be occupied by the UI <br>
	 * when the application is initialized.
	 */
	private static final double SCREEN_SIZE_MODIFIER = 0.8;


	
	@Override
	public void afterPropertiesSet() {

		log.info(RS.to("app.init.frame.create.text"));

		init();

	}

	private <T> T bean(final Class<T> requiredType) {
		// Spring calls setApplicationContext before afterPropertiesSet. Calling bean() while ac is
		// still null throws NoSuchElementException.
		return Optional.ofNullable(ac).orElseThrow().getBean(requiredType);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent e) {
		// all key events of ALL dialogs will be sent here!
		// we must only intercept our application level events
		// for this we need to check what is being currently focused
		// we check the parent of the current focused component and if that is NOT
		// this application frame then don't process it here
		final Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// A null focus owner is not filtered out, so the keys are still handled when no component
		// has focus.
		if (focusComponent != null && getWindowAncestor(focusComponent) != this) {
			return false;
		}
		// the method handles only key release events
		if (e.getID() == KeyEvent.KEY_RELEASED) {
			onKeyReleased(e);
		}
		// Always returns false, so the dispatcher only observes and the focused component still
		// receives every key.
		return false;
	}

	/**
	 * This runs on ContextRefreshedEvent, after every bean exists. Order(1) places it ahead of
	 * higher-ordered listeners of the same event.
	 */
	@EventListener(ContextRefreshedEvent.class)
	@Order(1)
	private void display() {
		log.info(RS.to("app.init.frame.display.text"));
		setVisible(true);
	}

	@NonNls
	private static String formatTitle(final Path tcnFile) {
		return String.format("%s%s", BASIC_TITLE, tcnFile); //$NON-NLS-1$
	}

	private String formatTitle(final boolean isChanged) {
		// For the file /a/b.tcn this gives "TCN TimeAnalysis - /a/b.tcn", and "TCN TimeAnalysis -
		// /a/b.tcn*" when modified. With no current file it gives the bare prefix.
		String newTitle = configuration.currentTCNFile().map(ApplicationFrame::formatTitle).orElse(BASIC_TITLE);
		if (isChanged) {
			newTitle =  String.format("%s*", newTitle); //$NON-NLS-1$
		}
		return newTitle;
	}

	private void init() {
		setTitle(BASIC_TITLE);
		setIconImage(RI.toImage("image64x64.tcn")); //$NON-NLS-1$
		// closing is handled by the exit action
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The default close operation is DO_NOTHING_ON_CLOSE, so closing the window only goes
		// through the exit action.
		addWindowListener(createWindowClosingListener(bean(FileActionFactory.class).exitAction()));

		// intercept global key events
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		// size is set just once
		initSize();

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		initGUIModule(mainPanel);
		initGUIModulePanes(mainPanel);

		setJMenuBar(bean(MenuBar.class));
		mainPanel.add(bean(ToolBar.class), BorderLayout.PAGE_START);
		mainPanel.add(bean(StatusBar.class), BorderLayout.PAGE_END);

	}

	private void initGUIModule(final JPanel mainPanel) {

		leftSplitPane.setTopComponent(bean(ModelTree.class).component());
		leftSplitPane.setBottomComponent(bean(ModelInspector.class).component());
		leftSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setRightComponent(new ContentPane(drawing.component(), bean(SimulationRunningPanel.class)));
		mainSplitPane.setOneTouchExpandable(true);

		mainPanel.add(mainSplitPane, BorderLayout.CENTER);

	}

	private void initGUIModulePanes(final JPanel mainPanel) {

		final JTabbedPane modulePane = new JTabbedPane();
		modulePane.addTab(TOPOLOGY.label(), mainPanel);
		modulePane.setSelectedComponent(mainPanel);
		modulePane.addTab(RESULTS.label(), simulatorResultsPanel);
		
		getContentPane().add(modulePane);

		// The selected tab title is mapped back through ModuleTab.of, so tab labels must stay
		// equal to the ModuleTab labels.
		modulePane.addChangeListener(e -> ModuleTab.fireChangeEvent(of(modulePane.getTitleAt(modulePane.getSelectedIndex()))));
		addShowResultsListener(this::setResultsTitle);
		addShowTopologyListener(this::setTopologyTitle);
		addShowTopologyListener(drawing::updateView);

	}

	private void initSize() {
		final Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// intValue truncates the result. For example, maximum bounds of 1920x1040 give a frame of
		// 1536x832.
		final int width = Double.valueOf(SCREEN_SIZE_MODIFIER * bounds.getWidth()).intValue();
		final int height = Double.valueOf(SCREEN_SIZE_MODIFIER * bounds.getHeight()).intValue();
		setBounds(bounds.x, bounds.y, width, height);
	}

	private static boolean isSelectable(final ModelObject object) {
		return object.isa(Device.TI) || object.isa(EthernetLink.TI) || object.isa(BusLink.TI);
	}

	@EventListener
	private void onEvent(final DBResultAdded event) {
		// The results title is refreshed only while the results panel is showing.
		if (simulatorResultsPanel.isVisible()) {
			setResultsTitle();
		}
	}

	@EventListener
	private void onEvent(final TCNFileCleared event) {
		setTitle(BASIC_TITLE);
	}

	@EventListener
	private void onEvent(final TCNFileLoaded event) {
		setTitle(formatTitle(event.tcnFile()));
	}

	@EventListener
	private void onEvent(final TCNFileSaved event) {
		setTitle(formatTitle(event.tcnFile()));
	}

	@EventListener
	private void onEvent(final StateChanged event) {
		state = event.value();
		// An unmodified state leaves the title unchanged. Loading or saving rewrites it without
		// the asterisk.
		if (state.isModified()) {
			setTitle(formatTitle(true));
		}
	}

	private void onKeyReleased(final KeyEvent e) {

		// if we are displaying results do not process these
		if (simulatorResultsPanel.isVisible()) {
			// Keyboard shortcuts are ignored while the results tab is shown.
			return;
		}

		// check if control is pressed
		if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_A:
				selectAll();
				break;
			case KeyEvent.VK_C:
				clipboard.copy();
				break;
			case KeyEvent.VK_V:
				clipboard.paste();
				break;
			case KeyEvent.VK_Y:
				model.redo();
				break;
			case KeyEvent.VK_Z:
				model.undo();
				break;
			default:
				break;
			}
		} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			// this method only receives key events of THIS window
			deleteAll();
		}
	}

	private boolean isMouseInDrawingView() {
		final var mousePoint = getPointerInfo().getLocation();
		final var drawingComponent = drawing.component();
		if (simulatorResultsPanel.isVisible()) {
			return false;
		}
		// the mouse pointer points to the global origin
		// we need to translate this to the content pane local origin
		convertPointFromScreen(mousePoint, drawingComponent);
		return drawingComponent.getBounds().contains(mousePoint);
	}

	/**
	 * Deletes the selected objects when the mouse is over the drawing.
	 */
	private void deleteAll() {
		if (isMouseInDrawingView()) {
			// The action is invoked with a null event, so it must not read its ActionEvent.
			deleteAction(drawing.createContext(model)).actionPerformed(null);
		}
	}

	private void selectAll() {
		if (isMouseInDrawingView()) {
			// Only devices, Ethernet links and bus links are selected. Other model objects are
			// skipped.
			model.all().filter(ApplicationFrame::isSelectable).forEach(drawing::select);
		}
	}

	@Override
	public void setApplicationContext(@NotNull final ApplicationContext ac) {
		this.ac = ac;
	}

	private void setResultsTitle() {
		setTitle(BASIC_TITLE);
	}

	private void setTopologyTitle() {
		setTitle(formatTitle(state.isModified()));
	}

	@Override
	public void setVisible(final boolean b) {
		super.setVisible(b);
		// A proportional divider location has no effect until the split pane is realized on
		// screen, so it is set after super.setVisible. Every call resets both dividers to their
		// defaults.
		leftSplitPane.setDividerLocation(LEFT_DIVIDER_LOCATION);
		mainSplitPane.setDividerLocation(MAIN_DIVIDER_LOCATION);
	}

	public ApplicationFrame(
		final Clipboard clipboard,
		final Configuration configuration,
		final Model model,
		final ModelDrawing drawing,
		final SimulatorResultsPanel simulatorResultsPanel) {
		this.clipboard = clipboard;
		this.configuration = configuration;
		this.model = model;
		this.drawing = drawing;
		this.simulatorResultsPanel = simulatorResultsPanel;
	}

}
