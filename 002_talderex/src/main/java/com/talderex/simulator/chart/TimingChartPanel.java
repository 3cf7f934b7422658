package com.talderex.simulator.chart;

import com.talderex.base.ChartConfiguration;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import org.jetbrains.annotations.Nullable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.panel.Overlay;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * Chart panel that follows configuration changes and renders the thumbnail (small) icon.
 *
 */
public final class TimingChartPanel extends ChartPanel implements ChartConfiguration.ChangeListener {

	private static final long serialVersionUID = 2490348668906109741L;
	private final ChartConfiguration configuration;
	private final String frameName;

	private boolean useInterpolation;

	@Nullable
	private Overlay overlay;

	/**
	 * Constructor for TimingChartPanel
	 *
	 * @param chart
	 * @param configuration
	 */
	public TimingChartPanel(final JFreeChart chart, final ChartConfiguration configuration) {
		// The second argument turns off ChartPanel's off-screen buffer.
		super(chart, false);
		this.configuration = configuration;
		// This requires the chart to have a title.
		frameName = chart.getTitle().getText();
		overlay = null;
		// At this point there is no overlay, so only the renderer and axis settings apply.
		// Renderer 1 and range axis 1 must already exist.
		configurationChanged();
	}

	/**
	 * {@inheritDoc}<br/>
	 * <br/>
	 * @see org.jfree.chart.ChartPanel#addOverlay(org.jfree.chart.panel.Overlay)
	 */
	@Override
	public void addOverlay(final Overlay overlay) {
		// Only the most recent overlay is remembered, so that configurationChanged can toggle it.
		this.overlay = overlay;
		super.addOverlay(overlay);
	}

	/**
	 * {@inheritDoc}<br/>
	 * <br/>
	 * @see com.talderex.base.ChartConfiguration.ChangeListener#configurationChanged()
	 */
	@Override
	public void configurationChanged() {
		final XYPlot xyplot = (XYPlot) getChart().getPlot();

		if (overlay != null) {
			// It is removed first so that re-adding never registers it twice. The crosshair is
			// shown only when both CDF and crosshair are enabled.
			this.removeOverlay(overlay);
			if (configuration.showCDF() && configuration.showCrosshair()) {
				this.addOverlay(overlay);
			}
		}

		final XYItemRenderer cdfRenderer = xyplot.getRenderer(1);
		cdfRenderer.setSeriesVisible(0, configuration.showCDF());
		// This is read on every mouse move by the crosshair listener.
		useInterpolation = configuration.interpolateCDF();
		xyplot.getRangeAxis(1).setVisible(configuration.showCDF());
		cdfRenderer.setDefaultOutlinePaint(configuration.cdfOutlineColor());
		cdfRenderer.setSeriesPaint(0, configuration.cdfColor());
	}

	/**
	 * Create thumbnail icon for this frame as <code>BufferedImage</code>. The drawing area has not
	 * been set and the icon very small, thus we have to adjust some parts of the chart rendering
	 * here to get a nice icon.
	 * 
	 * @return the small icon
	 */
	BufferedImage createThumbnailIcon() {
		// The icon always shows the CDF. Visibility is reset to the configured state after
		// rendering.
		setThumbnailState(true);
		final JFreeChart chart = getChart();
		final XYPlot xyplot = (XYPlot) chart.getPlot();
		final XYBarRenderer barRenderer = (XYBarRenderer) xyplot.getRenderer();
		barRenderer.setDrawBarOutline(true);

		final BufferedImage after = afterImage(chart);

		final int size = 64;
		// afterImage scales 1280 by 0.05, giving exactly these 64 pixels.
		final BufferedImage result = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		final Paint tp = new TexturePaint(after, new Rectangle(0, 0, after.getWidth(), after.getHeight()));
		final Graphics2D g2d = result.createGraphics();
		g2d.setPaint(tp);
		// The corner arcs are 8 pixels wide.
		g2d.fillRoundRect(0, 0, size, size, size / 8, size / 8);
		g2d.dispose();
		setThumbnailState(configuration.showCDF());

		return result;
    }

	private static BufferedImage afterImage(final JFreeChart chart) {
		final int size = 1280;
		// The chart is rendered large so that layout and fonts match the full chart before
		// shrinking.
		final BufferedImage result = chart.createBufferedImage(size, size);

		final BufferedImage after = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		final double atScale = 0.05;
		final AffineTransform at = new AffineTransform();
		at.scale(atScale, atScale);
		final BufferedImageOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
		// Only the top-left 64x64 pixels of the result receive content. The rest stays
		// transparent.
		scaleOp.filter(result, after);
		return after;
	}

	/**
	 * Sets the visibility of the CDF and its axis; used to show the CDF in the frame icon and
	 * to restore the configured state afterwards.
	 * 
	 * @param isVisible
	 */
	private void setThumbnailState(final boolean isVisible) {
		final XYPlot xyplot = (XYPlot) getChart().getPlot();
		final XYItemRenderer renderer = xyplot.getRenderer(1);
		renderer.setSeriesVisible(0, isVisible);
		xyplot.getRangeAxis(1).setVisible(isVisible);
	}

	public final String frameName() {
		return frameName;
	}

	public final boolean useInterpolation() {
		return useInterpolation;
	}

}
