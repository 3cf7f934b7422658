/*
 * Draws a Swing chart with one lane per resource and its jobs laid out over time. Lanes are
 * rendered into an off-screen image that is rebuilt only when flagged invalid, and each paint
 * draws indicators and drag feedback on top of it. ChartRangeModel holds the visible time window
 * and the vertical lane offset. The scrollbars share its models, and its listener invalidates the
 * cache and repaints. Mouse input works as a small state machine: the first left-button drag event
 * starts a zoom, lane or indicator drag depending on where it lands, and the left release ends it.
 * paintComponent must run before any drag, because it fills in the hit-test rectangles, the lane
 * boxes and the lane drag image.
 */
package com.talderex.simulator.chart.task;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.database.DBOActiveResource;
import com.talderex.database.DBOJob;
import com.talderex.scrollbar.JLongScrollBar;
import com.talderex.simulator.chart.FilterPanel;
import com.talderex.simulator.chart.IFilterableDataset;
import com.talderex.ui.PopupWindow;
import com.talderex.ui.UIUtilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jetbrains.annotations.Nullable;

public final class TaskChart extends JPanel {

   /**
    * Repeating Swing timer used while a lane is dragged past the visible lanes. Every 100 ms it
    * applies the stored scroll event to the range model, so the chart keeps scrolling until stop()
    * is called.
    */
   private final class AutomaticChartEventTimer implements ActionListener {

      private ChartEvent event = null;
      private final Timer timer = new Timer(100, this);

      // ----
      // ActionListener implementation
      // ----

      @Override
      public void actionPerformed(ActionEvent e) {
         // The same event object is applied on every tick; setEvent only swaps which direction is
         // used.
         handleChartEvent(event);
      }

      // ----
      // Implementation
      // ----

      void start() {
         // restart() resets the 100 ms initial delay, so each drag event that calls start()
         // postpones the next tick rather than stacking a second timer.
         timer.restart();
      }

      void stop() {
         timer.stop();
      }

      void setEvent(ChartEvent automaticEvent) {
         this.event = automaticEvent;
      }

   }

   /**
    * Context menu that releases the tooltip block when it closes. Clearing currentPopupMenu lets
    * onShowTooltip act again, and restarting the hover timer gives a tooltip only if a mouse move
    * has since stored a new mouseMovedEvent.
    */
   private final class ChartPopupMenu extends JPopupMenu {

      // ----
      // Attribute
      // ----

      private static final long serialVersionUID = -3937934290558430329L;

      // ----
      // Construction and destruction
      // ----

      private ChartPopupMenu() {
         addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
               // Intentional empty
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
               currentPopupMenu = null;
               showTooltipTimer.restart();
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
               // Intentional empty
            }
         });
      }

   }

   /**
    * Pair of counts returned by getPrintInfo: lanes per printed page and the total count, both
    * taken from PrintChartRenderer after setup().
    */
   public static final class PrintInfo {
      private final int perPageCount;
      private final int totalCount;

      private PrintInfo(int perPageCount, int totalCount) {
         this.perPageCount = perPageCount;
         this.totalCount = totalCount;
      }

      public final int perPageCount() {
         return this.perPageCount;
      }

      public final int totalCount() {
         return this.totalCount;
      }
   }

   /**
    * MOUSE_DRAG is entered only when mouseDragOperationStarted returns true, and left again on a
    * left-button release.
    */
   private enum ChartState {
      NORMAL, MOUSE_DRAG
   }

   /**
    * Kind of drag in progress. NO_DRAG also tells the paint renderer that no lane is being
    * dragged, by passing -1 instead of laneDragIndex.
    */
   public static enum DragOperation {
      NO_DRAG, ZOOM_DRAG, INDICATOR_DRAG, LANE_DRAG
   }

   // ===============================================
   // Class-constants
   // ===============================================
   private static final long serialVersionUID = -6384122410691141182L;
   /**
    * Milliseconds the cursor must rest before a tooltip appears; every mouse move restarts this
    * countdown.
    */
   private static final int HOVER_STILL_TIME = 300;

   // ===============================================
   // Instance-variables
   // ===============================================

   private final TaskDataStore taskDataStore;
   /**
    * Draws the indicators and also hit-tests them, returning the one under a point when an
    * indicator drag starts.
    */
   private final IndicatorRenderer indicatorRenderer = new IndicatorRenderer();
   /**
    * Empty placeholder until the first paint replaces it with the renderer's lane boxes, which map
    * a y coordinate to a visible lane index.
    */
   private TaskNameBoxList taskNameBoxList = new TaskNameBoxList(0, 0, List.of());

   private final JScrollBar verticalScrollbar;
   private final JLongScrollBar horizontalScrollbar;
   private final JButton zoomInButton;
   private final JButton zoomOutButton;
   private final JToggleButton toggleIndicatorButton;

   private final ChartRangeModel chartRangeModel;

   /**
    * Built with Collectors.toMap, so two resources with the same name would make the constructor
    * throw IllegalStateException; lane names must be unique.
    */
   private final Map<String, DBOActiveResource> name2ActiveResourceMap;
   private final TaskNameCollection taskNameCollection; // All TaskNames

   private final ColorTable currentColorTable; // Always != null

   // Off-screen cache
   private boolean offScreenSurfaceIsInvalid = true;
   /**
    * Full-panel render cache. It is set to null on resize, so the next paint recreates it at the
    * new size.
    */
   private BufferedImage offScreenSurface = null;
   /**
    * One-lane-sized scratch image holding a copy of the dragged lane's name box; it is allocated
    * once, on the first paint.
    */
   private BufferedImage laneDragImage = null;

   /**
    * Both rectangles are copied from the renderer on each cache rebuild and drive every hit test,
    * so they reflect the last rebuild rather than the current size.
    */
   private final Rectangle2D dataRectangle = new Rectangle2D.Double();
   private final Rectangle2D nameAxisRectangle = new Rectangle2D.Double();

   private ChartState chartState = ChartState.NORMAL;

   /**
    * Last hover position. null means a pending tooltip timer must not show anything.
    */
   @Nullable
   private MouseEvent mouseMovedEvent = null;
   private PopupWindow tooltipWindow = null;
   /**
    * Non-null while a context menu is open, which suppresses tooltips.
    */
   private JPopupMenu currentPopupMenu = null;

   private final Timer showTooltipTimer;

   private DragOperation dragOperation = DragOperation.NO_DRAG;
   /**
    * For ZOOM_DRAG these hold the rubber-band edges. For INDICATOR_DRAG mouseDragStartX is reused
    * as the last seen x.
    */
   private int mouseDragStartX;
   private int mouseDragStartY;
   private int mouseDragStopX;

   /**
    * Model index of the dragged lane (visible index plus scroll offset); it follows the lane as it
    * is moved.
    */
   private int laneDragIndex;

   // Needed to scroll while dragging.
   // They never change.
   private final ScrollEvent scrollEventUp = new ScrollEvent(ScrollEvent.ScrollType.SCROLL_UP, 500);
   private final ScrollEvent scrollEventDown = new ScrollEvent(ScrollEvent.ScrollType.SCROLL_DOWN, 500);

   // They never change
   private final ZoomEvent zoomInEvent = new ZoomEvent(ZoomEvent.ZoomType.ZOOM_IN);
   private final ZoomEvent zoomOutEvent = new ZoomEvent(ZoomEvent.ZoomType.ZOOM_OUT);

   private final AutomaticChartEventTimer automaticChartEventTimer = new AutomaticChartEventTimer();

   // ----
   // Indicator related
   // ----

   private boolean isIndicatorActive = true;

   /**
    * Left and right time markers. indicatorDrag points at whichever one was grabbed when the drag
    * began.
    */
   private final Indicator indicatorLeft = new Indicator();
   private final Indicator indicatorRight = new Indicator();

   private Indicator indicatorDrag = null;

   // ----
   // Additional stuff
   // ----

   private List<JMenuItem> additionalMenuItems = new ArrayList<>(1);

   /**
    * Scale of the target graphics, captured on each paint and handed to the renderer on the next
    * rebuild.
    */
   private Scale scale = Scale.of();

   // ===============================================
   // Constructor
   // ===============================================

   public TaskChart(TaskDataStore taskDataStore) {
      this.taskDataStore = taskDataStore;
      this.setLayout(null);

      // Lanes are built only from the resources this call returns, named by resource name.
      final List<DBOActiveResource> activeResources = taskDataStore.activeResourcesWithJobs();
      final List<String> activeResourceNames = activeResources.stream()
            .map(n -> n.name())
            .toList();
      taskNameCollection = new TaskNameCollection(activeResourceNames);
      // New charts start with lanes sorted ascending.
      this.taskNameCollection.setOrderAscending();

      this.name2ActiveResourceMap = activeResources.stream()
            .collect(Collectors.toMap(n -> n.name(), Function.identity()));

      // Range model must be initialized before the components
      // because of the dependencies
      final double visibleEndTime = Math.min(.1, taskDataStore.elapsedTime());
      chartRangeModel = new ChartRangeModel(visibleEndTime, taskDataStore.elapsedTime(), taskNameCollection);
      // Scrolling and zooming both change every pixel of the lane area, so each change invalidates
      // the cache before the repaint.
      chartRangeModel.addListener(new IChartRangeModelListener() {

         @Override
         public void rowValueChanged() {
            modelChanged();
         }

         @Override
         public void visibleTimeChanged() {
            modelChanged();
         }

         private void modelChanged() {
            invalidateOffscreenBuffer();
            repaint();
         }
      });

      // The scrollbars use the range model's own models, so moving a scrollbar changes the range
      // model directly and fires the listener above.
      verticalScrollbar = new JScrollBar(SwingConstants.VERTICAL);
      verticalScrollbar.setModel(chartRangeModel.verticalModel());
      horizontalScrollbar = new JLongScrollBar(SwingConstants.HORIZONTAL);
      horizontalScrollbar.setModel(chartRangeModel.horizontalModel());
      zoomInButton = createZoomButton(RI.toIcon("svg24.zoom.in"), e -> handleChartEvent(zoomInEvent));
      zoomOutButton = createZoomButton(RI.toIcon("svg24.zoom.out"), e -> handleChartEvent(zoomOutEvent));
      toggleIndicatorButton = createIndicatorButton(RI.toIcon("svg24.indicator.off"),
            RI.toIcon("svg24.indicator.on"));
      // Starts selected to match isIndicatorActive being true.
      toggleIndicatorButton.setSelected(this.isIndicatorActive);
      toggleIndicatorButton.addActionListener(this::onToggleIndicator);

      this.add(verticalScrollbar);
      this.add(horizontalScrollbar);
      this.add(zoomInButton);
      this.add(zoomOutButton);
      this.add(toggleIndicatorButton);

      initializeMouseHandlers();

      // Non-repeating: one hover produces at most one tooltip attempt.
      this.showTooltipTimer = new Timer(HOVER_STILL_TIME, this::onShowTooltip);
      showTooltipTimer.setRepeats(false);

      // This will never change, So cache value for repaint
      this.currentColorTable = ColorTable.of(taskDataStore.colorCodeCount());

      // Null rather than just invalid, because paintComponent only allocates a new surface when
      // the field is null.
      this.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            // Needed to trigger the creation in the
            // next paintComponent() call
            TaskChart.this.offScreenSurface = null;
            TaskChart.this.repaint();
         }

      });

      // Indicators start at the edges of the initial visible window.
      initializeIndicators();
   }

   // ===============================================
   // Private methods
   // ===============================================

   private ChartData chartData() {
      // Builds a new ChartData each call, over the current lane order and enabled state.
      return new ChartData(name2ActiveResourceMap, taskDataStore, taskNameCollection);
   }

   /**
    * Safe to call repeatedly; it hides, disposes and forgets the window only when one exists.
    */
   private void closeTooltipWindow() {
      if (this.tooltipWindow != null) {
         this.tooltipWindow.setVisible(false);
         this.tooltipWindow.dispose();
         this.tooltipWindow = null;
      }
   }

   /**
    * FilterPanel adds its menu items through the callback into a new list, which replaces the
    * previous one; only the most recently created pane's items appear in the context menus.
    */
   public JPanel createFilterPane() {
      final List<JMenuItem> menuItems = new LinkedList<>();
      final JPanel pane = FilterPanel.createPane(getFilterableDataset(), menuItems::add);
      this.additionalMenuItems = menuItems;
      return pane;
   }

   /**
    * Transparent, borderless toggle whose icon switches with its selected state, so it blends into
    * the white chart.
    */
   private JToggleButton createIndicatorButton(Icon icon, Icon selectedIcon) {
      final JToggleButton button = new JToggleButton(icon);
      button.setSelectedIcon(selectedIcon);
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.setBackground(getBackground());
      button.setContentAreaFilled(false);
      button.setOpaque(false);
      return button;
   }

   private JButton createZoomButton(ImageIcon icon, ActionListener actionListener) {
      final JButton button = new JButton(icon);
      button.setBorderPainted(false);
      button.setFocusPainted(false);
      button.addActionListener(actionListener);
      button.setBackground(getBackground());
      button.setContentAreaFilled(false);
      button.setOpaque(false);
      return button;
   }

   /**
    * Hands the scrollbars and buttons to the paint renderer on each rebuild.
    */
   private PaintChartRenderer.ExternalComponents externalComponents() {
      return new PaintChartRenderer.ExternalComponents(
            toggleIndicatorButton, zoomInButton, zoomOutButton,
            horizontalScrollbar, verticalScrollbar);
   }

   /**
    * Return the index of a Lane that is located
    * pointed to by the point <code>point</code>
    * @param point The mouse position
    * @return The index of the lane within the data model.
    * If the index is < 0 the click is above the visible area.
    */
   private int getActiveResourceIndex(Point point) {
      final double y = point.getY();
      // Adds the vertical scroll offset, converted from lane resolution, to the on-screen index.
      // For example, visible index 2 with an offset of 5 lanes gives model index 7.
      int index = taskNameBoxList.getTaskIndex(y);
      index += ChartRangeModel.fromLaneResolution(chartRangeModel.verticalModel().getValue());
      return index;
   }

   @Nullable
   private String getActiveResourceName(Point point) {
      final int index = getActiveResourceIndex(point);
      // A negative index is reported as no lane.
      if (index < 0) {
         return null;
      }
      return taskNameCollection.get(index);
   }

   /**
    * Always white; the buttons copy this colour when they are created.
    */
   @Override
   public Color getBackground() {
      return Color.WHITE;
   }

   /**
    * Adapter handed to FilterPanel. Enabling or disabling names changes which lanes are drawn, so
    * the cache is invalidated after all names are updated.
    */
   private IFilterableDataset getFilterableDataset() {
      return new IFilterableDataset() {

         @Override
         public boolean[] getUnfilteredEnabled() {
            return taskNameCollection.getUnfilteredEnabled();
         }

         @Override
         public List<String> getUnfilteredColumnNames() {
            return taskNameCollection.unfilteredNames();
         }

         @Override
         public void setEnableColumns(Collection<String> names, boolean enable) {
            for (String name : names) {
               taskNameCollection.setEnabled(name, enable);
            }
            invalidateOffscreenBuffer();
            repaint();
         }
      };
   }

   /**
    * This function returns the DBOJob at the point <code>p</code>
    * if any. If no any are pointed to by <code>p</code> the
    * Optional is empty.
    * 
    * @param p The point at which the job is searched.
    * @return Optional of the job or empty.
    */
   private Optional<DBOJob> getJobFromPoint(Point p) {
      // Only points inside the lane area can hit a job. x gives the time and y gives the lane
      // name, and the store is then asked for that resource's job at that time.
      if (dataRectangle.contains(p)) {
         double time = getTimeFromPoint(p);
         String name = getActiveResourceName(p);
         if (name != null) {
            final DBOActiveResource obj = name2ActiveResourceMap.get(name);
            return taskDataStore.job(obj, time);
         }
      }
      return Optional.empty();
   }

   /**
    * This function is used to return some information
    * about the probable size of the printed sheets
    * and returns it as a PrintInfo object.
    * 
    * @param bufferedImage Any BufferedImage that can be used
    *                      to acquire the necessary information.
    * 
    * @return PrintInfo object
    * 
    */
   public PrintInfo getPrintInfo(BufferedImage bufferedImage) {
      // Uses the full time range up to getMaximumTime, not the visible window; setup() is what
      // computes the page split.
      final PrintChartRenderer renderer = new PrintChartRenderer(
            chartData(), chartRangeModel.getMaximumTime(), currentColorTable, bufferedImage);
      renderer.setup();
      return new PrintInfo(renderer.getPerPageCount(), renderer.getTotalCount());
   }

   private double getTimeFromPoint(Point point) {
      final double x = point.getX();
      final double cxStart = dataRectangle.getX();
      final double cxWidth = dataRectangle.getWidth();
      // Linear map from pixels to time. With the data area at x=100, width 400 and visible times 2
      // to 6, x=300 gives 2 + 200 × (4/400) = 4.0.
      return chartRangeModel.visibleStartTime()
            + ((x - cxStart) * (chartRangeModel.getVisibleTimeSpan() / cxWidth));
   }

   private void handleChartEvent(ChartEvent event) {
      event.execute(chartRangeModel);
   }

   // ===============================================
   // Indicator-related methods
   // ===============================================

   private void initializeIndicators() {
      indicatorLeft.setTime(chartRangeModel.visibleStartTime());
      indicatorRight.setTime(chartRangeModel.visibleEndTime());
   }

   private void initializeMouseHandlers() {
      // Wheel input becomes a ChartEvent applied to the range model like the buttons' events.
      this.addMouseWheelListener(this::onMouseWheelEvent);
      this.addMouseMotionListener(new MouseMotionAdapter() {

         @Override
         public void mouseDragged(MouseEvent e) {
            TaskChart.this.onMouseDragged(e);
         }

         @Override
         public void mouseMoved(MouseEvent e) {
            TaskChart.this.onMouseMoved(e);
         }

      });
      // There is no press handler; drags start on the first mouseDragged event and end on release.
      this.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseReleased(MouseEvent e) {
            TaskChart.this.onMouseReleased(e);
         }
      });
   }

   private void invalidateOffscreenBuffer() {
      offScreenSurfaceIsInvalid = true;
   }

   /**
    * Applies the effect of the finished drag. onMouseReleased has already set chartState back to
    * NORMAL, so any repaint here drops the drag overlay.
    */
   private void mouseDragOperationFinished(MouseEvent e) {
      if (dragOperation == DragOperation.ZOOM_DRAG) {
         final int xMin = Math.min(mouseDragStartX, mouseDragStopX);
         final int xMax = Math.max(mouseDragStartX, mouseDragStopX);

         final double taskDataXStart = dataRectangle.getX();
         final double taskDataXStop = dataRectangle.getWidth() + taskDataXStart;

         // Converts the rubber band into times. With the data area at x=100, width 400 and visible
         // times 0 to 8, one pixel is 0.02. A drag from 350 to 150 gives a new start of 0 + 50 ×
         // 0.02 = 1.0 and a new end of 8 − 150 × 0.02 = 5.0.
         final double timePerPixel = (chartRangeModel.visibleEndTime() - chartRangeModel.visibleStartTime())
               / (taskDataXStop - taskDataXStart);
         final double newStartTime = chartRangeModel.visibleStartTime() + ((xMin - taskDataXStart) * timePerPixel);
         final double newEndTime = chartRangeModel.visibleEndTime() - ((taskDataXStop - xMax) * timePerPixel);

         if (!chartRangeModel.setVisibleTimes(newStartTime, newEndTime)) {
            // If nothing was actually changed, just repaint
            // to make the operation visible.
            // If successful a repaint will follow
            // with the visible change
            repaint();
         }
      } else if (dragOperation == DragOperation.LANE_DRAG) {
         // repaint is asynchronous and dragOperation is NO_DRAG by the time paint runs, so the
         // rebuilt cache no longer marks the dragged lane.
         automaticChartEventTimer.stop();
         invalidateOffscreenBuffer();
         repaint();
      } else if (dragOperation == DragOperation.INDICATOR_DRAG) {
         repaint();
      }
      // Runs for every kind of drag, so each release leaves no operation pending.
      dragOperation = DragOperation.NO_DRAG;
   }

   /**
    * This will check for all possible drag operations and
    * will start them depending on the mouse position.
    * 
    * @param e The mouse event that started the drag.
    * @return True if an operation was started.
    */
   private boolean mouseDragOperationStarted(MouseEvent e) {
      final Point point = e.getPoint();
      if (dataRectangle.contains(point)) {
         // Start and stop begin at the same x, giving a zero-width band until the mouse moves.
         mouseDragStartX = point.x;
         mouseDragStopX = point.x;
         dragOperation = DragOperation.ZOOM_DRAG;
         return true;
      } else if (nameAxisRectangle.contains(point)) {
         dragOperation = DragOperation.LANE_DRAG;
         mouseDragStartY = point.y;
         // Needs laneDragImage and offScreenSurface, which exist only after the first paint.
         final Rectangle r = taskNameBoxList.getTaskBoxFromY(Integer.valueOf(mouseDragStartY).doubleValue());
         laneDragIndex = getActiveResourceIndex(point);

         // Draw the reduced image
         invalidateOffscreenBuffer(); // Render must be drawn
         Graphics2D g2d = laneDragImage.createGraphics();
         // The image is reused across drags, so earlier pixels are cleared before the new lane box
         // is copied in.
         g2d.clearRect(0, 0, laneDragImage.getWidth(), laneDragImage.getHeight());
         BufferedImage srcImage = offScreenSurface.getSubimage(r.x, r.y, r.width, r.height);
         g2d.drawImage(srcImage, 0, 0, null);
         g2d.dispose();

         return true;
      } else if (isIndicatorActive) {
         final Indicator indicator = indicatorRenderer.getIndicator(point);
         if (indicator != null) {
            mouseDragStartX = point.x;
            indicatorDrag = indicator;
            dragOperation = DragOperation.INDICATOR_DRAG;
            return true;
         }
      }
      return false;
   }

   private void onMouseDragged(MouseEvent e) {
      // Once a drag is active every event updates it. Without an active drag, a left-button drag
      // tries to start one, and drags with other buttons are ignored.
      if (chartState == ChartState.MOUSE_DRAG || (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0) {
         if (chartState == ChartState.MOUSE_DRAG) {

            if (dragOperation == DragOperation.ZOOM_DRAG) {
               int x = e.getX();
               
               // Limit x in range dataRectangle
               if (x > dataRectangle.getX() + dataRectangle.getWidth()) {
                  x = Double.valueOf(dataRectangle.getX()+dataRectangle.getWidth()).intValue();
               }
               if (x < dataRectangle.getX()) {
                  x = Double.valueOf(dataRectangle.getX()).intValue();
               }
               
               // Repaints only when the band edge actually moved.
               if (mouseDragStopX != x) {
                  mouseDragStopX = x;
                  repaint();
               }
            } else if (dragOperation == DragOperation.LANE_DRAG) {
               // newIndex is a model index, while visibleIndex counts only the visible boxes and
               // goes negative above them.
               final int newIndex = getActiveResourceIndex(e.getPoint());
               final int visibleIndex = taskNameBoxList.getTaskIndex(e.getPoint().getY());

               // Above the visible lanes with lanes still hidden above, auto-scroll up; below the
               // visible extent, auto-scroll down; otherwise stop scrolling.
               if (visibleIndex < 0 && newIndex > 0) {
                  automaticChartEventTimer.setEvent(scrollEventUp);
                  automaticChartEventTimer.start();
               } else if (ChartRangeModel.toLaneResolution(visibleIndex) > chartRangeModel.verticalModel()
                     .getExtent()) {
                  automaticChartEventTimer.setEvent(scrollEventDown);
                  automaticChartEventTimer.start();
               } else {
                  automaticChartEventTimer.stop();
               }

               // Reorders as soon as the cursor enters another lane. For example, dragging lane 3
               // over lane 1 moves lane 3's name above lane 1's name, and the dragged lane now
               // sits at index 1, which becomes the new laneDragIndex.
               if (newIndex != laneDragIndex && newIndex >= 0) {
                  // Any manual move switches the ordering to custom, so the sort menu then ticks
                  // that entry.
                  taskNameCollection.setUnordered(); // automatically set taskNameCollection to CUSTOM

                  final String nameFromNewIndex = taskNameCollection.get(newIndex);
                  final String nameFromLaneDragIndex = taskNameCollection.get(laneDragIndex);

                  if (newIndex < laneDragIndex) {
                     taskNameCollection.moveTaskNameAbove(nameFromLaneDragIndex, nameFromNewIndex);
                  } else {
                     taskNameCollection.moveTaskNameBelow(nameFromLaneDragIndex, nameFromNewIndex);
                  }

                  // A lane change occurred, set the index
                  // to the new value
                  laneDragIndex = newIndex;
                  invalidateOffscreenBuffer(); // Trigger new rendering
               }
               // Repaints on every move so the floating lane image follows the cursor even when no
               // reorder happened.
               repaint();
            } else if (dragOperation == DragOperation.INDICATOR_DRAG) {
               // Just redraw if a real change occured
               if (mouseDragStartX != e.getX()) {
                  // x is recorded even when it lies outside the data area. Positions on or beyond
                  // the edges leave the indicator at its last interior time.
                  mouseDragStartX = e.getX();
                  // Check if x-coordinate is inside dataRectangle

                  if (mouseDragStartX > dataRectangle.getX() &&
                        mouseDragStartX < dataRectangle.getX() + dataRectangle.getWidth()) {
                     // Converts the pixel offset within the data area into a time inside the
                     // visible window.
                     indicatorDrag.setTime(
                           chartRangeModel.visibleStartTime(), chartRangeModel.visibleEndTime(),
                           dataRectangle.getWidth(), mouseDragStartX - dataRectangle.getX());
                     repaint();
                  }
               }
            }
         }
      } else {
         if (mouseDragOperationStarted(e)) {
            chartState = ChartState.MOUSE_DRAG;
         }
      }
   }

   private void onMouseMoved(MouseEvent e) {
      // Any move hides the current tooltip and restarts the rest countdown, so a tooltip appears
      // only after the cursor stays still for 300 ms.
      closeTooltipWindow();
      mouseMovedEvent = e;
      showTooltipTimer.restart();
   }

   private void onMouseReleased(MouseEvent e) {
      // A left release ends a drag. A right release opens the job menu over a job, the extra-items
      // menu over empty lane area, or the sort menu over the name axis.
      if (SwingUtilities.isLeftMouseButton(e)) {
         if (chartState == ChartState.MOUSE_DRAG) {
            chartState = ChartState.NORMAL;
            mouseDragOperationFinished(e);
         }
      } else if (SwingUtilities.isRightMouseButton(e)) {
         if (dataRectangle.contains(e.getPoint())) {
            final DBOJob job = getJobFromPoint(e.getPoint()).orElse(null);
            if (job != null) {
               closeTooltipWindow();
               showPopupMenuForJob(e, job);
            } else {
               showPopupMenuNoJobSelected(e);
            }
         } else if (nameAxisRectangle.contains(e.getPoint())) {
            showPopupMenuForJobPane(e);
         }
      }
      // Cleared after every release so a pending timer cannot pop a tooltip for a stale position.
      mouseMovedEvent = null;
   }

   private void onMouseWheelEvent(MouseWheelEvent e) {
      // Create a ChartEvent and process it
      handleChartEvent(ChartEvent.createEventFromMouseWheelEvent(e));
   }

   private void onShowTooltip(ActionEvent e) {
      // Only do something if there is nothing
      // overlapping and there was no PopupMenu
      // displayed
      if (tooltipWindow == null && currentPopupMenu == null && mouseMovedEvent != null) {
         showTooltipTimer.stop();
         final DBOJob job = getJobFromPoint(mouseMovedEvent.getPoint()).orElse(null);
         if (job != null) {
            // Intentionally no invalidation of offscreenBuffer
            final String name = getActiveResourceName(mouseMovedEvent.getPoint());
            if (name != null) {
               showJobInfo(name, job, mouseMovedEvent.getLocationOnScreen());
            }
         }
      }
   }

   private void onSortAscending(ActionEvent e) {
      onSortEvent(taskNameCollection::setOrderAscending);
   }

   private void onSortCustom(ActionEvent e) {
      onSortEvent(taskNameCollection::setUnordered);
   }

   private void onSortDescending(ActionEvent e) {
      onSortEvent(taskNameCollection::setOrderDescending);
   }

   /**
    * Each sort changes the lane order, so the cache is rebuilt on the next paint.
    */
   private void onSortEvent(Runnable sorter) {
      sorter.run();
      invalidateOffscreenBuffer();
      repaint();
   }

   private void onToggleIndicator(ActionEvent e) {
      // Indicators are drawn over the cached image, so toggling them needs only a repaint, not a
      // cache rebuild.
      isIndicatorActive = !isIndicatorActive;
      repaint();
   }

   // ===============================================
   // Override methods
   // ===============================================

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      final Graphics2D g2dPanel = (Graphics2D) g;

      // Current scale of the target graphics
      this.scale = Scale.of(g2dPanel.getTransform().getScaleX(), g2dPanel.getTransform().getScaleY());

      if (offScreenSurfaceIsInvalid || offScreenSurface == null) {
         if (offScreenSurface == null) {
            // Sized to the panel in a format compatible with the current device.
            offScreenSurface = g2dPanel.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight());
         }
         final PaintChartRenderer renderer = new PaintChartRenderer(
               scale, externalComponents(), chartData(), chartRangeModel, currentColorTable,
               offScreenSurface, dragOperation == DragOperation.NO_DRAG ? -1 : laneDragIndex);
         renderer.setup();
         renderer.render();
         nameAxisRectangle.setRect(renderer.getNameAxis());
         dataRectangle.setRect(renderer.getData());
         taskNameBoxList = renderer.getTaskNameBoxList();
         // Allocated once, sized from the lane box two pixels below the top of the data area; it
         // is not reallocated afterwards in this class.
         if (laneDragImage == null) {
            Rectangle r = taskNameBoxList.getTaskBoxFromY(dataRectangle.getY() + 2.0);
            laneDragImage = g2dPanel.getDeviceConfiguration().createCompatibleImage(r.width, r.height);
         }
         offScreenSurfaceIsInvalid = false;
      }
      // The cached image goes first, and overlays are drawn directly on the panel so they can
      // change without a rebuild.
      g2dPanel.drawImage(offScreenSurface, 0, 0, null);

      // Render indicator if active
      if (isIndicatorActive) {
         indicatorRenderer.render(g2dPanel, chartRangeModel, dataRectangle, indicatorLeft, indicatorRight);
      }

      if (chartState == ChartState.MOUSE_DRAG) {
         switch (dragOperation) {
            case ZOOM_DRAG:
               ZoomRenderer.render(g2dPanel, dataRectangle, mouseDragStartX, mouseDragStopX);
               break;
            case LANE_DRAG: {
               // Paint has no mouse event, so the floating lane is placed at the current pointer
               // position converted into panel coordinates.
               Point mousePoint = MouseInfo.getPointerInfo().getLocation();
               SwingUtilities.convertPointFromScreen(mousePoint, this);
               LaneDragRenderer.render(g2dPanel, nameAxisRectangle, laneDragImage, mousePoint);
            }
               break;
            default:
               // Intentional empty
         }
      }
   }

   // ===============================================
   // Public API
   // ===============================================

   /**
    * Print one printerpage to Graphics (image).
    * 
    * @param bufferedImage  The target image or a dummy image.
    * @param index          The current page to be printed.
    * @param count          How much lanes to draw on every page so
    *                       the chart will be splitted across pages.
    */
   public void print(final BufferedImage bufferedImage, final int index, final int count) {

      // Draws page index with count lanes per page over the full time range, onto the image
      // supplied by the caller.
      final PrintChartRenderer renderer = new PrintChartRenderer(
            chartData(), chartRangeModel.getMaximumTime(), currentColorTable, bufferedImage);
      renderer.draw(index, count);
   }

   private void setIndicator(Indicator indicator, double newTime) {
      indicator.setTime(newTime);
      if (!isIndicatorActive) {
         // doClick fires the button's action listener, so setting an indicator from the menu also
         // makes the indicators visible and keeps the button in sync.
         toggleIndicatorButton.doClick();
      }
      repaint();
   }

   /**
    * Closes the tooltip when the owner window deactivates or loses focus, so it does not stay over
    * other windows.
    */
   public void setWindowParent(Window owner) {
      // If the parent window send a windowDeactivated
      // close the current tooltip
      owner.addWindowListener(new WindowAdapter() {
         @Override
         public void windowDeactivated(WindowEvent e) {
            TaskChart.this.closeTooltipWindow();
         }

         @Override
         public void windowLostFocus(WindowEvent e) {
            TaskChart.this.closeTooltipWindow();
         }
      });
   }

   private void showJobInfo(String activeResourceName, DBOJob job, Point point) {
      final JPanel panel = new TooltipPanel(activeResourceName, job);
      // The tooltip ends up 20 pixels below the cursor: 10 here and 10 more below. For example, a
      // cursor at screen y=300 asks for y=320, which limitLocation then keeps within the bounds of
      // the screen under the point.
      point.setLocation(point.getX(), point.getY() + 10);
      tooltipWindow = PopupWindow.create(point, panel);
      // Packed before positioning so its real width and height are known for the screen clamp.
      tooltipWindow.pack();
      Rectangle screenBounds = UIUtilities.getGraphicsDeviceAt(point).getDefaultConfiguration().getBounds();
      final Point popupLocation = UIUtilities.limitLocation(
            new Point(point.x, point.y + 10), tooltipWindow.getWidth(), tooltipWindow.getHeight(), screenBounds);
      tooltipWindow.setLocation(popupLocation);
      tooltipWindow.setVisible(true);
   }

   private void showPopupMenuForJob(MouseEvent e, DBOJob job) {
      // Stops the hover timer and clears the hover position so no tooltip appears under the menu.
      showTooltipTimer.stop();
      mouseMovedEvent = null;
      currentPopupMenu = new ChartPopupMenu();

      // Left-Indicator menus
      JMenu leftIndicatorSubMenu = new JMenu("Set left indicator to");
      JMenuItem leftStartIndicator = new JMenuItem("start");
      // Each item captures this job, so choosing it moves the indicator to the job's start or end
      // time.
      leftStartIndicator.addActionListener(ee -> setIndicator(indicatorLeft, job.startTime()));
      JMenuItem leftEndIndicator = new JMenuItem("end");
      leftEndIndicator.addActionListener((ee) -> setIndicator(indicatorLeft, job.endTime()));
      leftIndicatorSubMenu.add(leftStartIndicator);
      leftIndicatorSubMenu.add(leftEndIndicator);
      currentPopupMenu.add(leftIndicatorSubMenu);

      // Right-Indicator menus
      JMenu rightIndicatorSubMenu = new JMenu("Set right indicator to");
      JMenuItem rightStartIndicator = new JMenuItem("start");
      rightStartIndicator.addActionListener(ee -> setIndicator(indicatorRight, job.startTime()));
      JMenuItem rightEndIndicator = new JMenuItem("end");
      rightEndIndicator.addActionListener(ee -> setIndicator(indicatorRight, job.endTime()));
      rightIndicatorSubMenu.add(rightStartIndicator);
      rightIndicatorSubMenu.add(rightEndIndicator);
      currentPopupMenu.add(rightIndicatorSubMenu);

      // Add additional menus
      if (!additionalMenuItems.isEmpty()) {
         currentPopupMenu.add(new JPopupMenu.Separator());
      }
      for (JMenuItem item : additionalMenuItems) {
         currentPopupMenu.add(item);
      }

      currentPopupMenu.setLightWeightPopupEnabled(true);
      currentPopupMenu.show(e.getComponent(), e.getX(), e.getY());
   }

   private void showPopupMenuForJobPane(MouseEvent e) {
      currentPopupMenu = new ChartPopupMenu();

      JMenu sortMenu = new JMenu(RS.to("chart.gantt.menu.sort.text"));

      JCheckBoxMenuItem ascending = new JCheckBoxMenuItem(RS.to("chart.gantt.menu.sort.ascending.text"));
      // The three items are independent check boxes, so their ticks are recomputed from the
      // current order each time the menu is built.
      ascending.setState(taskNameCollection.isSortOrder(TaskNameCollection.Order.ASCENDING));
      ascending.addActionListener(this::onSortAscending);
      sortMenu.add(ascending);

      JCheckBoxMenuItem descending = new JCheckBoxMenuItem(RS.to("chart.gantt.menu.sort.descending.text"));
      descending.setState(taskNameCollection.isSortOrder(TaskNameCollection.Order.DESCENDING));
      descending.addActionListener(this::onSortDescending);
      sortMenu.add(descending);

      JCheckBoxMenuItem custom = new JCheckBoxMenuItem(RS.to("chart.gantt.menu.sort.custom.text"));
      custom.setState(taskNameCollection.isSortOrder(TaskNameCollection.Order.UNORDERED));
      custom.addActionListener(this::onSortCustom);
      sortMenu.add(custom);

      currentPopupMenu.add(sortMenu);

      currentPopupMenu.setLightWeightPopupEnabled(true);
      currentPopupMenu.show(e.getComponent(), e.getX(), e.getY());
   }

   private void showPopupMenuNoJobSelected(MouseEvent e) {
      mouseMovedEvent = null;
      // Without extra items no menu is shown for a right-click on empty lane area.
      if (!additionalMenuItems.isEmpty()) {
         currentPopupMenu = new ChartPopupMenu();
         for (JMenuItem item : additionalMenuItems) {
            currentPopupMenu.add(item);
         }
         currentPopupMenu.setLightWeightPopupEnabled(true);
         currentPopupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

}
