package com.lanlavo.admin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the face person import sheet: header in row 0, data from row 2, columns name, person id, person type, gender,
 * birthday, nationality, memo, picture file name.
 */
public class ExcelExtractor {

    /** Columns of the current template. */
    private static final int TEMPLATE_COLUMNS = 8;

    /** First data row (row 0 the header, row 1 the notes). */
    private static final int FIRST_DATA_ROW = 2;

    private final Workbook workbook;

    public ExcelExtractor(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            workbook = WorkbookFactory.create(in);
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            throw new IOException(e);
        }
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public Row getRow(Sheet sheet, int index) {
        return sheet.getRow(index);
    }

    /**
     * Data rows of the visible sheets of the files.
     */
    public static int countRows(List<File> excelFiles) throws IOException {
        int count = 0;
        for (File file : excelFiles) {
            Workbook wb = new ExcelExtractor(file.getAbsolutePath()).getWorkbook();
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                if (wb.isSheetHidden(i)) {
                    continue;
                }
                Sheet sheet = wb.getSheetAt(i);
                for (int r = FIRST_DATA_ROW; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row != null && !isEmptyRow(row)) {
                        count++;
                    }
                }
            }
            wb.close();
        }
        return count;
    }

    /**
     * Whether the sheet is of the current template: its header has the template's columns.
     */
    public static boolean checkData(Workbook wb, int sheetIndex) {
        Row header = wb.getSheetAt(sheetIndex).getRow(0);
        if (header == null) {
            return false;
        }
        int filled = 0;
        for (int c = 0; c < header.getLastCellNum(); c++) {
            if (StringUtils.isNotBlank(getCellValueByCell(header.getCell(c)))) {
                filled++;
            }
        }
        return filled == TEMPLATE_COLUMNS;
    }

    public static boolean isEmptyRow(Row row) {
        for (int c = row.getFirstCellNum(); c >= 0 && c < row.getLastCellNum(); c++) {
            if (StringUtils.isNotBlank(getCellValueByCell(row.getCell(c)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A row with its name, person id and picture file name.
     */
    public static boolean validateRow(Row row) {
        return StringUtils.isNotBlank(getCellValueByCell(row.getCell(0)))
                && StringUtils.isNotBlank(getCellValueByCell(row.getCell(1)))
                && StringUtils.isNotBlank(getCellValueByCell(row.getCell(7)));
    }

    /**
     * The cell as text, numbers without a trailing ".0", dates as yyyy-MM-dd.
     */
    public static String getCellValueByCell(Cell cell) {
        if (cell == null) {
            return "";
        }
        if (cell.getCellTypeEnum() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(cell.getDateCellValue());
        }
        return new DataFormatter().formatCellValue(cell).trim();
    }

    /**
     * 1 male, 2 female, 0 unknown.
     */
    public static Integer convertGender(String value) {
        if ("男".equals(value) || "male".equalsIgnoreCase(value)) {
            return 1;
        }
        if ("女".equals(value) || "female".equalsIgnoreCase(value)) {
            return 2;
        }
        return 0;
    }

    /**
     * A date cell, or a text cell written yyyy-MM-dd; null when empty or not a date.
     */
    public static Date getDateValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        if (cell.getCellTypeEnum() == CellType.NUMERIC) {
            return cell.getDateCellValue();
        }
        String text = getCellValueByCell(cell);
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
