package com.lanlavo.common.util.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;

import com.lanlavo.commons.util.ResourceBundleUtil;

/**
 * Writes beans to an Excel sheet: a title row of the column texts (i18n keys) and a row a bean, one column a property.
 */
public class CommonExportToExcel {

    private List<?> list;

    private final String fileName;

    /** property name to the i18n key of its column title, in column order */
    private final Map<String, String> headMap;

    private Locale locale = Locale.getDefault();

    private int size;

    public CommonExportToExcel(List<?> list, String fileName, Map<String, String> headMap) {
        this.list = list;
        this.fileName = fileName;
        this.headMap = headMap;
    }

    public void initLocale(Locale locale) {
        this.locale = locale;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    /**
     * Writes the list to dir/name; with append the rows go below those a file of that name already holds.
     * The excelMap gets the file's name to its path.
     */
    public void outToFile(Map<String, String> excelMap, String name, boolean append, String dir) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Workbook workbook;
        if (append && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                workbook = new XSSFWorkbook(in);
            }
        } else {
            workbook = new XSSFWorkbook();
            Row title = workbook.createSheet(ResourceBundleUtil.get(fileName, locale)).createRow(0);
            int column = 0;
            for (String key : headMap.values()) {
                title.createCell(column++).setCellValue(ResourceBundleUtil.get(key, locale));
            }
        }
        try (Workbook book = workbook; OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.getSheetAt(0);
            for (Object bean : list) {
                Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
                int column = 0;
                for (String property : headMap.keySet()) {
                    Object value = wrapper.getPropertyValue(property);
                    row.createCell(column++).setCellValue(value == null ? "" : String.valueOf(value));
                }
            }
            book.write(out);
        }
        excelMap.put(name, file.getPath());
    }

    public int getSize() {
        return size;
    }
}
