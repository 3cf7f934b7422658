package com.talderex.tsp;

import com.talderex.app.Crossing;
import com.talderex.base.Configuration;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.Project;
import com.talderex.base.RS;
import com.talderex.base.UI;
import com.talderex.common.FileType;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.ui.UIFactory;
import com.ralrotro.application.swing.export.TSEPrintPreviewWindow;
import com.ralrotro.application.swing.export.TSEPrintSetupDialog;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.view.drawing.TSLayoutType;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistence;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistenceXMLReader;
import com.ralrotro.view.drawing.persistence.TSDrawingPersistenceXMLWriter;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.manager.TSModelViewManager;

import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.context.event.EventListener;

/**
 * Wraps one drawing view for the project; the view is created on first use and reused, and
 * refreshes itself in response to model events.
 */
public final class ModelDrawing
{
    /**
     * Logger.
     */
    private static final @NotNull Logger log = LogManager.getLogger(ModelDrawing.class);
    /**
     * A collection of template names corresponding to edges.
     */
    private static final @NotNull @NonNls Collection<String> EDGE_BASE_TEMPLATES =
            List.of("EdgeTemplate", "LinkRouteTemplate");
    /**
     * A constant for the crossing based rendering template attribute.
     */
    private static final @NotNull @NonNls String CROSSING_TYPE_ATTRIBUTE = "Crossing_Type";
    /**
     * A template attribute name for crossing based rendering visualization.
     */
    private static final @NotNull @NonNls String VISUALIZE_CROSSINGS_ATTRIBUTE = "Visualize_Crossings";
    /**
     * Application configuration.
     */
    private final @NotNull Configuration configuration;
    /**
     * An active project.
     */
    private final @NotNull Project project;
    /**
     * A handle to the user interface.
     */
    private final @NotNull UI ui;
    /**
     * An active content of the project.
     */
    private @Nullable TSSwingDrawingView view;

    /**
     * Clear current selection.
     */
    public void clearSelection()
    {
        view().clearSelection();
    }

    /**
     * Returns a component encapsulating the view.
     * <br>
     * The component becomes a part of active user interface.
     * @return a component encapsulating the view.
     */
    @SuppressWarnings("unused")
    public @NotNull JComponent component()
    {
        return view().getComponent();
    }

    /**
     * Forces the drawing view to exist, so the context is always bound to this drawing's view.
     */
    public @NotNull Model.Context createContext(final @NotNull Model model)
    {
        return model.createContext(view());
    }

    /**
     * Create a file chooser dialog.
     * @param configuration An active configuration.
     * @return a new file chooser dialog.
     */
    private static @NotNull JFileChooser createFileChooser(final @NotNull Configuration configuration)
    {
        // Opens in the configured default directory, shows only TCP files and lets the user pick
        // files, not directories.
        final var result = new JFileChooser(configuration.defaultTCNDirectory().toString());
        result.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.tcp"), EnumSet.of(FileType.TCP)));
        result.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return result;
    }

    /**
     * Creates a layout command and returns it.
     * @param style layout style.
     * @return a new {@link TSPLayoutCommand}.
     */
    public @NotNull TSPLayoutCommand createLayoutCommand(final int style)
    {
        // Both view() calls return the same cached instance, so the command and its input data
        // belong to one view.
        return new TSPLayoutCommand(view(), view().getServiceInputData(), style);
    }

    /**
     * Prints the diagram.
     */
    private void doPrint()
    {
        try
        {
            // Runs on the thread started by print(). Any failure is passed to ErrorConsumer here
            // instead of leaving the thread uncaught.
            final var printerCanvas = new TSPrinterCanvas(view().getGraphManager());
            printerCanvas.setPreferenceData(view().getSwingCanvas().getPreferenceData());
            printerCanvas.print();
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
        finally
        {
            SwingUtilities.invokeLater(() -> view().asWidget().setEnabled(true));
        }
    }

    /**
     * Fits diagram in canvas.
     */
    public void fitInCanvas()
    {
        view().getSwingCanvas().fitInCanvasInteractive();
    }

    /**
     * Loads the diagram from the file.
     * @return true if successful, false otherwise.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean load()
    {
        final var persistence = new TSDrawingPersistence(view());
        // Nothing to restore onto an empty graph; returns whatever ErrorConsumer.accept returns
        // without opening the dialog.
        if (view().getGraphManager().isEmpty())
            return ErrorConsumer.accept(RS.of("file.load.error.title"), RS.of("statusbar.layout.load.error.empty"));
        final var fileChooser = createFileChooser(configuration);
        // A cancelled dialog skips the read and still returns true.
        if (ui.showOpenDialog(fileChooser))
        try
        {
            final var persistenceFile = fileChooser.getSelectedFile();
            final var reader = new TSDrawingPersistenceXMLReader(persistenceFile);
            reader.setDrawingPersistence(persistence);
            reader.read();
            // The reader only fills the persistence object; the saved drawing reaches the view
            // only in this step.
            persistence.applyToDrawingView();
        }
        catch (final @NotNull Throwable t)
        {
            // The user message names no cause, so the exception is logged first to keep its
            // details.
            log.catching(t);
            return ErrorConsumer.accept(RS.of("file.load.error.title"), RS.of("statusbar.layout.load.error.invalid"));
        }
        return true;
    }

    /**
     * A callback occurred when the model is cleared.
     * @param event a model cleared event.
     */
    @EventListener
    private void onEvent(final @NotNull Events.ModelCleared event)
    {
        // A view that was never created has nothing to refresh; checking the field avoids creating
        // it here.
        if (view != null)
        try
        {
            view.updateView();
            view.repaint();
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
    }

    /**
     * A callback occurred when the transaction is committed.
     * @param event a {@link Events.TransactionCommited}.
     */
    @EventListener
    private void onEvent(final @NotNull Events.TransactionCommited event)
    {
        if (event.isLayout() && view != null)
        try
        {
            // Layout on model changes is switched on only for this one update, global or
            // incremental as the event asks, and reset to NONE afterwards. Otherwise later model
            // changes would relayout on their own.
            view.getViewDefinition().setLayoutOnModelChanges(event.isLayoutGlobal() ? TSLayoutType.GLOBAL :
                    TSLayoutType.INCREMENTAL);
            TSModelViewManager.getInstance().updateView(view, true);
            view.getViewDefinition().setLayoutOnModelChanges(TSLayoutType.NONE);
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
    }

    /**
     * A callback occurred when the view mode repaint is signaled.
     * @param event a {@link Events.ViewModeRepaint}.
     */
    @EventListener
    private void onEvent(final @SuppressWarnings("unused") @NotNull Events.ViewModeRepaint event)
    {
        try
        {
            // Unlike the other handlers this goes through view(), so the event creates the view if
            // it does not exist yet.
            TSModelViewManager.getInstance().updateView(view(), true);
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
    }

    /**
     * Prints the diagram.
     */
    public void print()
    {
        // The widget is disabled before printing starts on a separate thread, so the caller does
        // not wait for the printer.
        view().asWidget().setEnabled(false);
        final var printThread = new Thread(this::doPrint);
        printThread.start();
    }

    /**
     * Print preview.
     */
    public void printPreview()
    {
        final JDialog dialog =
                new TSEPrintPreviewWindow(ui.frame(), RS.to("menu.file.print.preview.text"),
                        view().getSwingCanvas());
        dialog.setVisible(true);
    }

    /**
     * Shows the print setup dialog.
     */
    public void printSetup()
    {
        final var dialog = new TSEPrintSetupDialog(ui.frame(), RS.to("menu.file.print.setup.text"),
                view().getSwingCanvas());
        dialog.setVisible(true);
    }

    /**
     * Save the diagram to the file.
     */
    public void save()
    {
        // The drawing is serialized to memory before the dialog, so the file is opened only after
        // a name is chosen. Failures up to write() are outside the try and reach the caller.
        final var drawingPersistence = new TSDrawingPersistence(view());
        final var stringWriter = new StringWriter();
        final var writer = new TSDrawingPersistenceXMLWriter(stringWriter);
        writer.setDrawingPersistence(drawingPersistence);
        writer.write();
        // Create a file chooser
        try
        {
            final var fileChooser = createFileChooser(configuration);
            // A cancelled dialog writes nothing.
            if (ui.showSaveDialog(fileChooser))
            {
                final var chosen = fileChooser.getSelectedFile();
                // Written as UTF-8; an existing file of the same name is replaced, not appended
                // to.
                try (final var fw = new FileWriter(chosen, StandardCharsets.UTF_8))
                {
                    fw.write(stringWriter.getBuffer().toString());
                }
            }
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
    }

    /**
     * Select the object with the specified element.
     * @param object an object with the element to select.
     */
    @SuppressWarnings("unused")
    public void select(final @NotNull ModelObject object)
    {
        // Selects the view object obtained from the model object's element.
        view().selectViewObject(object.element().to());
    }

    /**
     * Set active tool.
     * @param toolName a name of the tool to set as active.
     */
    public void setActiveTool(final @NotNull String toolName)
    {
        final var toolManager = view().getSwingCanvas().getToolManager();
        toolManager.setActiveTool(toolManager.getTool(toolName));
    }

    /**
     * Update crossings.
     * @param crossing a {@link Crossing} to represent.
     */
    public void updateCrossings(final @NotNull Crossing crossing)
    {
        // Both edge templates get the same crossing setting so every kind of edge renders alike.
        for (final @NotNull String templateName : ModelDrawing.EDGE_BASE_TEMPLATES)
        {
            final var template =
                    view().getViewDefinition().getDrawingTemplate().getTemplate(templateName);
            if (crossing.visualize())
            {
                // Crossing_Type is set only while crossings are visualized.
                template.setAttribute(ModelDrawing.VISUALIZE_CROSSINGS_ATTRIBUTE, Boolean.TRUE);
                template.setAttribute(ModelDrawing.CROSSING_TYPE_ATTRIBUTE, crossing.value());
            }
            else
            {
                // Turning visualization off removes both attributes instead of storing false.
                template.removeAttribute(ModelDrawing.CROSSING_TYPE_ATTRIBUTE);
                template.removeAttribute(ModelDrawing.VISUALIZE_CROSSINGS_ATTRIBUTE);
            }
        }

        // Template changes take effect only after the view is updated and repainted.
        view().updateView();
        view().repaint();
    }

    /**
     * Updates the view.
     */
    public void updateView()
    {
        view().updateView();
    }

    /**
     * Returns a drawing view.
     * @return a drawing view.
     */
    public @NotNull TSSwingDrawingView view()
    {
        // Created once through the project on first call; later calls return the same view.
        if (view == null) view = project.createDrawingView();
        return view;
    }

    /**
     * Create a new model drawing.
     * @param configuration    a configuration to use.
     * @param project          a project to use.
     * @param ui               a user interface to use.
     */
    public ModelDrawing(final @NotNull Configuration configuration, final @NotNull Project project,
                        final @NotNull UI ui)
    {
        this.configuration = configuration;
        this.project = project;
        this.ui = ui;
    }
}
