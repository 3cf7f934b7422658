package com.talderex.simulator.chart;

import com.talderex.base.ChartConfiguration;
import com.talderex.base.RS;
import com.talderex.database.DBOTiming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.CrosshairLabelGenerator;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;

/**
 * Builds histogram charts of latency or jitter samples, with a cumulative percentage curve (the
 * cdf) drawn over them on a second axis.
 */
public final class TimingChartFactory {

	private static final Logger log = LogManager.getLogger(TimingChartFactory.class);

	private final ChartConfiguration configuration;

	/**
	 * Colors each histogram bar by comparing it with the dataset's watchdog limit. It falls back
	 * to the normal color when no limit is set.
	 */
	private static final class TimingBarRenderer extends XYBarRenderer  {
		
		TimingBarRenderer(final TimingDataset dataset, final ChartConfiguration configuration) {
			this.dataset = dataset;
			this.configuration = configuration;
			setShadowVisible(false);
			setDefaultOutlinePaint(Color.BLACK);
			setDrawBarOutline(true);
			setBarPainter(new StandardXYBarPainter());
		}
		
		private static final long serialVersionUID = -2451223409702721471L;
		
		private final TimingDataset dataset;
		private final ChartConfiguration configuration;

		/**
		 * {@inheritDoc}<br/>
		 * <br/>
		 * @see org.jfree.chart.renderer.xy.XYBarRenderer#getItemPaint(int, int)
		 */
		@Override
		public Paint getItemPaint(int row, int column) {
			final Double watchdogLimit = dataset.watchdogLimit().orElse(null);
			if (watchdogLimit == null) {
				return configuration.normalColor();
			}
			// This uses the bar edge farthest from zero: the end for bars at or right of zero, and
			// the start for bars lying wholly left of zero. A jitter bar spanning -3..-2 is
			// therefore judged by 3.
			double value = dataset.endX(column).doubleValue();
			if (Double.compare(value, -0.0) < 0) {
				value = dataset.startX(column).doubleValue();
			}
			// Negative jitter is judged by its size. A bar reaching exactly the limit counts as
			// not OK.
			if (Double.compare(Math.abs(value), watchdogLimit) >= 0) {
				return configuration.watchdogNOKColor();
			} else {
				return configuration.watchdogOKColor();
			}
		}
		
	}

	/**
	 * Holds the data needed for the chart, including two datasets needed for
	 * the bar and the line plot (the cdf).
	 */
	public static abstract class TimingData {

		private final double[] timeValues;
		private final double minTimeValue;
		private final double maxTimeValue;
		private final int numberOfBins;
		private final double binSize;

		private final TimingDataset dataset;
		private final XYIntervalSeries cdfSeries;

		/**
		 * Preconditions are only asserted: the collection is non-empty and numberOfBins is
		 * positive. Example: minGenerator gives 0, max is 10 and there are 20 bins, so binSize is
		 * 0.5.
		 */
		TimingData(final Collection<Double> timeValuesList, final int numberOfBins,
				final ToDoubleFunction<double[]> minGenerator) {
			super();
			assert timeValuesList != null;
			assert !timeValuesList.isEmpty();

			timeValues = timeValuesList.stream().mapToDouble(Double::doubleValue).toArray();
			this.numberOfBins = numberOfBins;
			minTimeValue = minGenerator.applyAsDouble(timeValues);
			maxTimeValue = getMaximum();
			binSize = (maxTimeValue - minTimeValue) / numberOfBins;
			
			dataset = TimingDataset.of(timeValues, numberOfBins, minTimeValue, maxTimeValue);

			int n = 0;
			double[] cdfData = calcCDF();
			cdfSeries = new XYIntervalSeries("");
			for (double d : cdfData) {
				// value is the lower edge of bin n, and the cdf point is placed at the bin center.
				// With min 0 and binSize 0.5, bin 2 gives value 1.0 and x 1.25.
				final double value = n * binSize + minTimeValue;
				cdfSeries.add(value + binSize / 2, value, value + binSize, d, 0, 0);
				n++;
			}
		}

		/**
		 * Returns the cumulative percentage of samples per bin. The last entry is about 100 unless
		 * samples were dropped as negative.
		 */
		double[] calcCDF() {
			int[] cdf = new int[numberOfBins];

			// calculate bin-size from min and max values; the difference between
			// min and max is the total range of times measured
			final double binSizeABS = (maxTimeValue + Math.abs(minTimeValue)) / numberOfBins;
			for (double d : timeValues) {
				// in case of jitter d might be negative, and we have to adjust d
				// by the minimum value to get a positive sample (need positive sample
				// for the index-calc below)
				int bin = (int) Math.floor((d + Math.abs(minTimeValue)) / binSizeABS);
				// The maximum sample lies exactly on the upper edge and would otherwise index one
				// past the array.
				if (bin >= numberOfBins) {
					bin = numberOfBins - 1;
				}
				// A bin is negative only for samples below the minimum, as with negative latency
				// values. Such samples are logged and left out, so the curve then ends below 100.
				if (bin >= 0) {
					cdf[bin] += 1;
				} else {
					log.info("Negative sample in calcCDF()? d={}", d);
				}
			}
			// convert to percent
			double[] d_cdf = new double[numberOfBins];
			for (int n = 0; n < cdf.length; n++) {
				d_cdf[n] = (double) cdf[n] / (double) timeValues.length * 100;

				if (n > 0) {
					// This is the running sum that turns per-bin percentages into a cumulative
					// curve.
					d_cdf[n] += d_cdf[n - 1];
				}
			}
			return d_cdf;
		}

		abstract boolean isJitter();

		/**
		 * @return the maximum
		 */
		private double getMaximum() {
			// Starting at -MAX_VALUE lets all-negative jitter samples be found. It would be
			// returned unchanged for an empty array.
			double result = -Double.MAX_VALUE;
			for (int i = 0; i < timeValues.length; i++) {
				if (timeValues[i] > result) {
					result = timeValues[i];
				}
			}
			return result;
		}

		/**
		 * @return the minimum value to chart (might be negative for jitter)
		 */
		public final double minTimeValue() { return minTimeValue; }

		/**
		 * @return the numberOfBins
		 */
		public final int numberOfBins() { return numberOfBins; }

		/**
		 * @return the binSize
		 */
		public final double binSize() { return binSize; }

		public final TimingDataset dataset() {
			return dataset;
		}

		public final XYIntervalSeries cdfSeries() {
			return cdfSeries;
		}

	}

	public static final class LatencyData extends TimingData {

		private LatencyData(final Collection<Double> timeValues, final ChartConfiguration configuration) {
			// The latency axis always starts at zero, whatever the samples.
			super(timeValues, configuration.binCount(), arg -> 0);
		}

		public static LatencyData create(final List<Double> timeValues, final ChartConfiguration configuration) {
			return new LatencyData(timeValues, configuration);
		}

		/**
		 * {@inheritDoc}<br/>
		 * <br/>
		 * @see com.talderex.simulator.chart.TimingChartFactory.TimingData#isJitter()
		 */
		@Override
		boolean isJitter() {
			return false;
		}

	}

	public static final class JitterData extends TimingData {

		private JitterData(final Collection<Double> timeValues, final ChartConfiguration configuration) {
			super(timeValues, configuration.binCount(), JitterData::getMinimum);
		}

		public static JitterData create(final List<Double> timeValues, final ChartConfiguration configuration) {
			return new JitterData(timeValues, configuration);
		}

		/**
		 * If the minimum is greater than zero (no jitter at all I would say), the
		 * minimum returned is set to 0.
		 * @return the minimum (zero or negative)
		 */
		private static double getMinimum(final double[] timeValues) {
			double min = Double.MAX_VALUE;
			for (int i = 0; i < timeValues.length; i++) {
				if (timeValues[i] < min) {
					min = timeValues[i];
				}
			}
			if (min > 0) {
				min = 0;
			}
			return min;
		}

		@Override
		boolean isJitter() {
			return true;
		}

	}

	/**
	 * Constructor for TimingChartFactory
	 */
	private TimingChartFactory(final ChartConfiguration configuration) {
		this.configuration = configuration;
	}

	public static TimingChartFactory of(final ChartConfiguration configuration) {
		return new TimingChartFactory(configuration);
	}

	/**
	 * Creates a <code>JFreeChart</code> instance that draws a
	 * histogram of (jitter or latency) data.
	 *
	 * @param timing the description of original timing data
	 * @param data the data to be plotted
	 *
	 * @return The chart.
	 */
	public JFreeChart createChart(final DBOTiming timing, final TimingData data) {
		// Checked only when assertions are enabled. The title key follows the timing, not the
		// data.
		assert timing.isJitter() == data.isJitter();

		final RS largeTitle = RS.of(timing.isJitter() ? "chart.timings.jitter.title" :
				"chart.timings.latency.title", timing.name());
		final RS subTitle = RS.of("chart.timings.title.sub", timing.flowName(), timing.sampledFrom(), timing.sampledTo());
		return createChart(largeTitle, subTitle, data);
	}

	/**
	 * Creates a <code>JFreeChart</code> instance that draws a
	 * histogram of (jitter or latency) data.
	 *
	 * @param largeTitle the chart title
	 * @param subTitle the subtitle
	 * @param data the data to be plotted
	 *
	 * @return The chart.
	 */
	@SuppressWarnings("UnnecessarilyQualifiedInnerClassAccess") // TimingChartFactory.TimingBarRenderer - not with import
	private JFreeChart createChart(final RS largeTitle, final RS subTitle, final TimingData data) {
		final XYIntervalSeriesCollection coll = new XYIntervalSeriesCollection();
		// The cdf series becomes dataset 1. The histogram stays dataset 0, counted on the default
		// left axis.
		coll.addSeries(data.cdfSeries());

		final JFreeChart chart = ChartFactory.createHistogram(largeTitle.to(), "msec",  //$NON-NLS-1$
				"Quantity", data.dataset(), PlotOrientation.VERTICAL, true, true, false); //$NON-NLS-1$
		chart.addSubtitle(new TextTitle(subTitle.to()));
		chart.setBackgroundPaint(Color.WHITE);
		chart.removeLegend();
		final XYPlot xyplot = chart.getXYPlot();
		xyplot.setBackgroundPaint(Color.WHITE);
		xyplot.setDomainGridlinePaint(new Color(0x96, 0x96, 0x96));
		xyplot.setRangeGridlinePaint(new Color(0x96, 0x96, 0x96));

		// additional axis to the right for the cdf
		// default axis is to the left
		final NumberAxis axis = new NumberAxis("Percent");
		axis.setRange(0, 100);
		// TimingChartPanel reads range axis 1 and renderer 1 directly, so these indices must stay
		// as they are.
		xyplot.setRangeAxis(1, axis);

		// the cdf area
		//
		final XYAreaRenderer cdfRenderer = new XYAreaRenderer(XYAreaRenderer.AREA);
		cdfRenderer.setOutline(true);
		cdfRenderer.setDefaultOutlinePaint(configuration.cdfOutlineColor());
		cdfRenderer.setSeriesPaint(0, configuration.cdfColor());
		xyplot.setRenderer(1, cdfRenderer);

		xyplot.setDataset(1,coll);
		// Without this mapping the 0..100 percentages would be drawn against the count axis.
		xyplot.mapDatasetToRangeAxis(1, 1);

		// the histogram bars
		xyplot.setRenderer(0, new TimingBarRenderer(data.dataset(), configuration));

		final NumberAxis domainAxis = (NumberAxis) xyplot.getDomainAxis(0);
		final DecimalFormat df = new DecimalFormat();
		df.applyPattern("###.######"); //$NON-NLS-1$

		domainAxis.setNumberFormatOverride(df);

		return chart;
	}

	/**
	 * Creates a <code>JFreeChart</code> instance that draws a
	 * histogram of (jitter or latency) data.
	 * <br/>
	 */
	public ChartResult<TimingChartPanel> createPanel(final DBOTiming timing, final TimingData data) {
		assert timing.isJitter() == data.isJitter();

		final JFreeChart chart = createChart(timing, data);
		final TimingChartPanel chartPanel = new TimingChartPanel(chart, configuration);

		chartPanel.setPreferredSize(new Dimension(500, 270));
		chartPanel.setMaximumDrawWidth(2000);
		chartPanel.setMaximumDrawHeight(2000);
		chartPanel.setMinimumDrawHeight(0);
		chartPanel.setMinimumDrawWidth(0);

		final XYPlot xyplot = chart.getXYPlot();
		// Range axis 1 is the percent axis. The crosshair maps mouse positions through it.
		createCDFCrosshair(data, xyplot, (NumberAxis) xyplot.getRangeAxis(1), chartPanel);
		// This runs again now that the overlay exists. The constructor call saw no overlay, so
		// this call drops the overlay when CDF or crosshair is switched off.
		chartPanel.configurationChanged();
		return new ChartResult<>(chart, chartPanel);
	}

	private static void createCDFCrosshair(final TimingData data, final XYPlot xyplot,
			final NumberAxis axis, final TimingChartPanel chartPanel) {
		final CrosshairOverlay overlay = new CrosshairOverlay();
		final Crosshair xCrosshair = new Crosshair(99.9, Color.BLACK, new BasicStroke(1.1f));
		final Crosshair yCrosshair = new Crosshair(1.23, Color.BLACK, new BasicStroke(1.1f));
		xCrosshair.setLabelVisible(true);
		yCrosshair.setLabelVisible(true);
		yCrosshair.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
		xCrosshair.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		yCrosshair.setLabelGenerator(new CrosshairLabelGenerator() {

			/**
			 * @see org.jfree.chart.labels.CrosshairLabelGenerator#generateLabel(org.jfree.chart.plot.Crosshair)
			 */
			@Override
			public String generateLabel(final Crosshair crosshair) {
				// The range crosshair value is in units of the left count axis. It is turned into
				// a screen y and back through the percent axis, so the label shows percent.
				final Rectangle2D dataArea = chartPanel.getScreenDataArea();
				final double dTranslated = xyplot.getRangeAxis().valueToJava2D(crosshair.getValue(),
						dataArea, RectangleEdge.LEFT);
				final double v = axis.java2DToValue(dTranslated, dataArea, RectangleEdge.LEFT);
				// no groupings and format #.##
				return MessageFormat.format("{0,number,#.##}", v);
			}
		});
		xCrosshair.setLabelGenerator(cs -> MessageFormat.format("{0,number,#.######}", cs.getValue()));
		overlay.addDomainCrosshair(xCrosshair);
		overlay.addRangeCrosshair(yCrosshair);
		chartPanel.addOverlay(overlay);
		chartPanel.addChartMouseListener(new ChartMouseListener() {

			@Override
			public void chartMouseClicked(final ChartMouseEvent chartMouseEvent) {
				// ignored
			}

			@Override
			public void chartMouseMoved(final ChartMouseEvent event) {
				final double binSize = data.binSize();
				final int numberOfBins = data.numberOfBins();
				final XYIntervalSeries cdf = data.cdfSeries();
				final Rectangle2D dataArea = chartPanel.getScreenDataArea();
				
				final JFreeChart chart = event.getChart();
				final XYPlot plot = chart.getXYPlot();
				final ValueAxis xAxis = plot.getDomainAxis();
				final ValueAxis rangeAxis = plot.getRangeAxis();
				
				// shift by the minimum so that negative (jitter) values start at zero
				final double minDataValue = data.minTimeValue();
				
				// mouse cursor postion in data value
				final double x = xAxis.java2DToValue(event.getTrigger().getX(),
						dataArea, RectangleEdge.BOTTOM) - minDataValue;
				// mouse cursor position in bin number
				int idxLow = (int) Math.floor((x - binSize / 2) / binSize);
				if (idxLow < 0) {
					idxLow = 0;
				}
				final int idxHi = idxLow + 1;

				// map mouse Position to *cdf*
				final double valLo;
				final double valHi;
				// Left of the minimum no samples have been counted yet.
				if (x < 0) {
					valLo = 0;
					valHi = 0;
				} else {
					if ((idxLow < numberOfBins) && (idxHi < numberOfBins)) {
						valLo = cdf.getYValue(idxLow);
						valHi = cdf.getYValue(idxHi);
					} else {
						// the mouse can only be above 100 percent if one of the idx-values is out of range
						valLo = 100;
						valHi = 100;
					}
				}

				// The minimum is added back so the crosshair sits on the real axis value.
				xCrosshair.setValue(x + minDataValue);

				final double y;
				final double loY = axis.valueToJava2D(valLo, dataArea, RectangleEdge.LEFT);
				final double hiY = axis.valueToJava2D(valHi, dataArea, RectangleEdge.LEFT);

				// interpolate our curve, 0 == start of section A, 1 == end of section A
				if (chartPanel.useInterpolation()) {
					// Interpolation runs in screen y of the linear percent axis, which is the same
					// as interpolating the percentages.
					final double position = interpolate(x, (idxLow * binSize) + (binSize / 2),
							(idxHi * binSize) + (binSize / 2), loY, hiY);
					y = position;
				} else {
					y = loY;
				}

				// The crosshair overlay uses the primary range axis, so the screen y is converted
				// with that axis.
				final double yValue = rangeAxis.java2DToValue(y, dataArea, RectangleEdge.LEFT);
				yCrosshair.setValue(yValue);
			}

			/**
			 * Interpolates the position of a point on the straight line
			 * between points (x1,y1) and (x2,y2)
			 */
			private double interpolate(final double x, final double x1, final double x2,
					final double y1, final double y2) {
				return y1 + ((y2 - y1) * ((x - x1) / (x2 - x1)));
			}
		});
	}

}
