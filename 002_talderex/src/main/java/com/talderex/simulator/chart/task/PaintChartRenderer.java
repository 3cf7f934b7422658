/*
 * Screen variant of the chart renderer that also places externally owned Swing controls: the
 * indicator toggle, two zoom buttons and both scrollbars. The visible start and end times are read
 * from the range model once, in the constructor, and stay fixed for the instance. setup computes
 * the layout rectangles, including the scrollbar rectangles, and sets the vertical model's extent
 * to the number of lanes that fit. render then paints the chart and moves the controls into those
 * rectangles, so setup has to run first. The overridden layout steps narrow the data area and the
 * time axis for the vertical scrollbar and stretch the tool strip to cover the horizontal
 * scrollbar's height.
 */
package com.talderex.simulator.chart.task;

import com.talderex.scrollbar.JLongScrollBar;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;

final class PaintChartRenderer extends ChartRenderer {

    private static final int TOOL_PADDING = 4;

    /**
     * Bundles the five controls this renderer positions; each must be non-null, which the
     * constructor checks.
     */
    static final class ExternalComponents {
        private final JToggleButton indicatorButton;
        private final JButton zoomInButton;
        private final JButton zoomOutButton;
        private final JLongScrollBar horizontalScrollbar;
        private final JScrollBar verticalScrollbar;

        ExternalComponents(JToggleButton indicatorButton,
                           JButton zoomInButton,
                           JButton zoomOutButton,
                           JLongScrollBar horizontalScrollbar,
                           JScrollBar verticalScrollbar) {
            this.indicatorButton = Objects.requireNonNull(indicatorButton);
            this.zoomInButton = Objects.requireNonNull(zoomInButton);
            this.zoomOutButton = Objects.requireNonNull(zoomOutButton);
            this.horizontalScrollbar = Objects.requireNonNull(horizontalScrollbar);
            this.verticalScrollbar = Objects.requireNonNull(verticalScrollbar);
        }

        public final JToggleButton indicatorButton() {
            return indicatorButton;
        }

        public final JButton zoomInButton() {
            return zoomInButton;
        }

        public final JButton zoomOutButton() {
            return zoomOutButton;
        }

        public final JLongScrollBar horizontalScrollbar() {
            return horizontalScrollbar;
        }

        public final JScrollBar verticalScrollbar() {
            return verticalScrollbar;
        }
    }

    private static final Color DRAGGED_LANE_BACKGROUND = new Color(37, 207, 244);
    private final ExternalComponents ec;
    /**
     * The lane at this index is painted with DRAGGED_LANE_BACKGROUND; an index that matches no
     * lane leaves every lane with its usual color.
     */
    private final int laneDragIndex;

    private final double startTime;
    private final double endTime;
    private final ChartRangeModel chartRangeModel;

    private final Rectangle horizontalScrollbarRect = new Rectangle();
    private final Rectangle verticalScrollbarRect = new Rectangle();

    PaintChartRenderer(Scale scale,
                       ExternalComponents externalComponents,
                       ChartData data,
                       ChartRangeModel chartRangeModel,
                       ColorTable colorTable,
                       BufferedImage bufferedImage,
                       int laneDragIndex) {
        super(scale, data, colorTable, bufferedImage);
        this.ec = Objects.requireNonNull(externalComponents);
        this.chartRangeModel = Objects.requireNonNull(chartRangeModel);
        this.laneDragIndex = laneDragIndex;

        this.startTime = chartRangeModel.visibleStartTime();
        this.endTime = chartRangeModel.visibleEndTime();
    }

    private static int getComponentHeight(JComponent component) {
        return component.getPreferredSize().height;
    }

    private static int getComponentWidth(JComponent component) {
        return component.getPreferredSize().width;
    }

    @Override
    protected double getEndTime() {
        return endTime;
    }

    private int getHorizontalScrollbarHeight() {
        return getComponentHeight(ec.horizontalScrollbar());
    }

    @Override
    protected Color getLaneColor(int index) {
        return (index == laneDragIndex) ? DRAGGED_LANE_BACKGROUND : super.getLaneColor(index);
    }

    @Override
    protected int getNameAxisWidth() {
        // The name column must fit the three tool buttons side by side plus four paddings. For
        // example, preferred widths of 30, 24 and 24 give 78 + 16 = 94 pixels at minimum.
        final int minWidth = getComponentWidth(ec.indicatorButton()) +
                getComponentWidth(ec.zoomInButton()) +
                getComponentWidth(ec.zoomOutButton()) +
                TOOL_PADDING * 4;
        return Math.max(super.getNameAxisWidth(), minWidth);
    }

    @Override
    protected double getStartTime() {
        return startTime;
    }

    private int getVerticalScrollbarWidth() {
        return getComponentWidth(ec.verticalScrollbar());
    }

    void render() {
        // The lane window comes from the vertical model, the lane height and the row count. The
        // controls are moved afterwards, using rectangles computed in setup.
        render(new VerticalData(chartRangeModel.verticalModel(), laneHeight, data.size()));
        renderHorizontalScrollbar();
        renderVericalScrollbar();
        renderToolComponents();
    }

    private void renderHorizontalScrollbar() {
        final long extent = chartRangeModel.horizontalModel().getExtent();
        ec.horizontalScrollbar().setBounds(horizontalScrollbarRect);
        ec.horizontalScrollbar().setBlockIncrement(extent);
        // The unit step is a tenth of the visible extent, with a floor of 1 so that a small extent
        // such as 5 still scrolls. An extent of 250 gives a step of 25.
        ec.horizontalScrollbar().setUnitIncrement(Math.max(extent / 10L, 1L));
        ec.horizontalScrollbar().validate();
    }

    private void renderVericalScrollbar() {
        ec.verticalScrollbar().setBounds(verticalScrollbarRect);
        ec.verticalScrollbar().setBlockIncrement(chartRangeModel.verticalModel().getExtent());
        // A fixed unit step of 500 in the vertical model's units, regardless of lane height.
        ec.verticalScrollbar().setUnitIncrement(500);
        ec.verticalScrollbar().validate();
    }

    private void renderToolComponents() {
        // The zoom buttons get a fixed 24 by 24 box, while the indicator toggle keeps its
        // preferred size. All three are vertically centered in toolRect and laid out left to right
        // with TOOL_PADDING before each.
        final int imageX = 24;
        final int imageY = 24;
        final Rectangle r = toolRect;
        final Rectangle dim1 = new Rectangle(r.x + TOOL_PADDING,
                r.y + (r.height - getComponentHeight(ec.indicatorButton())) / 2,
                getComponentWidth(ec.indicatorButton()),
                getComponentHeight(ec.indicatorButton()));
        final Rectangle dim2 = new Rectangle(dim1.x + dim1.width + TOOL_PADDING,
                r.y + (r.height - imageY) / 2,
                imageX,
                imageY);
        final Rectangle dim3 = new Rectangle(dim2.x + dim2.width + TOOL_PADDING,
                r.y + (r.height - imageY) / 2,
                imageX,
                imageY);
        ec.zoomOutButton().setBounds(dim3.x, dim3.y, dim3.width, dim3.height);
        ec.zoomInButton().setBounds(dim2.x, dim2.y, dim2.width, dim2.height);
        ec.indicatorButton().setBounds(dim1.x, dim1.y, dim1.width, dim1.height);
    }

    @Override
    void setup() {
        super.setup();
        setupHorizontalScrollbarRect();
        setupVerticalScrollbarRect();

        final DefaultBoundedRangeModel verticalModel = chartRangeModel.verticalModel();

        // The extent is the number of whole lanes that fit in the data area, converted by
        // toLaneResolution. For example, a 400-pixel area with 20-pixel lanes gives 20 lanes
        // before conversion.
        final int extent = ChartRangeModel.toLaneResolution((int) dataRect.getHeight() / laneHeight);
        final int maximum = verticalModel.getMaximum();

        // The value is lowered first because setExtent on DefaultBoundedRangeModel would otherwise
        // shrink the extent to fit below the maximum. The value is floored at 0 when the extent
        // alone exceeds the maximum.
        if (verticalModel.getValue() + extent > maximum)
            verticalModel.setValue(Math.max(maximum - extent, 0));

        verticalModel.setExtent(extent);
    }

    @Override
    protected void setupDataRect() {
        super.setupDataRect();
        // The data area stops where the vertical scrollbar column begins.
        dataRect.width -= getVerticalScrollbarWidth();
    }

    private void setupHorizontalScrollbarRect() {
        // The horizontal scrollbar fills the bottom strip to the right of the tool area and stops
        // short of the vertical scrollbar column.
        horizontalScrollbarRect.setBounds(toolRect.x + toolRect.width,
                allRect.y + allRect.height - getHorizontalScrollbarHeight(),
                allRect.width - toolRect.width - getVerticalScrollbarWidth(),
                getHorizontalScrollbarHeight());
    }

    @Override
    protected void setupTimeAxisRect() {
        super.setupTimeAxisRect();
        // One pixel less is taken off than from the data area, so the time axis stays one pixel
        // wider.
        timeAxisInnerRect.width -= (getVerticalScrollbarWidth() - 1);
    }

    @Override
    protected void setupToolRect(int nameAxisWidth) {
        super.setupToolRect(nameAxisWidth);
        // The tool strip moves up and grows by the scrollbar height, so it spans the same bottom
        // band as the horizontal scrollbar.
        toolRect.y -= getHorizontalScrollbarHeight();
        toolRect.height += getHorizontalScrollbarHeight();
    }

    private void setupVerticalScrollbarRect() {
        // The vertical scrollbar runs along the right edge from below the header; its height
        // excludes both the header and the tool strip.
        verticalScrollbarRect.setBounds(allRect.x + allRect.width - getVerticalScrollbarWidth(),
                headerRect.y + headerRect.height,
                getVerticalScrollbarWidth(),
                allRect.height - headerRect.height - toolRect.height);
    }
}
