/*
 * Tests AreaRecordService from area code to result: it finds an area's boundary points and their
 * channels, then counts heads, pages records with event, point and area names, and exports a
 * password-protected zip of an Excel sheet. Rows are written with AreaRows, and the area row is
 * inserted here so names resolve. MqMessages collects the messages sent during a test, and
 * exportMessages keeps the export's progress messages. The last test checks ExcelUtils on a
 * temporary template without any database rows.
 */
package com.lanlavo.obms.acp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.MqMessages;
import com.lanlavo.base.page.Page;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.importExport.util.ExcelUtils;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.obms.acp.domain.AreaHeadCount;
import com.lanlavo.obms.acp.service.AreaRecordService;
import com.lanlavo.obms.acp.xo.AreaStayRecordExportXo;
import com.lanlavo.obms.acp.xo.AreaStayRecordPageXo;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * An area's head count and stay records through its boundary points, paged, and exported as a
 * password-protected zip of an Excel file with progress messages; ExcelUtils writing rows into a template.
 */
class AreaRecordServiceTest extends LanlavoTestBase {

    @Autowired
    private AreaRecordService areaRecordService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @RegisterExtension
    final MqMessages messages = new MqMessages();

    /**
     * Makes a numeric area code "9" followed by up to eight digits from the run string's hash. The
     * remainder lies strictly between -100000000 and 100000000, so Math.abs is safe.
     */
    private String area(String u) {
        String code = "9" + Math.abs(u.hashCode() % 100000000);
        jdbcTemplate.update("INSERT INTO obms_area (area_code, area_name) VALUES (?, ?)", code, "Hall " + u);
        return code;
    }

    /**
     * Keeps only the messages of the area stay export, in the order they were sent.
     */
    private List<String> exportMessages() {
        return messages.list().stream()
                .filter(m -> m.contains("exportAreaStayRecords")).collect(Collectors.toList());
    }

    @Test
    void headCountPageAndPasswordZipExport() throws Exception {
        String u = "rs" + System.nanoTime();
        String area = area(u);
        AreaRows.point(jdbcTemplate, area, "Gate " + u, 1, u + "$c1");
        AreaRows.point(jdbcTemplate, area, "Back " + u, 1, u + "$c2");
        AreaRows.point(jdbcTemplate, area, "Inner " + u, 0, u + "$c9");
        // seconds 1000..1999 of the window: p1 stays, p2 leaves; an alarm and the inner point's record are not counted
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p1", 1, 1, 1_000_000L);
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p2", 4, 1, 1_100_000L);
        AreaRows.record(jdbcTemplate, u + "$c2", u + "p2", 2, 2, 1_200_000L);
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p3", 21, 1, 1_300_000L);
        AreaRows.record(jdbcTemplate, u + "$c9", u + "p4", 1, 1, 1_400_000L);

        // No event types are passed here. The test expects p1's and p2's enters (2), p2's exit (1)
        // and p1 alone staying (1), with the event 21 record and the inner c9 record left out.
        AreaHeadCount count = areaRecordService.countAreaPersonNum(area, 1_000_000L, 2_000_000L);
        assertEquals(2L, count.getEnterPersonCount());
        assertEquals(1L, count.getExitPersonCount());
        assertEquals(1L, count.getStayPersonCount());

        // Times are given in seconds as strings. Event level "1" matches three records: p2 at
        // 1,200,000, p2 at 1,100,000 and p1 at 1,000,000. With pages of 2, p1 is alone on page 2.
        AreaStayRecordPageXo pageXo = new AreaStayRecordPageXo();
        pageXo.setAreaCode(area);
        pageXo.setPage("1");
        pageXo.setPageSize("2");
        pageXo.setStartTime("1000");
        pageXo.setEndTime("1999");
        pageXo.setEventLevels(Arrays.asList("1"));
        Page<AccessRecord> page = areaRecordService.getPageWithAreaStayRecord(pageXo, null, Locale.ENGLISH);
        assertEquals(2, page.getResult().size());
        AccessRecord latest = page.getResult().get(0);
        assertEquals(u + "p2", latest.getPersonCode());
        // The event name is resolved in the given locale, and the point and area names come from
        // their rows.
        assertEquals("Opened by Password", latest.getEventName());
        assertEquals("Back " + u, latest.getPointName());
        assertEquals("Hall " + u, latest.getAreaName());
        assertEquals("1", latest.getEventLevel());
        pageXo.setPage("2");
        assertEquals(u + "p1", areaRecordService.getPageWithAreaStayRecord(pageXo, null, Locale.ENGLISH)
                .getResult().get(0).getPersonCode());

        AreaStayRecordExportXo exportXo = new AreaStayRecordExportXo();
        exportXo.setAreaCode(area);
        exportXo.setStartTime("1000");
        exportXo.setEndTime("1999");
        exportXo.setEventLevels(Arrays.asList("1"));
        exportXo.setDisplayTimezoneOffset("0");
        // The zip password travels AES-encrypted; the test later opens the zip with the plain
        // value.
        exportXo.setEncryptPass(EncryptionUtils.encryptByAesCbc("Zip#" + u, EncryptionUtils.getAesKey()));
        String date = "d" + u;
        String fileName = "stay-" + u;
        // 7 is the user id; the last progress message must carry it along with the session.
        areaRecordService.exportAreaStayRecord(exportXo, fileName, 7L, "/upload/" + fileName + ".zip", "session-" + u,
                Locale.ENGLISH, date, null);

        // The export is written under upload/temp/<date>/obms/PeopleStayingInZone in the project
        // path; only the zip may remain there, not the working folder.
        File folder = new File(Constants.projectPath + "upload" + File.separator + "temp" + File.separator + date
                + File.separator + "obms" + File.separator + "PeopleStayingInZone");
        File zip = new File(folder, fileName + ".zip");
        assertTrue(zip.isFile());
        assertTrue(!new File(folder, fileName).exists());
        File out = Files.createTempDirectory("stay").toFile();
        // The wrong password must fail extraction, which proves the zip is encrypted.
        assertThrows(ZipException.class, () -> new ZipFile(zip, "wrong".toCharArray()).extractAll(out.getPath()));
        new ZipFile(zip, ("Zip#" + u).toCharArray()).extractAll(out.getPath());
        File xlsx = new File(out, fileName + File.separator + fileName + ".xlsx");
        // Inside the zip the sheet lies at fileName/fileName.xlsx. Row 0 holds headers, and rows 1
        // to 3 hold the three level-1 records newest first, so row 1 is p2's "Out" at Back and row
        // 3 is p1's "In".
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(xlsx))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals("Event", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("In/Out", sheet.getRow(0).getCell(6).getStringCellValue());
            assertEquals(3, sheet.getLastRowNum());
            assertEquals("Opened by Password", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Back " + u, sheet.getRow(1).getCell(3).getStringCellValue());
            assertEquals("name-" + u + "p2", sheet.getRow(1).getCell(4).getStringCellValue());
            assertEquals("Out", sheet.getRow(1).getCell(6).getStringCellValue());
            assertEquals("In", sheet.getRow(3).getCell(6).getStringCellValue());
            assertEquals("Hall " + u, sheet.getRow(3).getCell(2).getStringCellValue());
        }

        List<String> progress = exportMessages();
        // Progress starts at ratio "0" and ends at "100". The test also requires that no message
        // carry status "1".
        assertTrue(progress.get(0).contains("\"processRatio\":\"0\""), progress.get(0));
        String last = progress.get(progress.size() - 1);
        assertTrue(last.contains("\"processRatio\":\"100\"") && last.contains("session-" + u)
                && last.contains("\"userId\":7"), last);
        assertTrue(progress.stream().noneMatch(m -> m.contains("\"status\":\"1\"")));
        // Removes the whole date folder so later runs start without it.
        org.springframework.util.FileSystemUtils.deleteRecursively(new File(Constants.projectPath + "upload" + File.separator
                + "temp" + File.separator + date));
    }

    @Test
    void areaWithoutBoundaryPointsIsRefused() {
        String u = "rn" + System.nanoTime();
        String area = area(u);
        AreaRows.point(jdbcTemplate, area, "Inner " + u, 0, u + "$c1");
        // An area with only an inner point is refused with AREA_HAS_NO_BOUNDARY_POINTS.
        BusinessException e = assertThrows(BusinessException.class,
                () -> areaRecordService.countAreaPersonNum(area, null, null));
        assertEquals(ReturnCode.AREA_HAS_NO_BOUNDARY_POINTS, e.getReturnCode());
    }

    @Test
    void excelUtilsWritesRowsIntoTheTemplate() throws Exception {
        // A one-cell template with a "Name" header in row 0, used as the target of both writes.
        File template = Files.createTempFile("template", ".xlsx").toFile();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); java.io.FileOutputStream os = new java.io.FileOutputStream(template)) {
            workbook.createSheet().createRow(0).createCell(0).setCellValue("Name");
            workbook.write(os);
        }
        // Writes from row 1 down. The test expects cell text to be trimmed and the "pic/a.jpg"
        // value to become a hyperlink address, leaving the header row as it was.
        ExcelUtils.writeExcelBySingleSheet(template, Arrays.asList(Arrays.asList(" Ann ", "pic/a.jpg"),
                Arrays.asList("Bob", "x")), 1);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(template))) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Ann", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("pic/a.jpg", sheet.getRow(1).getCell(1).getHyperlink().getAddress());
            assertEquals("Bob", sheet.getRow(2).getCell(0).getStringCellValue());
        }

        // a streamed workbook over the template: rows past 500 are flushed and all written
        XSSFWorkbook base = new XSSFWorkbook(new FileInputStream(template));
        // The SXSSF window of 100 keeps at most that many new rows in memory. New rows must come
        // after the template's existing rows 0 to 2, hence the start index 3.
        SXSSFWorkbook streamed = new SXSSFWorkbook(base, 100);
        List<List<String>> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 1200; i++) {
            rows.add(Collections.singletonList("r" + i));
        }
        ExcelUtils.writeExcelFromRowIndexWithoutHyperlink(streamed, rows, 3);
        File out = Files.createTempFile("streamed", ".xlsx").toFile();
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
            streamed.write(os);
        }
        // Deletes the temporary files the streamed workbook used for flushed rows.
        streamed.dispose();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(out))) {
            // 1200 rows from index 3 end at 3 + 1199 = 1202, and that row holds "r1199".
            assertEquals(1202, workbook.getSheetAt(0).getLastRowNum());
            assertEquals("r1199", workbook.getSheetAt(0).getRow(1202).getCell(0).getStringCellValue());
        }
    }
}
