/*
 * Builds a results overview: a grid of simulation metadata sits on top, and below it a vertical
 * split holds a message table and a watchdog table. Messages are read from the database once, in
 * the constructor. Watchdog results arrive later through accept, which fills the watchdog model
 * and enables its title, disabled until then. The watchdog model holds the chart configuration, so
 * the status renderer can get both a row's OK flag and the colors from that one model.
 */
package com.talderex.simulator.results;

import com.talderex.base.ChartConfiguration;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.database.DBI;
import com.talderex.database.DBOMessage;
import com.talderex.database.DBOMetaData;
import com.talderex.database.RunID;
import com.talderex.ui.UIFactory;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;
import com.talderex.ui.table.TCR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.miginfocom.swing.MigLayout;

final class OverviewPanel extends JPanel {
    private static final long serialVersionUID = 6059203042475122339L;

    private static final class MessagesTableModel extends TCNTableModel<MessagesTableModel.Row> {
        private static final long serialVersionUID = -7244147288046551861L;

        private static final class Row extends TCNRow {
            private final RI type;
            private final String text;
            
            /**
             * A message type without an entry here gives a null icon for its row.
             */
            private static final Map<DBOMessage.Type, RI> TYPES = Map.of(DBOMessage.Type.WARNING, RI.of("svg18.info.warning"),
                    DBOMessage.Type.INFO, RI.of("svg18.info.information"));
            
            private Row(DBOMessage message) {
                this.type = TYPES.get(message.type());
                this.text = message.text();
            }
            
            public final RI type() { 
                return this.type; 
            }

            public final String text() { 
                return this.text; 
            }
            
        }
        
        private static final class Columns extends TCNColumns<Row>{

            private Columns() {
                // The first column shows the type icon through an icon renderer. The second shows
                // the text and gets no header label.
                this.addIcon().getter(Row::type).tcr(TCR.createIcon());
                this.add(String.class, Row::text);
            }
            
        }
        
        private MessagesTableModel(List<Row> rows) {
            super(rows, new Columns());
        }
        
        /**
         * Rows keep the collection's iteration order, and toList gives an unmodifiable list.
         */
        static MessagesTableModel of(Collection<DBOMessage> messages) {
            return new MessagesTableModel(messages.stream().map(Row::new).toList());
        }
    }

    private static final class MessageTable extends TCNTable {
        private static final long serialVersionUID = 3191928410120883375L;

        private MessageTable(MessagesTableModel model) {
            super(model);
        }
        
        static MessageTable of(MessagesTableModel model) {
            MessageTable table = new MessageTable(model);
            table.init();
            return table;
        }
    }

    private static final class WatchdogTableModel extends TCNTableModel<WatchdogTableModel.Row> {
        private static final long serialVersionUID = -6894982966768280622L;
        
        /**
         * Each ordinal is a column index, so this order must match the order in which Columns adds
         * columns. Otherwise the renderer's STATE check and the setCellRenderer targets point at
         * the wrong columns.
         */
        private enum Index implements CI {
            STATE,
            TYPE,
            RESOURCE,
            WATCHDOG_LOWER_LIMIT,  
            WATCHDOG_UPPER_LIMIT,
            RESULT;
            
            @Override
            public int to() {
                return this.ordinal();
            }
        }
        
        private static final class Columns extends TCNColumns<Row> {
                        
            private Columns() {
                // state column without header, colored by the status renderer
                this.add(String.class);
                this.add(String.class, RS.of("table.overview.watchdog_result.column.type.label"), Row::type);
                this.add(String.class, RS.of("table.overview.watchdog_result.column.resource.label"), Row::resourceID);
                this.add(String.class, RS.of("table.overview.watchdog_result.column.limit_lower.label"), Row::watchdogLower);
                this.add(String.class, RS.of("table.overview.watchdog_result.column.limit_upper.label"), Row::watchdogUpper);
                this.add(String.class, RS.of("table.overview.watchdog_result.column.result.label"), Row::result);
            }
        }

        /**
         * Wraps one WatchdogResult and hands each column getter through to it. isOK is read only
         * by the status renderer.
         */
        private static final class Row extends TCNRow {
            private final WatchdogResult watchdogResult;
            
            private boolean isOK() { 
                return this.watchdogResult.isOK(); 
            }

            private String result() { 
                return watchdogResult.result(); 
            }

            private String resourceID() { 
                return watchdogResult.resourceID(); 
            }

            private String type() { 
                return watchdogResult.type(); 
            }
            
            private String watchdogLower() {
                return watchdogResult.watchdogLower();
            }
            
            private String watchdogUpper() {
                return this.watchdogResult.watchdogUpper();
            }
            
            public Row(WatchdogResult watchdogResult) {
                super();
                this.watchdogResult = watchdogResult;
            }
        }
        
        /**
         * Kept in the model so that the renderer, which holds only the model, can get the OK and
         * NOK colors.
         */
        private final ChartConfiguration chartConfiguration;
        
        private WatchdogTableModel(ChartConfiguration chartConfiguration) {
            // Starts with no rows until setData is called.
            super(List.of(), new Columns());
            this.chartConfiguration = chartConfiguration;
        }

        /**
         * Replaces all rows. Stream.sorted() uses natural ordering, so WatchdogResult must be
         * Comparable or the sort throws ClassCastException.
         */
        void setData(Collection<WatchdogResult> results) {
            this.setRows(results.stream().sorted().map(Row::new));
        }
        
        public final ChartConfiguration chartConfiguration() {
            return this.chartConfiguration;
        }
    }

    private static final class WatchdogTable extends TCNTable {
        private static final long serialVersionUID = -2215226177601826752L;
        
        private final WatchdogTableModel model;
        
        private static final class StatusRenderer extends DefaultTableCellRenderer {
            private static final long serialVersionUID = 2132028192687018763L;
            
            private final WatchdogTableModel model;
            
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int rowIndex, int columnIndex) {
                // Passing false for selection and focus stops the selection highlight from hiding
                // the status color.
                Component component = super.getTableCellRendererComponent(table, value, false, false, rowIndex, columnIndex);
                // The color is chosen per row: an OK row gets watchdogOKColor and any other row
                // gets watchdogNOKColor.
                Color color = this.model.row(rowIndex).isOK() 
                        ? this.model.chartConfiguration().watchdogOKColor() 
                        : this.model.chartConfiguration().watchdogNOKColor();
                // The header-less state cell gets a colored background. The result cell, the only
                // other column with this renderer, gets colored text.
                if(columnIndex == WatchdogTableModel.Index.STATE.to()) {
                    component.setBackground(color);
                } else {
                    component.setForeground(color);
                }
                
                return component;
            }
            
            public StatusRenderer(WatchdogTableModel model) {
                this.model = model;
            }
            
        }
        
        WatchdogTable(WatchdogTableModel model) {
            super(model);
            this.model = model;
        }
        
        @Override
        protected void init() {
            super.init();
            // Only STATE and RESULT get the status renderer. The other columns keep the table's
            // default rendering.
            this.setCellRenderer(WatchdogTableModel.Index.STATE, new StatusRenderer(this.model));
            this.setCellRenderer(WatchdogTableModel.Index.RESULT, new StatusRenderer(this.model));
            this.configureExactIconWidth(WatchdogTableModel.Index.STATE);
        }
        
        /**
         * init reads this.model, which is set only after super(model) returns, so init must run
         * after construction, and this factory makes sure it does.
         */
        static WatchdogTable of(WatchdogTableModel dm) {
            WatchdogTable table = new WatchdogTable(dm);
            table.init();
            return table;
        }
        
    }

    private final WatchdogTableModel watchdogTableModel;
    
    private final JLabel watchdogTitle;

    /**
     * Loads metadata and messages from db right away. The watchdog table starts empty.
     */
    OverviewPanel(ChartConfiguration chartConfiguration, DBI db) {
        super(new BorderLayout(0, 0));
        
        this.watchdogTableModel = new WatchdogTableModel(chartConfiguration);
        
        this.watchdogTitle = UIFactory.createLabel(RS.of("table.overview.watchdog_result.title"));
        
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.add(createInfoPanel(db.metaData()), BorderLayout.PAGE_START);

        JLabel messageTitle = UIFactory.createLabel(RS.of("table.overview.message.title"));
        
        // The message list is read once here and is never refreshed by this panel.
        JPanel messagePanel = createTablePanel(MessageTable.of(MessagesTableModel.of(db.messages(RunID.of()))), messageTitle);
        
        JPanel watchdogPanel = createTablePanel(WatchdogTable.of(this.watchdogTableModel), this.watchdogTitle);
        // Stays disabled until accept delivers results, which marks the empty watchdog table as
        // not yet filled.
        this.watchdogTitle.setEnabled(false);
        JSplitPane tablePanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, messagePanel, watchdogPanel);
        
        this.add(tablePanel, BorderLayout.CENTER);
    }
    
    /**
     * Each call replaces the whole watchdog table with the new, sorted results and enables the
     * title. Repeated calls simply refresh it.
     */
    void accept(Collection<WatchdogResult> results) {
        this.watchdogTableModel.setData(results);
        this.watchdogTitle.setEnabled(true);
    }
    
    private static JPanel createInfoPanel(DBOMetaData metaData) {
        // Start and end times are shown to the millisecond.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

        // With "wrap 2", each label and value pair fills one row, and the second column grows to
        // take the spare width.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow]"));

        panel.add(UIFactory.createLabel(RS.of("result.overview.label.started.text")));
        panel.add(new JLabel(metaData.simulationStartTime().format(formatter)));

        panel.add(UIFactory.createLabel(RS.of("result.overview.label.ended.text")));
        panel.add(new JLabel(metaData.simulationEndTime().format(formatter)));

        panel.add(UIFactory.createLabel(RS.of("result.overview.label.simulated_time.text")));
        // %f prints six decimals in the default locale, so 12.5 shows as "12.500000 s".
        panel.add(new JLabel(String.format("%f s", metaData.elapsedTime())));

        // Only this label gets a tooltip, taken from the same resource bundle keys.
        JLabel runsLabel = UIFactory.createLabel(RS.of("result.overview.label.runs.text"));
        runsLabel.setToolTipText(RS.to("result.overview.label.runs.tooltip"));
        
        panel.add(runsLabel);
        panel.add(new JLabel(Integer.toString(metaData.runCount())));
        
        return panel;
    }

    /**
     * Puts the title above the table's scroll pane. It is shared by the message table and the
     * watchdog table.
     */
    private static JPanel createTablePanel(TCNTable table, JLabel title) {
        JPanel panel = new JPanel(new BorderLayout());
        
        panel.add(title, BorderLayout.PAGE_START);
        panel.add(table.createScrollPane(5), BorderLayout.CENTER);
        return panel;
    }
    
}
