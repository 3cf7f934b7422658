/*
 * Shows a row of chart thumbnails and, below it, the full chart panel of whichever thumbnail is
 * selected; a larger chart pops up after the pointer rests over a thumbnail. addChart wraps each
 * frame name, chart, chart panel and thumbnail image into a list entry, and the cell renderer
 * draws the image above the name. A selection change is handed to onListSelection on a later
 * event-queue pass, which moves the stored chart panel into the detail area. Pointer moves go from
 * the rollover list through itemExited and itemEntered to the popup timer. These share hoverItem,
 * popupItem and popupWindow to decide whether to build, move or dispose the popup.
 */
package com.talderex.simulator.chart;

import com.talderex.ui.PopupWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public final class TimingPanel extends JPanel {
    private static final long serialVersionUID = -3134218026365547501L;
    
    /**
     * List entry whose identity is its frame name alone: compareTo, equals and hashCode all use
     * only frameName, so two entries with the same name are equal even when their charts differ.
     */
    private static final class ListObject implements Comparable<ListObject> {
        @NonNls
        private final String frameName;
        private final JFreeChart chart;
        private final ChartPanel chartPanel;
        private final BufferedImage image;
        
        @Override
        public int compareTo(ListObject o) {
            return frameName.compareTo(o.frameName);
        }

        @Override
        public boolean equals(Object obj) {
            return (this == obj || ((obj instanceof ListObject) && frameName.equals(((ListObject)obj).frameName)));
        }

        @Override
        public int hashCode() {
            return frameName.hashCode();
        }
        
        public String toString() {
            return frameName;
        }

        private ListObject(String frameName, JFreeChart chart, ChartPanel chartPanel, BufferedImage image) {
            this.frameName = frameName;
            this.chart = chart;
            this.chartPanel = chartPanel;
            this.image = image;
        }

        public final String frameName() {
            return frameName;
        }

        public final JFreeChart chart() {
            return this.chart;
        }

        public final ChartPanel chartPanel() {
            return this.chartPanel;
        }

        public final BufferedImage image() {
            return image;
        }
    }
    
    /**
     * Builds a fresh panel on every call, with the thumbnail in MigLayout cell 0 0 and the frame
     * name under it in cell 0 1.
     */
    private static class ListObjectCellRenderer implements ListCellRenderer<ListObject> {
        @Override
        public Component getListCellRendererComponent(JList<? extends ListObject> list,
                                                      ListObject value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            JPanel panel = new JPanel();
            panel.setBackground(Color.WHITE);
            panel.setLayout(new MigLayout());
            panel.setOpaque(false);
            
            JLabel imgLabel = new JLabel("");
            imgLabel.setBackground(Color.WHITE);
            imgLabel.setIcon(new ImageIcon(value.image()));
            imgLabel.setAlignmentX(0.5f);
            
            // Selected cells get a 2-pixel black outline and others a 1-pixel gray one, with 10
            // pixels of padding inside the outline in both cases.
            Border lineBorder = BorderFactory.createLineBorder((isSelected) ? Color.BLACK : Color.GRAY,
                                                               (isSelected) ? 2 : 1);
            imgLabel.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                                  BorderFactory.createEmptyBorder(10,
                                                                                                  10,
                                                                                                  10,
                                                                                                  10)));
            
            panel.add(imgLabel, "cell 0 0,alignx center,aligny center");
            
            JLabel nameLabel = new JLabel(value.frameName());
            nameLabel.setAlignmentY(0f);
            nameLabel.setAlignmentX(0.5f);
            nameLabel.setIcon(null);
            
            panel.add(nameLabel, "cell 0 1,alignx center,aligny top");
            
            return panel;
        }
    }
    
    /**
     * Implementation of JList which tracks the hovered item and repaints
     * on mouse movement.
     */
    private final class JRolloverList extends JList<ListObject> {
        private static final long serialVersionUID = 4681338270272510804L;
        
        /** Index of the item the mouse is currently over, -1 otherwise... */
        private int mouseOverIndex = -1;
        
        /**
         * Declared as an inner (non-static) class so its listeners can call the enclosing panel's
         * itemExited and itemEntered.
         */
        JRolloverList() {
            // Set up listener for mouse motion events on the list.
            addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // locationToIndex maps the point to the nearest cell rather than -1, so moving
                    // over empty space beside the last thumbnail still reports that last index.
                    final int mouseOver = locationToIndex(new Point(e.getX(), e.getY()));
                    
                    // Only an index change restarts the hover cycle; moves within the same cell
                    // leave the timer running, so an open popup keeps following the pointer.
                    if (mouseOver != mouseOverIndex) {
                        // Item Exited Event.
                        itemExited();
                        
                        // Item entered event.
                        itemEntered(mouseOver);
                    }
                    
                    mouseOverIndex = mouseOver;
    
                    repaint();
                }
            });
    
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    // Leaving the list stops the timer and disposes any popup; hoverItem keeps its
                    // last value, but it is set again by the next itemEntered before the restarted
                    // timer can fire.
                    mouseOverIndex = -1;
                    itemExited();
                    repaint();
                }
            });
        }
    }
    
    /**
     * Delay in milliseconds before the popup appears and, because the Swing timer repeats, also
     * the interval at which an open popup is moved to the pointer.
     */
    private static final int HOVER_STILL_TIME = 300;
    
    /**
     * Preferred size in pixels of the popup chart and of the popup window itself.
     */
    private static final int POPUP_WIDTH = 300;
    private static final int POPUP_HEIGHT = 200;
    
    private final JRolloverList list;
    private JPanel detailPanel;
    
    @Nullable
    private PopupWindow popupWindow;
    
    public TimingPanel() {
        // One column filling the width; the first row is fixed at 136 pixels for the thumbnail
        // strip and the second row takes the remaining height for the detail chart.
        setLayout(new MigLayout("", "[grow]", "[136][grow,fill]"));
        
        list = new JRolloverList();
        // HORIZONTAL_WRAP combined with a visible row count of 1 lays the thumbnails left to right
        // in a single row, which the always-shown horizontal scroll bar then moves through.
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setModel(new DefaultListModel<ListObject>());
        list.setCellRenderer(new ListObjectCellRenderer());
        list.setVisibleRowCount(1);
        list.addListSelectionListener(e -> {
            // The handler is deferred with invokeLater so the detail panel is swapped only after
            // the list has finished processing the selection change.
            SwingUtilities.invokeLater(TimingPanel.this::onListSelection);
        });
        
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        add(scrollPane, "cell 0 0,grow");
    
        detailPanel = new JPanel(new BorderLayout());
        add(detailPanel, "cell 0 1,grow");
    }
    
    /**
     * The thumbnail image is created once here and stored with the entry; the given chart panel
     * itself becomes the detail view when this entry is selected.
     */
    public void addChart(String frameName, JFreeChart chart, TimingChartPanel chartPanel) {
        @SuppressWarnings("unchecked")
        DefaultListModel<ListObject> model = ((DefaultListModel<ListObject>)list.getModel());
        model.addElement(new ListObject(frameName,
                                        chart,
                                        chartPanel,
                                        chartPanel.createThumbnailIcon()));
    }
    
    /**
     * Empties the list model only; the detail panel and any open popup are left as they are.
     */
    public void clear() {
        @SuppressWarnings("unchecked")
        DefaultListModel<ListObject> model = ((DefaultListModel<ListObject>)list.getModel());
        model.clear();
    }
    
    /**
     * A value of -1 in either field means no item; popupItem is the index the open popup shows,
     * and hoverItem is the index under the pointer that the timer will show next.
     */
    private int popupItem = -1;
    private int hoverItem = -1;
    
    /**
     * Any popup for the previous item closes at once, and restart makes the 300 ms wait begin
     * again from this entry.
     */
    private void itemEntered(int item) {
        destroyPopup();
        
        showPopupTimer.restart();
        
        // Save the hover item...
        hoverItem = item;
    }
    
    private void itemExited() {
        showPopupTimer.stop();
        destroyPopup();
    }
    
    /**
     * Does nothing unless both a popup index and a window are recorded; otherwise it disposes the
     * window, repaints, and resets both fields to their empty state.
     */
    private void destroyPopup() {
        if ((popupItem != -1) && (popupWindow != null)) {
            popupWindow.dispose();
            repaint();
            
            popupItem = -1;
            popupWindow = null;
        }
    }
    
    /**
     * Swing timers repeat by default, so after the first firing builds the popup, each later
     * firing with an unchanged hoverItem takes the else branch and moves the popup to the pointer.
     */
    private final Timer showPopupTimer = new Timer(HOVER_STILL_TIME, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (hoverItem != popupItem) {
                if (popupWindow != null) {
                    popupWindow.dispose();
                }

                // A new ChartPanel is made over the same chart because the entry's own chart panel
                // may already sit in the detail panel, and a Swing component can have only one
                // parent.
                ListObject obj = list.getModel().getElementAt(hoverItem);
                ChartPanel chartPanel = new ChartPanel(obj.chart(), false);
                chartPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                                        BorderFactory.createEmptyBorder(10,
                                                                                                        10,
                                                                                                        10,
                                                                                                        10)));
                chartPanel.setBackground(Color.WHITE);
                chartPanel.setPreferredSize(new Dimension(POPUP_WIDTH, POPUP_HEIGHT));

                popupWindow = PopupWindow.create(createPositionForPopup(),
                                                 chartPanel,
                                                 POPUP_WIDTH, POPUP_HEIGHT);
                popupWindow.setVisible(true);
                
                // Recording the shown index makes later firings take the move branch instead of
                // rebuilding the popup.
                popupItem = hoverItem;
            } else {
                if (popupWindow != null) {
                    popupWindow.setLocation(createPositionForPopup());
                }
            }
        }
    });
    
    private void onListSelection() {
        // With no selection (index -1), the detail panel keeps its current content but is still
        // revalidated and repainted.
        if (list.getSelectedIndex() >= 0) {
            ListObject obj = list.getModel().getElementAt(list.getSelectedIndex());
            // Clearing first leaves the detail panel holding exactly one chart panel; adding a
            // component also takes it out of any container it was in before.
            detailPanel.removeAll();
            detailPanel.add(obj.chartPanel(), BorderLayout.CENTER);
            
            obj.chartPanel().revalidate();
        }
        
        revalidate();
        repaint();
        
        getParent().revalidate();
    }
    
    /**
     * Screen coordinates of the pointer shifted one pixel right and down; for example, a pointer
     * at (500, 300) gives (501, 301).
     */
    private static Point createPositionForPopup() {
        Point p = MouseInfo.getPointerInfo().getLocation();
        p.x++;
        p.y++;
        return p;
    }
}
