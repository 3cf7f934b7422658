/*
 * Exports jitter or latency samples from a simulation database to a CSV file. Each value gets its
 * own row with two quoted columns: the series name and the value. The public generate methods
 * create and connect to the database, write the file and pass any failure to ErrorConsumer,
 * returning whether the file was written.
 */
package com.talderex.simulator.report;

import com.talderex.base.ErrorConsumer;
import com.talderex.database.DBI;
import com.talderex.database.DBManager;
import com.talderex.database.DBOJitter;
import com.talderex.database.DBOLatency;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public final class CSVReport {
   private static final char QUOTE = '"';
   private static final char SEPARATOR = ',';
   private static final Pattern QUOTE_PATTERN = Pattern.compile("\"");

   private final PrintWriter writer;
   /**
    * Values print with up to 15 fraction digits and no trailing zeros, e.g. 2.0 prints as 2 and
    * 0.25 as 0.25.
    */
   private final DecimalFormat decimalFormat = new DecimalFormat("0.###############");

   // Doubles embedded quotes; the surrounding quotes are written by writeTimingData
   private static String escapeName(String name) {
      if (!name.contains(String.valueOf(QUOTE))) {
         return name;
      }
      // Uses the usual CSV rule of doubling quotes, e.g. a"b becomes a""b and is written as
      // "a""b".
      return QUOTE_PATTERN.matcher(name).replaceAll("\"\"");
   }

   /**
    * Series with no values produce no rows at all.
    */
   private void writeJitters(Iterable<DBOJitter> jitters) {
      for (DBOJitter jitter : jitters) {
         if (!jitter.values().isEmpty()) {
            writeTimingData(jitter.name(), jitter.values());
         }
      }
   }

   private void writeLatencies(Iterable<DBOLatency> latencies) {
      for (DBOLatency latency : latencies) {
         if (!latency.values().isEmpty()) {
            writeTimingData(latency.name(), latency.values());
         }
      }
   }

   private void writeTimingData(String name, Iterable<Double> values) {
      String escapedName = escapeName(name);
      for (Double value : values) {
         writer.print(QUOTE);
         writer.print(escapedName);
         writer.print(QUOTE);

         writer.print(SEPARATOR);

         writer.print(QUOTE);
         writer.print(decimalFormat.format(value));
         writer.print(QUOTE);

         writer.println();
      }
   }

   /**
    * Returns false without writing when connect fails. The try-with-resources closes the writer
    * before the finally disconnects. Any Throwable from creating, connecting or writing goes to
    * ErrorConsumer and gives false.
    */
   private static boolean generate(Path dbPath, Path output, boolean isJitter) {
      try {
         DBI db = DBManager.create(dbPath);
         if (!db.connect()) {
             return false;
         }

         try (var writer = new PrintWriter(output.toFile(), StandardCharsets.UTF_8)) {
            if (isJitter) {
               CSVReport.of(writer).writeJitters(db.jitterObjects());
            } else {
               CSVReport.of(writer).writeLatencies(db.latencyObjects());
            }
         } finally {
            db.disconnect();
         }

         return true;
      } catch (Throwable t) {
         ErrorConsumer.accept(t);
      }

      return false;
   }

   public static boolean generateJitter(Path dbPath, Path output) {
      return CSVReport.generate(dbPath, output, true);
   }

   public static boolean generateLatency(Path dbPath, Path output) {
      return CSVReport.generate(dbPath, output, false);
   }

   private CSVReport(PrintWriter writer) {
      this.writer = writer;
   }

   public static CSVReport of(PrintWriter writer) {
      return new CSVReport(writer);
   }
}
