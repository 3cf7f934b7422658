// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table.action;

import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSTableViewTableModel;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the cells of a table view to a spreadsheet file (Excel XML spreadsheet format).
 */
public class TSExportToExcelAction {

    public TSExportToExcelAction(TSModelTableView tableView) {
        this.tableView = tableView;
    }

    public void writeToExcel(File file) throws IOException {
        TSTableViewTableModel model = tableView.getTableModel();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<?mso-application progid=\"Excel.Sheet\"?>\n");
            out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
            out.write("<Worksheet ss:Name=\"Table\"><Table>\n");
            out.write("<Row>");
            for (int column = 0; column < model.getColumnCount(); column++) {
                writeCell(out, model.getColumnName(column));
            }
            out.write("</Row>\n");
            for (int row = 0; row < model.getRowCount(); row++) {
                out.write("<Row>");
                for (int column = 0; column < model.getColumnCount(); column++) {
                    writeCell(out, model.getValueAt(row, column));
                }
                out.write("</Row>\n");
            }
            out.write("</Table></Worksheet>\n</Workbook>\n");
        }
    }

    private static void writeCell(Writer out, Object value) throws IOException {
        boolean number = value instanceof Number;
        String text = value == null ? "" : value.toString()
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        out.write("<Cell><Data ss:Type=\"" + (number ? "Number" : "String") + "\">" + text + "</Data></Cell>");
    }

    private final TSModelTableView tableView;
}
