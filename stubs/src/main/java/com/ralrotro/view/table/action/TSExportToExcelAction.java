// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table.action;

import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSTableViewTableModel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the cells of a table view to an Excel workbook (.xlsx): a header row of the column
 * names, then a row per table row; numbers, booleans and dates keep their cell types, other
 * values are written as their text.
 */
public class TSExportToExcelAction {

    public TSExportToExcelAction(TSModelTableView tableView) {
        this.tableView = tableView;
    }

    public void writeToExcel(File file) throws IOException {
        TSTableViewTableModel model = tableView.getTableModel();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file.toPath())) {
            String name = tableView.getViewDefinition().getName();
            Sheet sheet = workbook.createSheet(name != null ? name : "Table");
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
            Row header = sheet.createRow(0);
            for (int column = 0; column < model.getColumnCount(); column++) {
                header.createCell(column).setCellValue(model.getColumnName(column));
            }
            for (int row = 0; row < model.getRowCount(); row++) {
                Row sheetRow = sheet.createRow(row + 1);
                for (int column = 0; column < model.getColumnCount(); column++) {
                    Object value = model.getValueAt(row, column);
                    if (value == null || value instanceof TSNullValue) {
                        continue;
                    }
                    Cell cell = sheetRow.createCell(column);
                    if (value instanceof Number number) {
                        cell.setCellValue(number.doubleValue());
                    } else if (value instanceof Boolean bool) {
                        cell.setCellValue(bool);
                    } else if (value instanceof Date date) {
                        cell.setCellValue(date);
                        cell.setCellStyle(dateStyle);
                    } else {
                        cell.setCellValue(value.toString());
                    }
                }
            }
            workbook.write(out);
        }
    }

    private final TSModelTableView tableView;
}
