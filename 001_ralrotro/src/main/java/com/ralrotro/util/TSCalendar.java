package com.ralrotro.util;

import com.ralrotro.model.table.TSDefaultTableModel;
import com.ralrotro.util.datastructures.TSArrayList;
import com.ralrotro.util.datastructures.TSVector;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSSharedUtils;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Represents a dialog that performs visual date selection.
 *
 */
public class TSCalendar extends JDialog implements ChangeListener, ActionListener {

    /**
     * Initializes <code>TSCalendar</code> class with current date, no default date, default locale and time zone.
     *
     * @param owner Owner frame for this dialog.
     */
    public TSCalendar(Frame owner) {

        // DEFAULT_DATE is null, so the Default button of a dialog built this way clears the date.
        this(owner, new Date(), DEFAULT_DATE, Locale.getDefault(), TimeZone.getDefault(), true);
    }

    /**
     * Initializes <code>TSCalendar</code> class with default locale and time zone.
     *
     * @param owner      Owner frame for this dialog.
     * @param date       Specifies visible date.
     * @param timeVisible Specifies visibility of time selection.
     */
    public TSCalendar(Frame owner, Date date, Date defaultDate, boolean timeVisible) {

        this(owner, date, defaultDate, Locale.getDefault(), TimeZone.getDefault(), timeVisible);
    }

    /**
     * Initializes <code>TSCalendar</code> class with given date, locale and time zone.
     *
     * @param owner      Owner frame for this dialog.
     * @param date       Specifies visible date.
     * @param locale     Specifies locale which affects name of months and days.
     * @param timeZone   Specifies used time zone.
     * @param timeVisible Specifies visibility of time selection.
     */
    public TSCalendar(Frame owner, Date date, Date defaultDate, Locale locale, TimeZone timeZone, boolean timeVisible) {

        super(owner, TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Select_Date"), true);

        this.currentLocale = locale;
        this.currentTimezone = timeZone;
        this.localeSymbols = new DateFormatSymbols(locale);
        this.timeVisible = timeVisible;

        // Order matters. init creates the spinners that setDate writes to, and listeners are
        // attached only after the initial values are in place.
        init();

        setDate(date);
        setDefaultDate(defaultDate);

        initListeners();

        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Initializes UI listeners.
     */
    private void initListeners() {

        yearSpinner.addChangeListener(this);
        monthCombo.addActionListener(this);
        hourSpinner.addChangeListener(this);
        minuteSpinner.addChangeListener(this);
        secondSpinner.addChangeListener(this);
    }

    /**
     * Initializes visual components
     */
    private void init() {
		TSPResourceBundleWrapper labels = TSPResourceBundleWrapper.getSystemLabelBundle();
        JPanel panel = createComponentPanel(labels);
        JPanel okCancelPanel = createOkCancelPanel(labels);
        JPanel mainPanel = new JPanel(new GridBagLayout());

        mainPanel.add(panel, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 2, 0), 0, 0));
        mainPanel.add(new JSeparator(), new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 2, 0), 0, 0));
        mainPanel.add(createRestoreButton(labels), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(okCancelPanel, new GridBagConstraints(1, 2, 1, 1, 0.5, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        mainPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        add(mainPanel);
        // Index 1 is the OK button, because the panel holds glue, OK and Cancel in that order.
        // getRootPane() returns the dialog's root pane only after mainPanel has been added above.
        mainPanel.getRootPane().setDefaultButton((JButton)okCancelPanel.getComponent(1));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog is modal, so setVisible(true) in main blocks until OK, Cancel, Escape or
        // closing disposes the dialog.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    }

    /**
     * Creates componentPanel with all visual components except restore button and OK-cancel panel.
     *
     * @param labels The resource bundle for all label strings.
     * @return Created component panel.
     */
    private JPanel createComponentPanel(final TSPResourceBundleWrapper labels) {

        JPanel panel = new JPanel(new GridBagLayout());
        // The day table must exist before initTimePanel, which links the hour model to the table's
        // model.
        dayTable = createDayTable();
        JPanel topPanel = initTopPanel(labels);
        // The time panel is built even when it is not shown, because setDate and updateDate always
        // read and write the hour, minute and second spinners.
        JPanel timePanel = initTimePanel(labels);
        Border margin = new EmptyBorder(3, 6, 3, 6);

        panel.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 2, 0), 0, 0));
        panel.add(dayTable, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 2, 0), 0, 0));

        if (timeVisible) {
            panel.add(timePanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 2, 0), 0, 0));
            panel.setBorder(new CompoundBorder(new TitledBorder(labels.getStringSafely("Date_&_Time")), margin));
        }
        else {
            panel.setBorder(new CompoundBorder(new TitledBorder(labels.getStringSafely("Date")), margin));
        }

        return panel;
    }

    /**
     * Initializes panel with date fields and now button.
     *
     * @param labels The resource bundle for all label strings.
     * @return Created panel.
     */
    private JPanel initTopPanel(TSPResourceBundleWrapper labels) {

        JPanel panel = new JPanel(new GridBagLayout());
        URL imageURL = TSCalendar.class.getResource("date.png");
        JButton nowButton = new JButton(new ImageIcon(imageURL));
        nowButton.setToolTipText(labels.getStringSafely("Today"));
        nowButton.setFont(UIManager.getDefaults().getFont("Button.font"));
        nowButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                setDate(new Date());
            }
        });
        nowButton.setMargin(null);
        // getMonths() returns 13 entries for the Gregorian calendar, the last one empty, so only
        // the first 12 are taken.
        Vector<String> monthVector = new TSVector(12);

        for (int i = 0; i < 12; i++) {
            monthVector.add(localeSymbols.getMonths()[i]);
        }
        monthCombo = new JComboBox<>(monthVector);
        CyclingSpinnerListModel monthModel = new CyclingSpinnerListModel(monthVector.toArray());
        monthSpinner = new JSpinner(monthModel);
        monthSpinner.setEditor(new JLabel());
        monthSpinner.setBorder(null);
        monthSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // SpinnerListModel fires only when its value actually changes, which ends the
                // round trip between spinner and combo.
                monthCombo.setSelectedItem(monthSpinner.getValue());
            };
        });
        monthCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                monthSpinner.setValue(monthCombo.getSelectedItem());
            }

        });
        yearSpinner = new JSpinner();
        SpinnerNumberModel yearModel = new SpinnerNumberModel();

        // Only the minimum is set. The year has no upper bound and holds 0 until setDate runs.
        yearModel.setMinimum(0);
        yearSpinner.setModel(yearModel);
        // The pattern has no grouping separator, so a year shows as 2024 rather than 2,024.
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "####"));
        yearSpinner.setFont(UIManager.getDefaults().getFont("Spinner.font"));

        // Wide enough for seven digits in the spinner's font, and as tall as the month combo.
        Dimension dimension = new Dimension(getFontMetrics(yearSpinner.getFont()).stringWidth("9999999"),
                (int)monthCombo.getPreferredSize().getHeight());
        yearSpinner.setMinimumSize(dimension);
        yearSpinner.setPreferredSize(dimension);
        nowButton.setMinimumSize(new Dimension((int)monthCombo.getPreferredSize().getHeight(),
                (int)monthCombo.getPreferredSize().getHeight()));
        nowButton.setPreferredSize(new Dimension((int)monthCombo.getPreferredSize().getHeight(),
                (int)monthCombo.getPreferredSize().getHeight()));
        // Wrapping the month past December, or back before January, steps the year by one through
        // the linked model.
        monthModel.setLinkedModel(yearModel);
        panel.add(nowButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 2), 0, 0));
        panel.add(monthCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(monthSpinner, new GridBagConstraints(2, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2), 0, 0));
        panel.add(yearSpinner, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Initializes panel with time fields.
     *
     * @param labels The resource bundle for all label strings.
     * @return Created panel.
     */
    private JPanel initTimePanel(TSPResourceBundleWrapper labels) {

        JPanel timePanel = new JPanel();
        JLabel timeLabel = new JLabel(labels.getStringSafely("Time:"));

        timeLabel.setFont(UIManager.getDefaults().getFont("Label.font"));

        CyclingSpinnerNumberModel hourModel = new CyclingSpinnerNumberModel(0, 0, 23, 1);
        hourSpinner = new JSpinner(hourModel);
        hourSpinner.setEditor(new JSpinner.NumberEditor(hourSpinner, "00"));
        // Carries chain upward. Seconds wrapping past 59 step the minute, minutes step the hour,
        // and hours wrapping past 23 step the day model by one day. That step fires the model's
        // change event and reaches setDate.
        hourModel.setLinkedModel((CalendarTableModel)dayTable.getModel());
        hourSpinner.setFont(UIManager.getDefaults().getFont("Spinner.font"));
        hourSpinner.setMaximumSize(new Dimension(1, (int)hourSpinner.getPreferredSize().getHeight()));

        CyclingSpinnerNumberModel minuteModel = new CyclingSpinnerNumberModel(0, 0, 59, 1);
        minuteSpinner = new JSpinner(minuteModel);
        minuteSpinner.setEditor(new JSpinner.NumberEditor(minuteSpinner, "00"));
        minuteModel.setLinkedModel(hourModel);
        minuteSpinner.setFont(UIManager.getDefaults().getFont("Spinner.font"));
        minuteSpinner.setMaximumSize(hourSpinner.getPreferredSize());

        CyclingSpinnerNumberModel secondModel = new CyclingSpinnerNumberModel(0, 0, 59, 1);
        secondSpinner = new JSpinner(secondModel);
        secondSpinner.setEditor(new JSpinner.NumberEditor(secondSpinner, "00"));
        secondModel.setLinkedModel(minuteModel);
        secondSpinner.setFont(UIManager.getDefaults().getFont("Spinner.font"));
        secondSpinner.setMaximumSize(hourSpinner.getPreferredSize());
        timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.X_AXIS));
        timePanel.add(timeLabel);
        timePanel.add(Box.createHorizontalGlue());
        timePanel.add(hourSpinner);
        timePanel.add(minuteSpinner);
        timePanel.add(secondSpinner);

        return timePanel;
    }

    /**
     * Creates table for day display and selection.
     *
     * @return Created table.
     */
    private JTable createDayTable() {

        JTable dayTable = new JTable(7, 7) {

            private static final long serialVersionUID = -8619548497289769101L;

            public TableCellRenderer getCellRenderer(int row, int column) {

                return new DefaultTableCellRenderer() {

					private static final long serialVersionUID = 7941417473233142823L;

                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                            boolean hasFocus, int row, int column) {

                        CalendarModelValue calendarValue = (CalendarModelValue)value;
                        // A new label is made for each cell and made opaque, so the background
                        // chosen by cell type is painted.
                        JLabel label = new JLabel(calendarValue.getStringValue());
                        label.setFont(UIManager.getDefaults().getFont("Label.font"));

                        if (isSelected) {
                            label.setForeground(Color.WHITE);
                            label.setBackground(Color.BLACK);
                            label.setOpaque(true);
                        } else if (calendarValue.getType() == CalendarModelValue.HEADER_TYPE) {
                            label.setBackground(SystemColor.control);
                            label.setForeground(Color.BLACK);
                        } else if (calendarValue.getType() == CalendarModelValue.OTHER_MONTH_TYPE) {
                            label.setBackground(Color.WHITE);
                            label.setForeground(Color.LIGHT_GRAY);
                        } else {
                            label.setBackground(Color.WHITE);
                            label.setForeground(Color.BLACK);
                        }
                        label.setOpaque(true);
                        label.setBorder(new EmptyBorder(0, 3, 0, 0));

                        return label;
                    }
                };
            }

            // Row 0 holds the weekday headers and is ignored. Extending is forced off so only one
            // cell is ever selected. Clicking a day of a neighbouring month moves the whole view
            // to that month through setDate.
            @Override
            public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

                if (rowIndex != 0) {
                    super.changeSelection(rowIndex, columnIndex, toggle, false);
                    CalendarModelValue calValue = (CalendarModelValue)getValueAt(rowIndex, columnIndex);

                    setDate(calValue.getDate());
                }
            }

            // The result always follows the model's current day, so clearSelection does not change
            // what this reports.
            @Override
            public int getSelectedRow() {

                int returnRow = -1;
                CalendarTableModel model = (CalendarTableModel)getModel();

                if (model != null) {
                    returnRow = model.getCurrentDateRow();
                }

                return returnRow;
            }

            @Override
            public int getSelectedColumn() {

                int returnCol = -1;
                CalendarTableModel model = (CalendarTableModel)getModel();

                if (model != null) {
                    returnCol = model.getCurrentDateCol();
                }

                return returnCol;
            }
        };
        // JTable normally takes Tab for moving between cells. Adding Tab and Shift+Tab to the
        // traversal keys makes them move focus out of the table instead.
        Set<AWTKeyStroke> focusTraversalSet = new HashSet<AWTKeyStroke>(dayTable.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        focusTraversalSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        dayTable.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, focusTraversalSet);
        focusTraversalSet = new HashSet<AWTKeyStroke>(dayTable.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        focusTraversalSet.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
        dayTable.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, focusTraversalSet);
        dayTable.setIntercellSpacing(new Dimension(0, 0));
        dayTable.setColumnSelectionAllowed(false);
        dayTable.setRowSelectionAllowed(false);
        dayTable.setCellSelectionEnabled(true);
        CalendarTableModel dayModel = new CalendarTableModel(new GregorianCalendar());
        dayTable.setModel(dayModel);
        // Reached when setValue runs, for instance through the hour spinner's carry. setDate then
        // refreshes every field from the new day.
        dayModel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                CalendarTableModel model = (CalendarTableModel)e.getSource();
                setDate(model.getCurrentCalendar().getTime());
            }
        });
        dayTable.setBorder(new LineBorder(SystemColor.controlShadow));
        dayTable.setRowHeight(getFontMetrics(dayTable.getFont()).getHeight() + 2);

        int maxWidth = 0;

        // The headers come from CalendarTableModel.getColumnName because setModel rebuilt the
        // columns. Each column is capped at the widest short weekday name plus 10 pixels.
        for (int i = 0; i < 7; i++) {
            String header = (String)dayTable.getColumnModel().getColumn(i).getHeaderValue();
            int width = getFontMetrics(dayTable.getFont()).stringWidth(header);

            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        for (int i = 0; i < 7; i++) {
            dayTable.getColumnModel().getColumn(i).setMaxWidth(maxWidth + 10);
        }

        return dayTable;
    }

    /**
     * Creates OK-Cancel panel
     *
     * @param labels The resource bundle for all label strings.
     * @return Created panel.
     */
    private JPanel createOkCancelPanel(TSPResourceBundleWrapper labels) {

        JPanel okCancelPanel = new JPanel();
        JButton cancelButton = new JButton(labels.getStringSafely("Cancel"));
        cancelButton.setFont(UIManager.getDefaults().getFont("Button.font"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                selectionState = CANCEL;
                dispose();
            }
        });
        JButton okButton = new JButton(labels.getStringSafely("OK"));
        okButton.setFont(UIManager.getDefaults().getFont("Button.font"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                selectionState = OK;
                dispose();
            }
        });

        BoxLayout layout = new BoxLayout(okCancelPanel, BoxLayout.X_AXIS);
        okCancelPanel.setLayout(layout);
        okCancelPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
        okCancelPanel.add(Box.createHorizontalGlue());
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);

        return okCancelPanel;
    }

    /**
     * Creates restore button.
     *
     * @param labels The resource bundle for all label strings.
     * @return Created button.
     */
    private JButton createRestoreButton(TSPResourceBundleWrapper labels) {

        JButton restoreButton = new JButton(labels.getStringSafely("Default"));
        restoreButton.setFont(UIManager.getDefaults().getFont("Button.font"));
        restoreButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // A null default date, as with DEFAULT_DATE, clears the fields through
                // setEmptyDate.
                setDate(defaultDate);
            }
        });

        return restoreButton;
    }

    /**
     * Sets shown date
     *
     * @param date Date to set.
     */
    public void setDate(Date date) {

        // Setting the spinners and the combo below fires stateChanged and actionPerformed on this
        // dialog. With the flag off those calls skip updateDate, which would otherwise call back
        // into setDate and read half-updated fields.
        isUpdateEnabled = false;

        if (date != null) {
            Calendar cal = new GregorianCalendar(currentTimezone, currentLocale);
            cal.setTime(date);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);

            this.yearSpinner.setValue(year);
            // The name must equal an entry in the spinner's list, which holds the same getMonths()
            // strings, or SpinnerListModel rejects it. Calendar.MONTH is 0-based and matches the
            // array index.
            this.monthSpinner.setValue(localeSymbols.getMonths()[month]);
            setDay(cal);
            this.hourSpinner.setValue(hour);
            this.minuteSpinner.setValue(minute);
            this.secondSpinner.setValue(second);
            // After clearText the field may show empty text while the value is unchanged. Setting
            // an equal value fires nothing, so the text is rewritten from the current value here.
            showText(this.yearSpinner);
            showText(this.hourSpinner);
            showText(this.minuteSpinner);
            showText(this.secondSpinner);
        } else {
            setEmptyDate();
        }
        isUpdateEnabled = true;
        // This is null after an empty date, so getSelectedDate then returns null.
        selectedDate = date;
    }

    /**
     * Sets empty display date.
     */
    private void setEmptyDate() {

        this.hourSpinner.setValue(0);
        this.minuteSpinner.setValue(0);
        this.secondSpinner.setValue(0);
        this.monthSpinner.setValue(localeSymbols.getMonths()[0]);
        clearText(this.yearSpinner);
        clearText(this.hourSpinner);
        clearText(this.minuteSpinner);
        clearText(this.secondSpinner);
        // With no date the table shows January of the current year, with the selection cleared.
        GregorianCalendar emptyCal = new GregorianCalendar(currentTimezone, currentLocale);
        emptyCal.set(emptyCal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        setDay(emptyCal);
        this.dayTable.clearSelection();
    }

    /**
     * Clears value in spinner text field.
     *
     * @param spinner Spinner to modify.
     */
    private void clearText(JSpinner spinner) {

        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setText("");
    }

    /**
     * Hack used for value reassignment. Reformats current text field.
     *
     * @param spinner Spinner to modify.
     */
    private void showText(JSpinner spinner) {

        String text;
        JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor)spinner.getEditor();

        if (spinnerEditor instanceof JSpinner.NumberEditor) {
            text = ((JSpinner.NumberEditor)spinnerEditor).getFormat().format(spinnerEditor.getTextField().getValue());
        } else {
            text = spinnerEditor.getTextField().getValue().toString();
        }
        spinnerEditor.getTextField().setText(text);
    }

    /**
     * Sets day to dayTable by its calendar
     *
     * @param cal Represents selected day.
     */
    private void setDay(Calendar cal) {

        CalendarTableModel tableModel = (CalendarTableModel)this.dayTable.getModel();
        tableModel.setCalendar(cal);
        // Row and column selection are set separately because cell selection is enabled; together
        // they select the single day cell.
        dayTable.setRowSelectionInterval(tableModel.getCurrentDateRow(), tableModel.getCurrentDateRow());
        dayTable.getColumnModel().getSelectionModel().setSelectionInterval(tableModel.getCurrentDateCol(),
                tableModel.getCurrentDateCol());
    }

    /**
     * Updates the date from UI fields. Calendar is selected and set again.
     * EventListeners fire updateDate() method thus focusing for modified field can be lost.
     */
    public void updateDate() {

        GregorianCalendar calendar = new GregorianCalendar(currentTimezone, currentLocale);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The spinner models hold Integer values, so these casts match what setDate puts in.
        calendar.set(Calendar.YEAR, ((Integer)yearSpinner.getValue()).intValue());
        calendar.set(Calendar.MONTH, monthCombo.getSelectedIndex());

        // getSelectedRow and getSelectedColumn are overridden to return the model's current cell.
        // This therefore reads the day last set through setDay, not the table's selection model.
        CalendarModelValue selectedCell = (CalendarModelValue)dayTable.getValueAt(dayTable.getSelectedRow(), dayTable.getSelectedColumn());

        int day = selectedCell.getCalendar().get(Calendar.DAY_OF_MONTH);
        int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The day is capped at maxday, so a day of 31 with maxday 30 becomes 30.
        if (day > maxday) {
            calendar.set(Calendar.DAY_OF_MONTH, maxday);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        calendar.set(Calendar.HOUR_OF_DAY, ((Integer)hourSpinner.getValue()).intValue());
        calendar.set(Calendar.MINUTE, ((Integer)minuteSpinner.getValue()).intValue());
        calendar.set(Calendar.SECOND, ((Integer)secondSpinner.getValue()).intValue());
        setDate(calendar.getTime());
        selectedDate = calendar.getTime();
    }

    /**
     * This is called from the JDialog constructor before this class's field initializers run, so
     * building the Escape binding must not depend on instance fields.
     */
    @Override
    protected JRootPane createRootPane() {

        ActionListener actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {

                onEscape();
            }
        };
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    /**
     * Specifies action to be done when ESC key pressed.
     */
    protected void onEscape() {

        dispose();
    }

    public void stateChanged(ChangeEvent e) {

        if (isUpdateEnabled) {
            updateDate();
        }
    }

    public void actionPerformed(ActionEvent e) {

        if (isUpdateEnabled) {
            updateDate();
        }
    }

    /**
     * Returns currently selected date.
     *
     * @return Selected date.
     */
    public Date getSelectedDate() {

        return selectedDate;
    }

    /**
     * Returns how exactly the selection was done.
     *
     * @return Either OK or CANCEL.
     */
    public int getSelection() {

        return selectionState;
    }

    /**
     * Sets default date for restore purpose.
     *
     * @param defaultDate Specifies the default date.
     */
    public void setDefaultDate(Date defaultDate) {

        this.defaultDate = defaultDate;

    }

    /**
     * Simply runs calendar.
     *
     * @param args Not used here.
     */
    @SuppressWarnings("synthetic-access")
    public static void main(String[] args) {

        TSCalendar calendar = new TSCalendar(null, new Date(), DEFAULT_DATE, Locale.getDefault(), TimeZone.getTimeZone("EET"), true);
        calendar.setVisible(true);

        if (calendar.getSelection() == OK) {
            TSLogger.debug(TSCalendar.class, String.valueOf(calendar.getSelectedDate()));
        } else {//selection:cancel
            TSLogger.debug(TSCalendar.class, "No selection");
        }
        TSSystem.exit(0);
    }

    /**
     * Model for calendar table.
     *
     */
    @SuppressWarnings("deprecation")
    private class CalendarTableModel extends TSDefaultTableModel implements SpinnerModel {


        /**
         * <code>serialVersionUID</code> long.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Initializes CalendarTableModel with given calendar.
         *
         * @param cal Calendar to be modeled.
         */
        public CalendarTableModel(Calendar cal) {

            setCalendar(cal);
        }

        /**
         * Performs row and column initialization.
         *
         * @param cal Calendar to set.
         */
        private void setCalendar(Calendar cal) {

            currentCalendar = cal;
            // Calendar.SUNDAY is 1, so offset is 0 for Sunday-first weeks and 1 for Monday-first
            // weeks.
            int offset = getFirstDayOfWeek() - 1;

            for (int i = 0; i < 7; i++) {
                // getShortWeekdays() is indexed by the Calendar constants 1 to 7, with index 0
                // unused, hence the + 1. With Monday first (offset 1), column 0 maps to index 2,
                // Monday, and column 6 maps to (6 + 1) % 7 + 1 = 1, Sunday.
                CalendarModelValue value = new CalendarModelValue(localeSymbols.getShortWeekdays()[(i + offset) % 7 + 1], null);
                value.setType(CalendarModelValue.HEADER_TYPE);
                cellValues[0][i] = value;
            }
            GregorianCalendar caldr = new GregorianCalendar(currentTimezone, currentLocale);
            caldr.setTime(cal.getTime());
            caldr.set(Calendar.DATE, 1);

            int delta = caldr.get(Calendar.DAY_OF_WEEK);
            // Steps back from the 1st to the start of its week, by a value from -6 to 0. The -13
            // keeps the dividend negative for Java's sign-keeping %, and is congruent to 1 modulo
            // 7. Example: Sunday-first (offset 0) and a month starting on Wednesday (delta 4) give
            // (-4 + 0 - 13) % 7 = -3. Monday-first (offset 1) and a month starting on Sunday
            // (delta 1) give -13 % 7 = -6.
            caldr.add(Calendar.DAY_OF_YEAR, (-delta + offset - 13) % 7);

            // Six weeks of seven days (42 cells) cover any month: at most 6 leading days plus 31
            // days makes 37.
            for (int row = 0; row < 6; row++) {

                for (int col = 0; col < 7; col++) {
                    CalendarModelValue value = new CalendarModelValue(String.valueOf(caldr.get(Calendar.DAY_OF_MONTH)), caldr.getTime());

                    if (caldr.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
                        value.setType(CalendarModelValue.OTHER_MONTH_TYPE);
                    } else {
                        value.setType(CalendarModelValue.CURRENT_MONTH_TYPE);

                        // The month has already matched, so the day of year identifies the
                        // selected day. currentRow ranges from 1 to 6, since row 0 is the header.
                        if (caldr.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                            currentRow = row + 1;
                            currentCol = col;
                        }
                    }
                    cellValues[row + 1][col] = value;
                    caldr.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            fireTableDataChanged();
        }

        /**
         * Returns first day of week depending on locale.
         *
         * @return First day of week as an integer.
         */
        private int getFirstDayOfWeek() {

            int result;

            if (TSSharedUtils.equal("lv", currentLocale.getLanguage())) { // latvian
                result = Calendar.MONDAY;
            } else {
                result = currentCalendar.getFirstDayOfWeek();
            }

            return result;
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#getRowCount()
         */
        @Override
        public int getRowCount() {

            return 7;
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {

            return 7;
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int col) {

            int offset = getFirstDayOfWeek() - 1;
            // Uses the same mapping as the header row built in setCalendar, so column titles and
            // day cells agree.
            return localeSymbols.getShortWeekdays()[(col + offset) % 7 + 1];
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#getColumnClass(int)
         */
        @Override
        public Class<CalendarModelValue> getColumnClass(int col) {

            return CalendarModelValue.class;
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#isCellEditable(int, int)
         */
        @Override
        public boolean isCellEditable(int row, int col) {

            return false;
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int row, int col) {

            return cellValues[row][col];
        }

        /* (non-Javadoc)
         * @see com.ralrotro.model.table.TSDefaultTableModel#setValueAt(java.lang.Object, int, int)
         */
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // this method does nothing because cells can not be edited anyway

        }

        public Object getValue() {

            return currentCalendar;
        }

        public void setValue(Object value) {

            if (value instanceof Calendar) {
                Calendar calnd = (Calendar)value;
                setCalendar(calnd);
            }
            // Fires even when the value is not a Calendar and the model is unchanged.
            fireChangeEvent(new ChangeEvent(this));
        }

        public Object getNextValue() {

            // Cloned so that asking for the next value does not move the model itself.
            Calendar calendar = (Calendar)currentCalendar.clone();
            calendar.add(Calendar.DAY_OF_YEAR, 1);

            return calendar;
        }

        public Object getPreviousValue() {

            Calendar calendar = (Calendar)currentCalendar.clone();
            calendar.add(Calendar.DAY_OF_YEAR, -1);

            return calendar;
        }

        public void addChangeListener(ChangeListener listener) {

            propertyChangeListeners.add(listener);
        }

        public void removeChangeListener(ChangeListener listener) {

            propertyChangeListeners.remove(listener);
        }

        /**
         * Module for dispatching property change notifications.
         *
         * @param event Event we want to be fired.
         */
        public void fireChangeEvent(ChangeEvent event) {

            for (ChangeListener current: propertyChangeListeners) {
                ChangeListener changeListener = current;
                changeListener.stateChanged(event);
            }
        }

        /**
         * Gets the currentCalendar
         *
         * @return the currentCalendar
         */
        public Calendar getCurrentCalendar() {

            return currentCalendar;
        }

        /**
         * Accesses the column in which the selected date lies.
         *
         * @return The selected date's column.
         */
        public int getCurrentDateCol() {

            return this.currentCol;
        }

        /**
         * Accesses the row in which the selected date lies.
         *
         * @return The selected date's row.
         */
        public int getCurrentDateRow() {

            return this.currentRow;
        }

        /*
         * Variables
         */
	    /**
         * This class' property change listeners.
         */
        List<ChangeListener> propertyChangeListeners = new TSArrayList<ChangeListener>(1);
        Object[][] cellValues = new Object[7][7]; // header row plus 6 week rows, 7 days each
        int currentRow;
        int currentCol;
        Calendar currentCalendar;
    }

    /**
     * Each calendar cell has a separate type, which indicates how it should be handled by cell renderer.
     */
    class CalendarModelValue {

        /**
         * Indicates 1st row or column which presents week day names and is different from other cells
         */
        public static final int HEADER_TYPE = 0;

        /**
         * Indicates that the date to which this cell corresponds lies in the same month that is selected by
         * month and year spinners.
         */
        public static final int CURRENT_MONTH_TYPE = 1;

        /**
         * Indicates that the date to which this cell corresponds lies in the different than the selected month.
         */
        public static final int OTHER_MONTH_TYPE = 2;

        /**
         * Initializes CalendarModelValue with given String representation and Date to be modeled.
         *
         * @param stringValue Text shown in the cell.
         * @param date Selected date to set.
         */
        public CalendarModelValue(String stringValue, Date date) {

            this.stringValue = stringValue;
            this.date = date;
        }

        /**
         * Sets the type of this value. Each value can have one fo following types: HEADER_TYPE,
         * CURRENT_MONTH_TYPE or OTHER_MONTH_TYPE.
         *
         * @param type The type to set.
         */
        public void setType(int type) {

            this.type = type;
        }

        /**
         * Returns type of this value.
         *
         * @return This value's type, an integer.
         */
        public int getType() {

            return type;
        }

        /**
         * Returns date represented.
         *
         * @return This date or null if date is not set.
         */
        public Date getDate() {

            return date;
        }

        public Calendar getCalendar() {

            // Header cells carry a null date, so this is meant only for day cells.
            GregorianCalendar cal = new GregorianCalendar(currentTimezone, currentLocale);
            cal.setTime(this.date);

            return cal;
        }

        /**
         * Returns the value's String representation.
         *
         * @return String Representation of the value.
         */
        public String getStringValue() {

            return stringValue;
        }

        int type;
        private Date date;
        private String stringValue;
    }

    /**
     * Spin Model used to restrict returned values.
     *
     */
    static class CyclingSpinnerListModel extends SpinnerListModel {


        /**
         * <code>serialVersionUID</code> long.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Init CyclingSpinnerListModel with given values array.
         *
         * @param values Array of available values.
         */
        public CyclingSpinnerListModel(Object[] values) {

            super(values);
            // The superclass constructor rejects an empty array, so values[0] always exists here.
            firstValue = values[0];
            lastValue = values[values.length - 1];
        }

        /**
         * Sets model to use in combination.
         *
         * @param model Represents linked model.
         */
        public void setLinkedModel(SpinnerModel model) {

            // May stay null, in which case wrapping carries into nothing.
            this.linkedModel = model;
        }

        /**
         * Returns value succeeding current value.
         */
        @Override
        public Object getNextValue() {

            Object value = super.getNextValue();

            // The superclass returns null past the last element. That is the wrap point: the first
            // value is returned, and the linked model, if any, is stepped forward first.
            if (value == null) {
                value = firstValue;

                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getNextValue());
                }
            }

            return value;
        }

        /**
         * Returns value preceding current value.
         */
        @Override
        public Object getPreviousValue() {

            Object value = super.getPreviousValue();

            if (value == null) {
                value = lastValue;

                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getPreviousValue());
                }
            }

            return value;
        }

        Object firstValue;
        Object lastValue;
        SpinnerModel linkedModel;
    }

    /**
     * Spin Number Model used to determine limit of returned values.
     *
     */
    static class CyclingSpinnerNumberModel extends SpinnerNumberModel {


        /**
         * <code>serialVersionUID</code> long.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Init CyclingSpinnerNumberModel with given value, minimum, maximum and step size.
         *
         * @param value    Initial value.
         * @param minimum  Minimum available value.
         * @param maximum  Maximum available value.
         * @param stepSize Step size.
         */
        public CyclingSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {

            super(value, minimum, maximum, stepSize);
        }

        /**
         * Sets model to use in combination.
         *
         * @param model Represents linked model.
         */
        public void setLinkedModel(SpinnerModel model) {

            this.linkedModel = model;
        }

        @Override
        public Object getNextValue() {

            Object value = super.getNextValue();

            // SpinnerNumberModel returns null beyond its maximum. This wraps to the minimum and
            // carries into the linked model. The carry happens while the next value is computed,
            // before this spinner's own value changes.
            if (value == null) {
                value = getMinimum();

                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getNextValue());
                }
            }

            return value;
        }

        @Override
        public Object getPreviousValue() {

            Object value = super.getPreviousValue();

            if (value == null) {
                value = getMaximum();

                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getPreviousValue());
                }
            }

            return value;
        }

        SpinnerModel linkedModel;
    }

    /**
     * The constructor overwrites this value. The initializer runs after the superclass constructor
     * and before the constructor body.
     */
    private Locale currentLocale = Locale.getDefault();
    private JSpinner yearSpinner;
    private JComboBox<String> monthCombo;
    private JTable dayTable;
    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;
    private Date selectedDate;
    private JSpinner monthSpinner;
    private DateFormatSymbols localeSymbols;
    private boolean isUpdateEnabled;
    /**
     * Stays CANCEL unless OK is pressed, so closing by the window button or by Escape reads as a
     * cancel.
     */
    private int selectionState = CANCEL;
    private TimeZone currentTimezone;
    private boolean timeVisible;
    private Date defaultDate;

    private static final Date DEFAULT_DATE = null;

    public static final int OK = 1;
    public static final int CANCEL = 2;
    private static final long serialVersionUID = 1L;
}
