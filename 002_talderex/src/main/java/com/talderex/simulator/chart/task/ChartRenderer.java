/*
 * Paints a Gantt-style chart into a BufferedImage through one Graphics2D created at construction.
 * setup() must run first: it measures task names, fixes the lane height and lays out the header on
 * top, a tool box at bottom left, the time axis beside it, the name axis down the left and the
 * data area to its right. render() then paints background, header, tool box, time axis, data and
 * name axis in that order, the time axis handing its tick x positions to the data pass. Subclasses
 * supply the visible time window and may adjust the layout hooks, which require super calls.
 */
package com.talderex.simulator.chart.task;

import com.talderex.database.DBOActiveResource;
import com.talderex.database.DBOJob;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.swing.BoundedRangeModel;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

abstract
class ChartRenderer {

  protected final
  Graphics2D g2d;
  protected final
  ChartData data;

  final
  Rectangle getData () {
    return dataRect;
  }

  protected abstract double getEndTime ();

  @MustBeInvokedByOverriders
  protected
  Color getLaneColor (final int index) {
    // Stripes lanes by absolute row index: odd rows white, even rows LIGHT_BLUE, so row 3 is white
    // and row 4 LIGHT_BLUE whatever the scroll position.
    return ((index & 1) > 0) ? Color.WHITE : LIGHT_BLUE;
  }

  private
  int getLaneHeight () {
    // Font line height plus 16 px padding; the name baseline in renderNameAxis uses half of this
    // padding.
    return g2d.getFontMetrics(defaultFont).getHeight() + TASK_NAME_HEIGHT_MARGIN;
  }

  final
  Rectangle getNameAxis () {
    return nameAxisRect;
  }

  @MustBeInvokedByOverriders
  protected
  int getNameAxisWidth () {
    // Widest name plus the margin on each side; with no tasks the width is just 20 px.
    return taskNamePixelLenghths.stream().max(Integer::compare).orElse(0) + 2 * TASK_NAME_TITLE_MARGIN;
  }

  protected abstract double getStartTime ();

  private
  List<Integer> getTaskNamePixelLenghths () {
    final var nameCount = data.size();
    final var result = new ArrayList<Integer>(nameCount);
    final var fm = g2d.getFontMetrics(defaultFont);
    for (var it = 0; it < nameCount; it += 1) {
      result.add(fm.stringWidth(data.getTaskName(it)));
    }
    return result;
  }

  final
  TaskNameBoxList getTaskNameBoxList () {
    return this.taskNameBoxList;
  }

  private
  int getTimeAxisHeight () {
    // Room for the tick line, a row of tick labels, a row for the scale unit, and a bottom margin.
    return TIME_AXIS_TICK_LINE_HEIGHT + 2 * g2d.getFontMetrics(defaultFont).getHeight() + TIME_AXIS_BOTTOM_MARGIN;
  }

  protected final
  void render (final VerticalData verticalData ) {
    // Tick x positions collected by renderTimeAxis and reused by renderData for the vertical grid
    // lines, so the time axis must be drawn before the data.
    final Collection<Integer> tickMarksXCoordList = new LinkedList<>();
    g2d.setColor(BACKGROUND_COLOR);
    g2d.fill(allRect);
    renderHeader();
    renderTool();
    renderTimeAxis(tickMarksXCoordList);
    renderData(verticalData, tickMarksXCoordList);
    // Name axis last, because it rebuilds taskNameBoxList from the current vertical position.
    renderNameAxis(verticalData);
  }

  private
  void renderDashedLine (final int x1, final int y1, final int x2, final int y2) {
    final var orgStroke = g2d.getStroke();
    g2d.setStroke(DASHED_STROKE);
    g2d.setColor(Color.BLACK);
    g2d.drawLine(x1, y1, x2, y2);
    g2d.setStroke(orgStroke);
  }

  private
  void renderData (final VerticalData verticalData, final Iterable<Integer> tickMarksXCoordList) {
    final var orgClipRegion = g2d.getClip();
    g2d.setClip(dataRect);
    // The area is shifted up by extentOffset so the first lane can appear partly scrolled off; the
    // clip hides what lies above dataRect.
    final var r = new Rectangle(dataRect.x, dataRect.y - verticalData.extentOffset(), dataRect.width, dataRect.height);
    final var laneRect = new Rectangle(r.x, r.y, r.width, laneHeight);
    for (var it = 0; it < verticalData.count(); it += 1) {
      g2d.setColor(getLaneColor(verticalData.index() + it));
      g2d.fill(laneRect);
      final int centerY = laneRect.y + laneRect.height / 2;
      renderDashedLine(laneRect.x, centerY, laneRect.x + laneRect.width, centerY);
      laneRect.y += laneHeight;
    }
    for (final int tickMarkX : tickMarksXCoordList) {
      // Grid lines are lengthened by extentOffset so they still reach the bottom of the data area
      // after the upward shift.
      renderDashedLine(tickMarkX, r.y, tickMarkX, r.y + r.height - 1 + verticalData.extentOffset());
    }
    // Bars are drawn in a second pass so they sit over the lane stripes and grid lines.
    laneRect.y = r.y;
    for (var it = 0; it < verticalData.count(); it += 1) {
      renderTasks(laneRect, data.getActiveResource(verticalData.index() + it), r.y, r.y + r.height);
      laneRect.y += laneHeight;
    }
    g2d.setClip(orgClipRegion);
  }

  private
  void renderHeader () {
    g2d.setColor(BACKGROUND_COLOR);
    g2d.setFont(defaultFont);
    final FontMetrics fm = g2d.getFontMetrics();
    final Rectangle r = headerRect;
    g2d.fillRect(r.x, r.y, r.width, r.height);
    g2d.setColor(Color.BLACK);
    // Title centered across the header with its baseline one font line below the top margin; the
    // border's y of r.height - 1 is the header's last row because the header starts at y 0.
    g2d.drawString(HEADER_TITLE, (r.width - fm.stringWidth(HEADER_TITLE)) / 2, HEADER_MARGIN + fm.getHeight());
    g2d.drawLine(r.x, r.height - 1, r.width, r.height - 1);
  }

  private
  void renderNameAxis (final VerticalData verticalData) {
    g2d.setFont(defaultFont);
    final var fm = g2d.getFontMetrics();
    final var r = this.nameAxisRect;
    final var orgClip = g2d.getClip();
    g2d.setClip(r);
    g2d.setColor(Color.BLACK);
    final var taskNameBoxes = new ArrayList<Rectangle>(data.size());
    for (var it = 0; it < verticalData.count(); it += 1) {
      // Boxes follow the lanes of renderData, including the extentOffset shift, so names line up
      // with their rows.
      final var box = new Rectangle(r.x, r.y + it * laneHeight - verticalData.extentOffset(), r.width, laneHeight);
      taskNameBoxes.add(box);
      renderTaskNameBox(box);
      g2d.setColor(Color.BLACK);
      final var index = verticalData.index() + it;
      // Right-aligned: x is the right edge minus the name's cached width and the margin, and the
      // baseline sits the font ascent plus half the padding below the lane top.
      g2d.drawString(
        data.getTaskName(it + verticalData.index()),
        r.x + r.width - taskNamePixelLenghths.get(index)  - TASK_NAME_TITLE_MARGIN,
        it * laneHeight + r.y + fm.getAscent() + TASK_NAME_HEIGHT_MARGIN / 2 - verticalData.extentOffset()
      );
    }
    g2d.setClip(orgClip);
    // Drawn after restoring the clip because x + width lies just outside the name axis clip.
    g2d.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
    // Records lane height and the top of the first visible box, offset included, in the new
    // TaskNameBoxList.
    this.taskNameBoxList = new TaskNameBoxList(laneHeight, r.y - verticalData.extentOffset(), taskNameBoxes);
  }

  private
  void renderTaskNameBox (final Rectangle box) {
    // Horizontal gradient from LIGHT_BLUE at x 0 to white at the box width; the white top line
    // then separates adjacent boxes.
    final Paint gp = new GradientPaint(
      0.0f,
      box.y + box.height / 2,
      LIGHT_BLUE,
      box.width,
      box.y + box.height / 2,
      Color.WHITE
    );
    g2d.setPaint(gp);
    g2d.fillRect(box.x, box.y, box.width, box.height);
    g2d.setColor(Color.WHITE);
    g2d.drawLine(box.x, box.y, box.x + box.width, box.y);
  }

  private
  void renderTasks (
    final Rectangle laneRect,
    final DBOActiveResource activeResource,
    final int minYRegion,
    final int maxYRegion
  ) {
    final var startTime = getStartTime();
    final var endTime = getEndTime();
    final var jobs = data.getJobs(activeResource, startTime, endTime);
    // Despite the name, this is pixels per second: 800 px over 4 s gives 200, so a job from 1 s to
    // 1.5 s with a start of 0 covers x + 200 to x + 300.
    final var timePerPixel = laneRect.getWidth() / (endTime - startTime);
    // Bars take 75% of the lane height, centered with 12.5% above and below.
    final var barHeight = laneRect.getHeight() * 0.75;
    final var yOffset = (laneRect.getHeight() - barHeight) / 2.0;
    g2d.setFont(barFont);
    final var fm = g2d.getFontMetrics();
    for (final var job : jobs) {
      final double xStart = laneRect.getX() + (job.startTime() - startTime) * timePerPixel;
      final double xEnd = laneRect.getX() + (job.endTime() - startTime) * timePerPixel;
      // Very short jobs still get a one-pixel bar.
      final int taskWidth = Math.max(1, (int) (xEnd - xStart));
      g2d.setColor(colorTable.getColor(job.colorCode()));
      g2d.fillRect((int) xStart, (int) (laneRect.getY() + yOffset), taskWidth, (int) barHeight);
      g2d.setColor(Color.BLACK);
      g2d.drawRect((int) xStart, (int) (laneRect.getY() + yOffset), taskWidth, (int) barHeight);
      g2d.setColor(Color.BLACK);
      // Label centered on the bar horizontally; the baseline places the font ascent in the middle
      // of the bar height.
      final double strX = xStart + (taskWidth - fm.stringWidth(job.taskName())) / 2;
      final double strY = laneRect.getY() + yOffset + barHeight - (barHeight - fm.getAscent()) / 2.0;
      final int y = (int) Math.min(
        Math.max(laneRect.getY(), minYRegion),
        laneRect.getY() + yOffset + barHeight
      );
      // The label clip starts at the later of the lane's left edge and the bar start, spans the
      // bar width, and is bounded vertically by the region limits; intersecting with dataRect
      // keeps text out of the axes.
      final Rectangle r = new Rectangle(
        (int) Math.max(laneRect.getX(), xStart),
        y,
        taskWidth,
        (int) Math.min(maxYRegion, y + barHeight) - y
      );
      final var oldClip = g2d.getClip();
      g2d.setClip(dataRect.intersection(r));
      g2d.drawString(job.taskName(), (int) strX, (int) strY);
      g2d.setClip(oldClip);
    }
  }

  private
  void renderTimeAxis (final Collection<Integer> tickMarksXCoordList) {
    final var startTime = getStartTime();
    final var endTime = getEndTime();
    g2d.setFont(defaultFont);
    final var fm = g2d.getFontMetrics();
    final var axisRect = this.timeAxisRect;
    final var orgClip = g2d.getClip();
    g2d.setClip(axisRect);
    g2d.setColor(BACKGROUND_COLOR);
    g2d.fill(axisRect);
    g2d.setColor(Color.BLACK);
    g2d.drawLine(axisRect.x, axisRect.y, axisRect.x + axisRect.width, axisRect.y);
    final var innerRect = timeAxisInnerRect;
    final var timeScale = new TaskChartTimeScale(startTime, endTime);
    final var tickMarks = timeScale.tickMarks();
    final var valuePerPixel = innerRect.width / (endTime - startTime);
    // Starting at -100 lets the first label draw even when it begins slightly left of the axis.
    var lastStringEndPixel = -100;
    final var timeScaleUnit = "(" + timeScale.getScale() + ")";
    for (final var tick: tickMarks) {
      final var x = innerRect.x + (int) ((tick.value() - startTime) * valuePerPixel);
      tickMarksXCoordList.add(x);
      g2d.drawLine(x, innerRect.y, x, innerRect.y + TIME_AXIS_TICK_LINE_HEIGHT);
      final int stringWidth = fm.stringWidth(timeScale.format(tick));
      final int stringXStart = x - stringWidth / 2;
      // Labels that would overlap the previous one plus a 20 px gap are skipped while their tick
      // line stays: 40 px labels at x 100 and 130 give a first end of 140, so the second, starting
      // at 110, is dropped.
      if (stringXStart > lastStringEndPixel) {
        g2d.drawString(
          timeScale.format(tick),
          stringXStart,
          innerRect.y + TIME_AXIS_TICK_LINE_HEIGHT + fm.getHeight()
        );
        lastStringEndPixel = stringXStart + stringWidth + AXIS_TICK_X_SPACE_MARGIN;
      }
    }
    // The scale unit, in parentheses, is centered on a second text row under the labels.
    final int stringWidth = fm.stringWidth(timeScaleUnit);
    g2d.drawString(
      timeScaleUnit,
      innerRect.x + (innerRect.width - stringWidth) / 2,
      innerRect.y + TIME_AXIS_TICK_LINE_HEIGHT + 2 * fm.getHeight()
    );
    g2d.setClip(orgClip);
  }

  private
  void renderTool () {
    final var r = toolRect;
    g2d.setColor(BACKGROUND_COLOR);
    g2d.fill(r);
    g2d.setColor(Color.BLACK);
    g2d.drawLine(r.x, r.y, r.x + r.width, r.y);
  }

  @MustBeInvokedByOverriders
  void setup () {
    // Order matters: name widths feed getNameAxisWidth, the header and tool box must be placed
    // before the name axis height is taken between them, and the data area copies the name axis.
    this.taskNamePixelLenghths = getTaskNamePixelLenghths();
    this.laneHeight = getLaneHeight();
    final var nameAxisWidth = getNameAxisWidth();
    setupHeaderRect();
    setupToolRect(nameAxisWidth);
    setupNameAxisRect(nameAxisWidth);
    setupTimeAxisRect();
    setupDataRect();
  }

  @MustBeInvokedByOverriders
  protected
  void setupDataRect() {
    dataRect.setBounds(
      nameAxisRect.x + nameAxisRect.width,
      headerRect.y + headerRect.height,
      allRect.width - nameAxisRect.width,
      nameAxisRect.height
    );
  }

  private
  void setupHeaderRect () {
    final var fontHeight = g2d.getFontMetrics(defaultFont).getHeight();
    // Two margins around one text line plus 24 extra pixels.
    headerRect.setBounds(allRect.x, allRect.y, allRect.width, HEADER_MARGIN + fontHeight + HEADER_MARGIN + 24);
  }

  private
  void setupNameAxisRect (final int nameAxisWidth) {
    nameAxisRect.setBounds(
      allRect.x,
      headerRect.y + headerRect.height,
      nameAxisWidth,
      allRect.height - headerRect.height - toolRect.height
    );
  }

  @MustBeInvokedByOverriders
  protected
  void setupTimeAxisRect() {
    timeAxisRect.setBounds(
      toolRect.x + toolRect.width,
      toolRect.y,
      allRect.width - toolRect.width,
      getTimeAxisHeight()
    );
    // The inner rect starts equal to the full axis; an overriding subclass can narrow it, and tick
    // positions are measured within it.
    timeAxisInnerRect.setBounds(timeAxisRect);
  }

  @MustBeInvokedByOverriders
  protected
  void setupToolRect(final int nameAxisWidth) {
    final var timeAxisHeight = getTimeAxisHeight();
    // Bottom-left corner, as wide as the name axis and as tall as the time axis.
    toolRect.setBounds(
      allRect.x,
      allRect.y + allRect.height - timeAxisHeight,
      nameAxisWidth,
      timeAxisHeight
    );
  }

  /**
   * Null until setup() measures the names; indexed by absolute row.
   */
  private
  List<Integer> taskNamePixelLenghths = null;

  private
  TaskNameBoxList taskNameBoxList = null;

  protected ChartRenderer (
    final Scale scale,
    final ChartData data,
    final ColorTable colorTable,
    final BufferedImage bufferedImage
  ) {
    super();
    this.scale = Objects.requireNonNull(scale);
    this.data = Objects.requireNonNull(data);
    this.colorTable = Objects.requireNonNull(colorTable);
    allRect.setBounds(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
    // This Graphics2D is kept for every render call; allRect takes the image size.
    this.g2d = bufferedImage.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  protected final
  Rectangle allRect = new Rectangle();

  protected final
  Rectangle headerRect = new Rectangle();

  protected final
  Rectangle nameAxisRect = new Rectangle();

  protected final
  Rectangle timeAxisRect = new Rectangle();

  protected final
  Rectangle timeAxisInnerRect = new Rectangle();

  protected final
  Rectangle dataRect = new Rectangle();

  protected final
  Rectangle toolRect = new Rectangle();

  private final
  Font defaultFont = new Font("Segoe UI", Font.PLAIN, 11);

  private final
  Font barFont = new Font("Segoe UI", Font.PLAIN, 9);

  private final
  Scale scale;

  /**
   * Pixel height of one lane, set by setup().
   */
  protected
  int laneHeight;

  private final
  ColorTable colorTable;

  private static final
  Color BACKGROUND_COLOR = Color.WHITE;

  private static final
  Color LIGHT_BLUE = new Color(230, 230, 230);

  private static final
  float[] DASH = {4};

  /**
   * One-pixel dashes, 4 px on and 4 px off.
   */
  private static final
  Stroke DASHED_STROKE = new BasicStroke(
    1,
    BasicStroke.CAP_BUTT,
    BasicStroke.JOIN_MITER,
    10,
    DASH,
    0
  );

  private static final
  int TASK_NAME_TITLE_MARGIN = 10;

  private static final
  int TASK_NAME_HEIGHT_MARGIN = 16;

  private static final
  int TIME_AXIS_TICK_LINE_HEIGHT = 5;

  private static final
  int AXIS_TICK_X_SPACE_MARGIN = 20;

  private static final
  int HEADER_MARGIN = 8;

  private static final
  int TIME_AXIS_BOTTOM_MARGIN = 5;

  private static final
  String HEADER_TITLE = "Gantt task chart";

  protected static final
  class VerticalData {
    /**
     * Starts at lane index with count lanes and no partial-lane offset.
     */
    VerticalData (final int index, final int count) {
      super();
      this.extentOffset =  0;
      this.index = index;
      this.count = count;
    }

    VerticalData(final BoundedRangeModel model, final int laneHeight, final int dataSize) {
      super();
      final var value = model.getValue();
      final var extent = model.getExtent();
      // Covers the lanes shown by extent, rounded up, plus 2 for partly visible lanes. Example:
      // value 2500, extent 4200 and laneHeight 30 give 7 lanes from index 2, shifted up 15 px;
      // with 10 tasks all 7 fit, with 8 tasks count is cut to 6.
      final var extentCount = (int) Math.ceil((double) extent / ChartRangeModel.LANE_RESOLUTION) + 2;
      this.extentOffset = (int) ((double) laneHeight * (double) (value % ChartRangeModel.LANE_RESOLUTION / (double) ChartRangeModel.LANE_RESOLUTION));
      this.index = ChartRangeModel.fromLaneResolution(value);
      final var newSize = this.index + extentCount;
      if (newSize > dataSize) {
        this.count = extentCount - (newSize - dataSize);
      } else {
        this.count = extentCount;
      }
    }

    public final
    int extentOffset() {
      return extentOffset;
    }

    public final
    int index() {
      return index;
    }

    public final
    int count() {
      return count;
    }

    private final
    int extentOffset;

    private final
    int index;

    private final
    int count;
  }
}
