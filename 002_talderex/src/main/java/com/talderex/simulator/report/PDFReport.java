/*
 * Writes selected simulation charts into a landscape PDF, one chart per page, and spreads the task
 * chart over as many pages as its rows need. generate shows a dialog built from the PDFData chart
 * counts and a callback that works out Gantt page counts for any page size. If the dialog is
 * accepted, it opens a report at the chosen path, adds the chosen sections in a fixed order and
 * closes the report. The constructor opens the document, so every add must come before close.
 */
package com.talderex.simulator.report;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.talderex.base.Configuration;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.UI;
import com.talderex.database.DBI;
import com.talderex.database.DBManager;
import com.talderex.simulator.chart.task.TaskChart;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.jfree.chart.JFreeChart;

/**
 * Generates PDF reports.
 */
@SuppressWarnings("StaticMethodOnlyUsedInOneClass")
public final class PDFReport implements AutoCloseable {
   private final Document document;
   private final PdfWriter writer;

   public enum PDFPageSize {
      /**
       * Each ISO size is rotated to landscape.
       */
      AO(PageSize.A0.rotate()),
      A1(PageSize.A1.rotate()),
      A2(PageSize.A2.rotate()),
      A3(PageSize.A3.rotate()),
      A4(PageSize.A4.rotate());

      private final Rectangle size;

      PDFPageSize(final Rectangle size) {
         this.size = size;
      }
      
      public final Rectangle size() {
         return size;
      }
   }

   /**
    * Opens the document straight away so pages can be added at once. PdfWriter writes into the
    * file output stream it is given.
    */
   private PDFReport(PDFPageSize pageSize, Path outputPath) throws Exception {
      document = new Document(pageSize.size());
      writer = PdfWriter.getInstance(document, new FileOutputStream(outputPath.toString()));
      document.open();
   }

   @Override
   public void close() {
      document.close();
   }

   private int getHeight() {
      return getHeight(document);
   }

   private static int getHeight(Document doc) {
      // The usable area is the page size minus the margins, rounded to whole units. Chart images
      // are rendered at this size.
      return Math.round(doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());
   }

   private int getWidth() {
      return getWidth(document);
   }

   private static int getWidth(Document doc) {
      return Math.round(doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
   }

   private void add(JFreeChart chart) throws IOException {
      // A new page starts before the chart only when the document's page number is above 1. The
      // chart is then drawn as an image filling the usable area.
      if (document.getPageNumber() > 1) {
         document.newPage();
      }
      add(chart.createBufferedImage(getWidth(), getHeight()));
   }

   private void add(Iterable<? extends JFreeChart> charts) throws IOException {
      for (JFreeChart chart : charts) {
         add(chart);
      }
   }

   private void add(BufferedImage bufferedImage) throws IOException {
      document.add(Image.getInstance(writer, bufferedImage, 1));
   }

   /**
    * Renders into a blank image of page size to ask the task chart how many rows fit on a page and
    * how many rows there are. It then prints the rows in slices, e.g. 25 rows at 10 per page give
    * slices starting at 0, 10 and 20 with 10, 10 and 5 rows. With no rows, nothing is added and no
    * page is started.
    */
   private void add(TaskChart taskChart) throws IOException {
      BufferedImage dummyImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
      TaskChart.PrintInfo printInfo = taskChart.getPrintInfo(dummyImage);
      int perPageCount = printInfo.perPageCount();
      int totalCount = printInfo.totalCount();

      if (document.getPageNumber() > 1 && totalCount > 0) {
         document.newPage();
      }

      for (int i = 0; i < totalCount; i += perPageCount) {
         if (i > 0) {
            document.newPage();
         }
         BufferedImage bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
         taskChart.print(bufferedImage, i, Math.min(perPageCount, totalCount - i));

         add(bufferedImage);
      }
   }

   /**
    * Measures the same way as add(TaskChart), but on a throwaway Document of the requested size.
    * That Document gets the same default margins as the report's, so the dialog can show a count
    * before any file exists, e.g. ceil(25 / 10) = 3. Returns 0 when there is no task chart.
    */
   private static int getGanttPageCount(TaskChart taskChart, PDFPageSize pageSize) {
      if (taskChart == null) {
         return 0;
      }

      Document doc = new Document(pageSize.size());

      BufferedImage dummyImage = new BufferedImage(getWidth(doc), getHeight(doc), BufferedImage.TYPE_INT_ARGB);
      TaskChart.PrintInfo printInfo = taskChart.getPrintInfo(dummyImage);
      return Double.valueOf(Math.ceil((double)printInfo.totalCount()/(double)printInfo.perPageCount())).intValue();
   }

   /**
    * Keeps the database connected while the dialog and the report run, because the task chart's
    * data store reads from it, and disconnects afterwards. A failed connect does nothing, and
    * other errors go to ErrorConsumer.
    */
   public static void generate(Configuration configuration, UI ui, Path dbPath) {
      try {
         DBI db = DBManager.create(dbPath);
         if (db.connect()) {
            try {
               var data = new PDFData(db, configuration.charts());
               generate(configuration, ui, data, false);
            } finally {
               db.disconnect();
            }
         }
      } catch (Throwable t) {
         ErrorConsumer.accept(t);
      }
   }

   public static void generate(Configuration configuration, UI ui, PDFData data, boolean isUsingFilters) {
      // The Gantt page count is passed as a function so the dialog can work it out for whichever
      // page size is chosen.
      PDFReportContext context = PDFReportContext.of(configuration.defaultReportDirectory(), isUsingFilters, data.latencyCharts().size(), data.jitterCharts().size(), (pageSize) -> PDFReport.getGanttPageCount(data.taskChart(), pageSize));
      PDFReportDialog dialog = PDFReportDialog.of(context);
      if (dialog.display(dialog)) {
         try {
            Path outputPath = dialog.outputPath();
            // The chosen folder becomes the default before writing, so it is kept even if writing
            // fails.
            configuration.setDefaultReportDirectory(outputPath.getParent());
            // Resources close in reverse order: first the busy cursor, then the report, which
            // completes the PDF.
            try (var report = new PDFReport(dialog.pageSize(), outputPath); var bc = ui.createBusyCursor()) {
               if (dialog.isUtilizationSelected()) {
                  report.add(data.utilizationChart());
               }

               if (dialog.isPortMemorySelected()) {
                  report.add(data.frameBufferUtilizationChart());
               }

               if (dialog.isLatencySelected()) {
                  report.add(data.latencyCharts());
               }

               if (dialog.isJitterSelected()) {
                  report.add(data.jitterCharts());
               }

               if (dialog.isGanttSelected()) {
                  report.add(data.taskChart());
               }
            }

            // The file is opened only after the try-with-resources has closed the document, so the
            // viewer gets the finished file.
            if (dialog.isAutoLaunch()) {
               Desktop.getDesktop().open(outputPath.toFile());
            }
         } catch (Throwable t) {
            ErrorConsumer.accept(t);
         }
      }
   }
}
