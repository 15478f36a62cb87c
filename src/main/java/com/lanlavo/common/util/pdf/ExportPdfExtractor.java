/*
 * Writes a minimal one-page PDF by hand on the given pool while execute() returns the file's name
 * and URL at once. write() splits the data into 90-character lines and draws them after the title
 * in Helvetica. It then lays out five numbered objects, records each byte offset and ends with the
 * cross-reference table and trailer that point back to them.
 */
package com.lanlavo.common.util.pdf;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.core.env.Environment;

/**
 * Exports a report as a one-page PDF (its title and the report data, a line per 90 characters) into the export
 * folder (lanlavo.export.path, URL lanlavo.export.url), written on the export pool.
 */
public class ExportPdfExtractor {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(ExportPdfExtractor.class);

    private final String moduleName;

    private final String pdfName;

    private final String messageType;

    private final String data;

    private final ThreadPoolExecutor pool;

    private final String encryptPass;

    /**
     * Appears only in the completion log message.
     */
    private Long userId;

    public ExportPdfExtractor(String moduleName, String pdfName, String messageType, String data, ThreadPoolExecutor pool,
            String encryptPass) {
        this.moduleName = moduleName;
        this.pdfName = pdfName;
        this.messageType = messageType;
        this.data = data;
        this.pool = pool;
        this.encryptPass = encryptPass;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** Starts the export and answers the file it writes. */
    public ExportFileBean execute() {
        Environment environment = SpringContextUtils.getContext().getEnvironment();
        // Uses the same folder and URL defaults as the Excel export, so both kinds of files are
        // served from one place.
        File exportDir = new File(environment.getProperty("lanlavo.export.path",
                System.getProperty("java.io.tmpdir") + "/lanlavo-export"));
        String urlPrefix = environment.getProperty("lanlavo.export.url", "/export");
        // pdfName takes precedence over moduleName, both in the file name and in the title line.
        String baseName = (pdfName == null ? moduleName : pdfName) + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + UUID.randomUUID().toString().substring(0, 8);
        ExportFileBean bean = new ExportFileBean();
        bean.setFileName(baseName + ".pdf");
        bean.setFileUrl(urlPrefix + "/" + bean.getFileName());
        // A report counts as a single record.
        bean.setRecordCount(1);
        // Only IOException is caught and logged. The PDF is written directly under its final name,
        // with no temporary folder.
        pool.execute(() -> {
            try {
                exportDir.mkdirs();
                write(new File(exportDir, bean.getFileName()));
                logger.info(messageType + ": " + bean.getFileName() + " written for user " + userId);
            } catch (IOException e) {
                logger.error("export " + bean.getFileName() + " failed", e);
            }
        });
        return bean;
    }

    private void write(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(pdfName == null ? moduleName : pdfName);
        String text = data == null ? "" : data;
        for (int i = 0; i < text.length(); i += 90) {
            lines.add(text.substring(i, Math.min(text.length(), i + 90)));
        }
        // Starts a text object: font F1 at 10 points, start point 40,800, leading 12. The '
        // operator moves to the next line before each string, so the first line is drawn at y 788.
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 40 800 Td 12 TL\n");
        for (String line : lines) {
            // Backslashes are escaped first, so the backslashes added for the parentheses are not
            // doubled again.
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        content.append("ET\n");
        // Array index i becomes object i+1. The references 2 0 R, 3 0 R, 4 0 R and 5 0 R depend on
        // this order. The stream Length counts the content's ISO-8859-1 bytes.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // The offset of each object is the byte length written before it. ISO-8859-1 maps each
            // char to one byte, so these offsets match the bytes written out.
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must point at the byte where the xref keyword begins.
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        // Six entries: entry 0 is the free-list head, then one per object.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (Integer offset : offsets) {
            // Each entry is a 10-digit offset, generation 00000 and n, padded to 20 bytes.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
