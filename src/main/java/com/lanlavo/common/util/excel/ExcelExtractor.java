package com.lanlavo.common.util.excel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the rows of an uploaded Excel file (xls or xlsx) into beans.
 */
public abstract class ExcelExtractor<T> {

    private final Workbook workbook;

    protected final Locale locale;

    private final DataFormatter formatter = new DataFormatter(Locale.US);

    public ExcelExtractor(String path, Locale locale) throws IOException {
        try {
            this.workbook = WorkbookFactory.create(new File(path), null, true);
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            throw new IOException(e);
        }
        this.locale = locale;
    }

    protected abstract List<T> convertListFromExcel();

    public Workbook getWorkbook() {
        return workbook;
    }

    /** the cell as the user sees it, trimmed; "" for no cell */
    protected String getStringValue(Cell cell) {
        return cell == null ? "" : formatter.formatCellValue(cell).trim();
    }

    /** a date cell, or a text cell in yyyy-MM-dd HH:mm:ss or yyyy-MM-dd; null for an empty cell or another text */
    protected Date getDateValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        if (cell.getCellTypeEnum() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
            return cell.getDateCellValue();
        }
        String text = getStringValue(cell);
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** the key whose value is the text; null when none */
    protected String getKeyFromValue(String value, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
