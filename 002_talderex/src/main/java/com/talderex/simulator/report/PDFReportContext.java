/*
 * Carries the fixed inputs of the PDF report dialog: the output folder, whether filters are
 * active, the latency and jitter chart counts, and a function that gives the Gantt page count for
 * a page size. Instances are built only through of and do not change afterwards.
 */
package com.talderex.simulator.report;

import com.talderex.common.FileType;

import java.nio.file.Path;
import java.util.function.ToIntFunction;

final class PDFReportContext
{
	private final Path outputDirectory;
	private final boolean isUsingFilters;
	private final int latencyCount;
	private final int jitterCount;
	/**
	 * The dialog calls this each time the page size changes. The count it returns becomes the
	 * Gantt section's count and decides whether that checkbox stays enabled.
	 */
	private final ToIntFunction<PDFReport.PDFPageSize> ganttPageSizeProducer;

	/**
	 * Resolves the PDF file name from FileType against outputDirectory. The dialog calls this
	 * once, in its constructor, to get its default output file.
	 */
	Path generateOutputPath()
	{
		return outputDirectory.resolve( FileType.PDF.generateName() );
	}

	private PDFReportContext( final Path outputDirectory,
	                          final boolean isUsingFilters,
	                          final int latencyCount,
	                          final int jitterCount,
	                          final ToIntFunction<PDFReport.PDFPageSize> ganttPageSizeProducer )
	{
		this.outputDirectory = outputDirectory;
		this.isUsingFilters = isUsingFilters;
		this.latencyCount = latencyCount;
		this.jitterCount = jitterCount;
		this.ganttPageSizeProducer = ganttPageSizeProducer;
	}

	public static PDFReportContext of( final Path outputDirectory,
	                                   final boolean isUsingFilters,
	                                   final int latencyCount,
	                                   final int jitterCount,
	                                   final ToIntFunction<PDFReport.PDFPageSize> ganttPageSizeProducer )
	{
		return new PDFReportContext( outputDirectory,
		                             isUsingFilters,
		                             latencyCount,
		                             jitterCount,
		                             ganttPageSizeProducer );
	}

	public final Path outputDirectory()
	{
		return outputDirectory;
	}

	public final boolean isUsingFilters()
	{
		return isUsingFilters;
	}

	public final int latencyCount()
	{
		return latencyCount;
	}

	public final int jitterCount()
	{
		return jitterCount;
	}

	public final ToIntFunction<PDFReport.PDFPageSize> ganttPageSizeProducer()
	{
		return ganttPageSizeProducer;
	}
}
