package com.talderex.simulator.results;

import com.talderex.base.Configuration;
import com.talderex.base.DBFileManager;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.UI;
import com.talderex.common.FileType;
import com.talderex.common.JX;
import com.talderex.database.DBOMetaData;
import com.talderex.database.DBResult;
import com.talderex.simulator.report.CSVReport;
import com.talderex.simulator.report.PDFReport;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Displays a table of simulation results.
 */
public final class SimulatorResultsPanel extends JPanel implements InitializingBean  {
	/**
	 * The java.io.Serializable version UID for serialization.
	 */
	private static final long serialVersionUID = 7765979844248463194L;

	/**
	 * Columns in the result table.
	 */
	private enum Index implements CI {
		VIEW,      //View the data
		STARTTIME, //Simulation start time
		ENDTIME,   //Simulation end time
		SIMULATOR_TIME,
		RUN_COUNT,
		SEED,
		CSV_JITTER,
		CSV_LATENCY,
		PDF,
		SAVE,
		CLOSE;

		@Override
		public int to() {
			return ordinal();
		}
	}

	/**
	 * The table row for an individual simulation result.
	 */
	private static final class Row extends TCNRow {
		/** Format for displaying simulation start/end times. */
		private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

		/** The environment. */
		private final Env env;

		/** The DBResult for this row. */
		private final DBResult result;

		/** The model layer for the DBResult. */
		private final DBOMetaData metaData;

		/** A runnable intended to notify the #ResultsModel of this Row that
		 the user has closed its simulation result viewer. */
		private final Runnable onViewClosed;

		/** Non null when this row's result is open in a viewer window. */
		@Nullable
		private SimulationResultsFrame viewFrame;

		/**
		 * Reads the metadata once here, so every column getter uses that same object.
		 */
		private Row(final Env env, final DBResult result, final Runnable onViewClosed) {
			this.env = env;
			this.result = result;
			metaData = result.metaData();
			this.onViewClosed = onViewClosed;
		}

		/**
		 * Determines whether the row's save button should be enabled.
		 */
		private boolean canSave() {
			// Saving is offered only for temporary results, and not while a viewer is open.
			// Closing the viewer fires a table refresh, which re-enables the button.
			return viewFrame == null && result.isTemporary();
		}

		/**
		 * Determines the total simulated time.
		 */
		private double elapsedTime() {
			return metaData.elapsedTime();
		}

		/**
		 * Determines whether the results include jitter information.
		 */
		private boolean hasJitter() {
			return metaData.hasJitter();
		}

		/**
		 * Determines whether the results include latency information.
		 */
		private boolean hasLatency() {
			return metaData.hasLatency();
		}

		/**
		 * Gets the number of simulated runs.
		 */
		private int runCount() {
			return metaData.runCount();
		}

		/**
		 * Gets the simulator seed.
		 */
		private long seed() {
			return metaData.seed().value();
		}

		/**
		 * Gets the simulation end time.
		 */
		private String simulationEndTime() {
			return metaData.simulationEndTime().format(FORMATTER);
		}

		/**
		 * Gets the simulation start time.
		 */
		private String simulationStartTime() {
			return metaData.simulationStartTime().format(FORMATTER);
		}

		/**
		 * Generates a CSV file from the result data.
		 */
		private void generateCSV(final boolean isJitter) {
			// The file name is generated per call, so each export goes to its own file in the
			// default report directory.
			final var outputPath = getCSVPath(isJitter);

			final var generated = isJitter
					? CSVReport.generateJitter(result.path(), outputPath)
					: CSVReport.generateLatency(result.path(), outputPath);

			// The file is opened only when the report generator reports success. A failure to open
			// it is passed to ErrorConsumer and not thrown.
			if (generated) {
				/* Open the CSV file in the user's default CSV viewer. */
				try {
					Desktop.getDesktop().open(outputPath.toFile());
				} catch (final Throwable t) {
					ErrorConsumer.accept(t);
				}
			}
		}

		/**
		 * Gets the path that should be used for CSV export.
		 */
		private Path getCSVPath(final boolean isJitter) {
			final var fileName = isJitter
					? FileType.CSV_JITTER.generateName()
					: FileType.CSV_LATENCY.generateName();
			return env.configuration().defaultReportDirectory().resolve(fileName);
		}

		/**
		 * Sends WINDOW_CLOSING rather than disposing the frame, so the viewer's own closing
		 * listener still runs, including onViewClosed.
		 */
		private void onExit() {
			if (viewFrame != null) {
				viewFrame.dispatchEvent(new WindowEvent(viewFrame, WindowEvent.WINDOW_CLOSING));
				viewFrame = null;
			}
		}

		/**
		 * Generates a jitter CSV report from the result data.
		 */
		private void onJitterCSV() {
			// The icon column is always present, but a click does nothing when the result has no
			// jitter data.
			if (hasJitter()) {
				generateCSV(true);
			}
		}

		/**
		 * Generates a latency CSV report from the result data.
		 */
		private void onLatencyCSV() {
			if (hasLatency()) {
				generateCSV(false);
			}
		}

		/**
		 * Generates a PDF report from the result data.
		 */
		private void onPDF() {
			// An open viewer already holds the data in memory, so the report uses that data
			// instead of querying the database again.
			if (viewFrame != null) {
				//The data is from a view window, which has the data in memory.
				PDFReport.generate(env.configuration(), env.ui(), viewFrame.pdfData(), true);
			} else {
				//The data must be queried from the database.
				PDFReport.generate(env.configuration(), env.ui(), result.path());
			}
		}

		/**
		 * Launches a viewer for the data.
		 */
		private void onView() {
			if (viewFrame != null) {
				//The result was previously loaded, bring its viewer to front.
				viewFrame.toFront();
			} else {
				// The closing listener clears viewFrame, so a later click builds a new viewer
				// instead of calling toFront on a closed one.
				viewFrame = new SimulationResultsFrame(env.configuration().charts(), result);
				viewFrame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(final WindowEvent e) {
						// Refreshes the table so buttons that depend on viewFrame, such as save,
						// are shown again.
						onViewClosed.run();
						viewFrame = null;
					}
				});

				viewFrame.setSize(800, 600);
				viewFrame.setVisible(true);
			}
		}

		/**
		 * Gets the database row that this table row is based on.
		 */
		public final DBResult result() {
			return result;
		}
	}

	/**
	 * The table columns for the simulation result table.
	 */
	private static final class Columns extends TCNColumns<Row> {
		private Columns() {
			// Each add must line up with the Index constant of the same position. The icon-only
			// columns always report true.
			addBoolean(RS.of("table.results.column.open.label"))
					.getter(JX.isTrue());

			add(String.class, RS.of("table.results.column.started.label"), Row::simulationStartTime)
					.tooltip(RS.of("table.results.column.started.tooltip"));

			add(String.class, RS.of("table.results.column.ended.label"), Row::simulationEndTime)
					.tooltip(RS.of("table.results.column.ended.tooltip"));

			add(Double.class, RS.of("table.results.column.simulated_time.label"), Row::elapsedTime)
					.tooltip(RS.of("table.results.column.simulated_time.tooltip"));

			add(Integer.class, RS.of("table.results.column.runs.label"), Row::runCount)
					.center()
					.tooltip(RS.of("table.results.column.runs.tooltip"));

			add(Long.class, RS.of("table.results.column.seed.label"), Row::seed);

			addBoolean(RS.of("table.results.column.csv_jitter.label"))
					.getter(Row::hasJitter);

			addBoolean(RS.of("table.results.column.csv_latency.label"))
					.getter(Row::hasLatency);

			addBoolean(RS.of("table.results.column.pdf.label"))
					.getter(JX.isTrue());

			addBoolean(RS.of("table.results.column.save.label"))
					.getter(Row::canSave);

			addBoolean(RS.of("table.results.column.close.label"))
					.getter(JX.isTrue());
		}
	}

	/**
	 * The environment for this panel.
	 */
	private static final class Env {
		private Configuration configuration;
		private UI ui;

		private Env(final Configuration configuration, final UI ui) {
			this.configuration = configuration;
			this.ui = ui;
		}

		public final Configuration configuration() {
			return configuration;
		}

		public final UI ui() {
			return ui;
		}
	}

	/**
	 * The table model that organizes the data for the simulation results.
	 */
	private static final class ResultsModel extends TCNTableModel<Row> {
		/**
		 * The java.io.Serializable version UID for serialization.
		 */
		private static final long serialVersionUID = 5411447674516991041L;

		/** The environment. */
		private final Env env;

		/** The callback for removing a result. */
		private final Consumer<? super DBResult> onRemove;

		/** The callback for saving a result. */
		private final Consumer<? super DBResult> onSave;

		private ResultsModel(
				final Env env,
				final Consumer<? super DBResult> onRemove,
				final Consumer<? super DBResult> onSave) {
			super(new Columns());
			this.env = env;
			this.onRemove = onRemove;
			this.onSave = onSave;
		}

		/**
		 * Adds a result to the table.
		 */
		private void add(final DBResult result) {
			// Newest results go to the top of the table.
			addFirst(new Row(env, result, this::onViewClosed));
		}

		/**
		 * Removes a row from the table and reports the removed result.
		 */
		void onClose(final int rowIndex) {
			// Reads the row before removing it. After removeRow, rowIndex may point at a different
			// row or be out of range.
			final var row = row(rowIndex);
			row.onExit();
			onRemove.accept(row.result());
			removeRow(rowIndex);
		}

		/**
		 * Closes all open model related resources.
		 */
		void onExit() {
			forEachRow(
					Row::onExit);
		}

		/**
		 * Generates a jitter CSV report from the result data.
		 */
		void onJitterCSV(final int rowIndex) {
			row(rowIndex).onJitterCSV();
		}

		/**
		 * Generates a latency CSV report from the result data.
		 */
		void onLatencyCSV(final int rowIndex) {
			row(rowIndex).onLatencyCSV();
		}

		/**
		 * Generates a PDF report from the result data.
		 */
		void onPDF(final int rowIndex) {
			row(rowIndex).onPDF();
		}

		/**
		 * Saves a result.
		 */
		void onSave(final int rowIndex) {
			final var row = row(rowIndex);

			// Re-checks canSave, so a click on a disabled save cell does nothing. The row update
			// redraws the cell after a successful save.
			if (row.canSave()) {
				onSave.accept(row.result());
				fireTableRowUpdated(rowIndex);
			}
		}

		/**
		 * Launches a viewer for the data.
		 */
		void onView(final int rowIndex) {
			row(rowIndex).onView();
		}

		/**
		 * Called when table row's viewer is closed.
		 * Allows the table row to update buttons accordingly.
		 */
		void onViewClosed() {
			fireTableDataChanged();
		}
	}

	/**
	 * A custom table for this component.
	 */
	private static final class ResultsTable extends TCNTable {
		/**
		 * The java.io.Serializable version UID for serialization.
		 */
		private static final long serialVersionUID = 2809067677763983871L;

		/**
		 * The model relaying the data to and from display.
		 */
		private final ResultsModel model;

		private ResultsTable(final ResultsModel model) {
			super(model);
			this.model = model;
		}

		/**
		 * Gets the header name size for a column.
		 */
		private int getColumnHeaderWidth(final TableColumnModel columnModel, final int column) {
			final var tableColumn = columnModel.getColumn(column);
			TableCellRenderer renderer = tableColumn.getHeaderRenderer();
			if (renderer == null) {
				renderer = getTableHeader().getDefaultRenderer();
			}
			// A row of -1 asks the renderer to draw a header cell rather than a data cell.
			final var component = renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1, column);
			return component.getPreferredSize().width;
		}

		@Override
		protected void init() {
			super.init();

			// Binds each icon column, keyed by its Index, to its click handler in the model.
			// Handlers receive the clicked row index.
			configureIconColumn(
					Index.VIEW,
					model::onView,
					RI.of("svg24.launch"));

			configureIconColumn(
					Index.CSV_JITTER,
					model::onJitterCSV,
					RI.of("svg24.report"));

			configureIconColumn(
					Index.CSV_LATENCY,
					model::onLatencyCSV,
					RI.of("svg24.report"));

			configureIconColumn(
					Index.PDF,
					model::onPDF,
					RI.of("svg24.pdf"));

			configureIconColumn(
					Index.SAVE,
					model::onSave,
					RI.of("svg24.save"));

			configureIconColumn(
					Index.CLOSE,
					model::onClose,
					RI.of("svg24.close"));

			resizeHeight();
		}

		/**
		 * Resize column widths to their optimal values.
		 */
		private void resizeColumns() {
			final var cm = getColumnModel();

			// Column width is the widest of the header and every rendered cell, so each resize
			// costs columns × rows renderer calls.
			for (var column = 0; column < getColumnCount(); column++) {
				/* Minimum width is header name size. */
				var width = getColumnHeaderWidth(cm, column);

				/* Check the worst case for each row to determine column width. */
				for (var row = 0; row < getRowCount(); row++) {
					final var renderer = getCellRenderer(row, column);
					final var comp = prepareRenderer(renderer, row, column);
					width = Math.max(comp.getPreferredSize().width, width);
				}

				/* Apply the width setting to the column. */
				cm.getColumn(column).setPreferredWidth(width);
			}

			/* Add an arbitrary margin for certain button columns. */
			final var extraMargin = 10;

			/* Configure the exact width of the fixed-width columns. */
			configureExactWidth(Index.VIEW, extraMargin + getColumnHeaderWidth(cm, Index.VIEW.to()));
			// Fixed-width columns ignore their cell widths. For example, a 40-pixel header gives
			// 40 + 10 = 50 pixels.
			configureExactWidth(Index.RUN_COUNT, extraMargin + getColumnHeaderWidth(cm, Index.RUN_COUNT.to()));
			configureExactWidth(Index.CSV_JITTER, extraMargin + getColumnHeaderWidth(cm, Index.CSV_JITTER.to()));
			configureExactWidth(Index.CSV_LATENCY, extraMargin + getColumnHeaderWidth(cm, Index.CSV_LATENCY.to()));
			configureExactWidth(Index.PDF, extraMargin + getColumnHeaderWidth(cm, Index.PDF.to()));
			configureExactWidth(Index.SAVE, extraMargin + getColumnHeaderWidth(cm, Index.SAVE.to()));
			configureExactWidth(Index.CLOSE, extraMargin + getColumnHeaderWidth(cm, Index.CLOSE.to()));
		}

		/**
		 * Initializes the row height.
		 */
		private void resizeHeight() {
			setRowHeight(32);
		}
	}

	private final ApplicationEventPublisher publisher;
	private final DBFileManager dbFileManager;
	private final Env env;

	@Nullable
	private ResultsTable table = null;

	@Nullable
	private ResultsModel tableModel = null;

	public SimulatorResultsPanel(
			final ApplicationEventPublisher publisher,
			final Configuration configuration,
			final DBFileManager dbFileManager,
			final UI ui) {
		this.publisher = publisher;
		this.dbFileManager = dbFileManager;
		env = new Env(configuration, ui);
	}

	@Override
	public void afterPropertiesSet() {
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		tableModel = new ResultsModel(env, this::onRemove, dbFileManager::save);
		// The table exists from here on, so the componentResized listener below can dereference it
		// without a null check.
		table = TCNTable.setup(ResultsTable::new, tableModel);

		/* Add a listener to the TableModel to update the size of the table when necessary. */
		tableModel.addTableModelListener(e -> SwingUtilities.invokeLater(this::resizeTable));

		add(new JScrollPane(table), BorderLayout.CENTER);

		/* Add a listener to the Panel to resize the table when necessary. */
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				table.resizeColumns();
			}
		});
	}

	/**
	 * Adds a new DBResult to the table.
	 */
	@EventListener
	private void onEvent(final Events.DBResultAdded event) {
		// Results that arrive before afterPropertiesSet has built the model are dropped.
		if (tableModel != null) {
			tableModel.add(event.result());
		}
	}

	/**
	 * Closes all open model related resources.
	 */
	@EventListener
	@Order(Ordered.HIGHEST_PRECEDENCE)
	private void onEvent(final Events.Exit event) {
		if (tableModel != null) {
			tableModel.onExit();
		}
	}

	/**
	 * Removes one of the DBResults from the table.
	 */
	private void onRemove(final DBResult result) {
		// This only publishes the event. The row itself is removed by ResultsModel.onClose.
		publisher.publishEvent(new Events.DBResultRemoved(result));
	}

	/**
	 * Resizes the table.
	 */
	private void resizeTable() {
		if (table != null) {
			table.resizeHeight();
			table.resizeColumns();
		}
	}
}
