/*
 * Writes face person rows to error_face_info.xlsx in a folder under the container's temp folder
 * and returns the matching URL path. Each list entry becomes one sheet row of eight text cells.
 */
package com.lanlavo.admin.restapi.common.export.face;

import com.lanlavo.admin.restapi.api.v1s1.face.xo.FaceInfoExportInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the rows a face person import refused to an Excel file in the import's temporary folder.
 */
public class ErrorFaceInfoExporterHandler {

    private static final String FILE_NAME = "error_face_info.xlsx";

    private final Locale locale;

    public ErrorFaceInfoExporterHandler(Locale locale) {
        this.locale = locale;
    }

    /**
     * Writes the rows (the first the header) to &lt;catalina.home&gt;/temp/&lt;tempFolder&gt;/error_face_info.xlsx and
     * gives the URL path of the file.
     */
    public String exportErrorInfo(List<FaceInfoExportInfo> rows, String tempFolder) throws IOException {
        // Built from the catalina.home system property, so it matches the /temp/<tempFolder>/ path
        // returned at the end.
        File folder = new File(System.getProperty("catalina.home") + File.separator + "temp" + File.separator + tempFolder);
        // Also creates missing parent folders; an existing folder is left as it is.
        folder.mkdirs();
        // Try-with-resources closes the stream and the workbook even when writing fails. A file
        // already in the folder is overwritten.
        try (XSSFWorkbook workbook = new XSSFWorkbook();
                OutputStream out = new FileOutputStream(new File(folder, FILE_NAME))) {
            Sheet sheet = workbook.createSheet();
            for (int i = 0; i < rows.size(); i++) {
                FaceInfoExportInfo info = rows.get(i);
                // List entry i becomes sheet row i, so a header given first lands in row 0; an
                // empty list gives a sheet with no rows.
                Row row = sheet.createRow(i);
                // Fixed column order: name, person id, type, gender, birthday, nationality, memo,
                // picture.
                String[] values = {info.getName(), info.getPersonId(), info.getPersonType(), info.getGender(),
                    info.getBirthday(), info.getNationality(), info.getMemo(), info.getPicture()};
                for (int c = 0; c < values.length; c++) {
                    row.createCell(c).setCellValue(values[c]);
                }
            }
            workbook.write(out);
        }
        // Always built with forward slashes, whatever File.separator is on the server.
        return "/temp/" + tempFolder + "/" + FILE_NAME;
    }
}
