/*
 * Tests the vehicle import end to end against the database. Each test writes an xlsx workbook with
 * a title row, a header row and data rows from index 2 on, then runs an ImportVehicleTask on the
 * test thread. It then checks the stored cars, group links and survey records, the camera task
 * created afterwards, and the progress messages that the MqMessages extension captures. Names
 * carry a per-run suffix so rows left from earlier runs do not clash.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.MqMessages;
import com.lanlavo.common.util.excel.CarExcelExtractor;
import com.lanlavo.common.util.excel.ImportVehicleTask;
import com.lanlavo.ipms.v1s1.group.bean.CarGroup;
import com.lanlavo.ipms.v1s1.group.bean.CarSurveyBean;
import com.lanlavo.ipms.v1s1.group.service.VehicleService;


/**
 * The vehicle import from an Excel file: valid rows saved with their groups, owners and survey records, invalid
 * rows written to the failure sheet, the progress sent to the user.
 */
class VehicleImportTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private VehicleService vehicleService;

    @RegisterExtension
    final MqMessages messages = new MqMessages();

    /**
     * Inserts a group and builds the matching bean, taking the id from LAST_INSERT_ID on the same
     * JdbcTemplate right after the insert, before any other insert can change it.
     */
    private CarGroup group(String name, int type) {
        jdbcTemplate.update("INSERT INTO ipms_car_group (name, type, list_type) VALUES (?, ?, 1)", name, type);
        CarGroup group = new CarGroup();
        group.setId(jdbcTemplate.queryForObject("SELECT LAST_INSERT_ID()", Long.class));
        group.setName(name);
        group.setType(type);
        return group;
    }

    /**
     * Writes every value as a string cell in columns 0, 1, 2 and so on; an empty string still
     * creates a cell, so blank columns keep later values in their places.
     */
    private static void row(Sheet sheet, int index, String... cells) {
        Row row = sheet.createRow(index);
        for (int i = 0; i < cells.length; i++) {
            row.createCell(i).setCellValue(cells[i]);
        }
    }

    /** the progress messages of the import sent to the user */
    private List<JSONObject> progress() {
        // Keeps only messages containing the import's record type, drops any prefix before the
        // first brace, and returns each JSON payload's info object in the order the messages
        // arrived.
        return messages.list().stream()
                .filter(m -> m.contains("ipmsImportVehicleRecord"))
                .map(m -> JSON.parseObject(m.substring(m.indexOf('{'))).getJSONObject("info"))
                .collect(Collectors.toList());
    }

    @Test
    void validRowsSavedInvalidRowsInTheFailureSheet() throws Exception {
        // nanoTime modulo 100000000 is below 36^6, so the base-36 suffix has at most six
        // characters; for example 12345678 becomes 7CLZI.
        String suffix = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        String plate = "IM" + suffix;
        String person = "P" + suffix;
        CarGroup entrance = group("Staff" + suffix, 2);
        CarGroup survey = group("Watch" + suffix, 3);
        // The lane's channel id begins with the device code "ITCI"+suffix, which is the code the
        // camera-task check below looks for.
        long lotId = ParkingLotTest.laneLot(port, "im" + suffix, 10, 10, "ITCI" + suffix + "$1$0$0", null);
        jdbcTemplate.update("INSERT INTO ipms_group_rel_park (group_id, parking_lot_id) VALUES (?, ?)", entrance.getId(), lotId);
        jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code) VALUES (?, 'Ann', '001')", person);

        File file = File.createTempFile("vehicles", ".xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            row(sheet, 0, "vehicles");
            row(sheet, 1, "plate", "org", "color", "brand", "memo", "owner", "entrance", "begin", "end", "survey");
            // The plate is written in lower case and the entrance group name in upper case, yet
            // the assertions below find the car by the original plate and link it to both groups,
            // so the import must match them either way.
            row(sheet, 2, plate.toLowerCase(Locale.US), "", "", "", "memo", person, entrance.getName().toUpperCase(Locale.US),
                    "", "", survey.getName());
            // Expected to fail because the plate is blank.
            row(sheet, 3, "", "", "", "", "no plate");
            // Expected to fail because no person has this owner id.
            row(sheet, 4, "IN" + suffix, "", "", "", "", "NOBODY" + suffix);
            // Expected to fail as a repeat because the same plate is in the existing-records list
            // passed to the task below.
            row(sheet, 5, "OLD" + suffix, "", "", "", "");
            workbook.write(out);
        }
        CarSurveyBean existing = new CarSurveyBean();
        existing.setPlateNo("OLD" + suffix);
        // The row's org cell is blank, but the car is expected to get org 001, the owner's org,
        // which this map names.
        Map<String, String> codeAndNameMap = new HashMap<>();
        codeAndNameMap.put("001", "All Persons and Vehicles");
        CarExcelExtractor extractor = new CarExcelExtractor(file.getPath(), Locale.ENGLISH);
        extractor.initCarSurveyDicData(new HashMap<>(Collections.singletonMap("100", "Other")),
                new HashMap<>(Collections.singletonMap("-1", "Unknown")));

        ImportVehicleTask task = new ImportVehicleTask(file, 7L, "import-" + suffix, Locale.ENGLISH, extractor,
                Arrays.asList(entrance, survey), new ArrayList<>(Collections.singletonList(existing)), 100, 1000, codeAndNameMap);
        // another user's import, made before the first runs, takes nothing of it
        new ImportVehicleTask(file, 8L, "other-" + suffix, Locale.ENGLISH, extractor, Collections.emptyList(),
                new ArrayList<>(), 100, 1000, codeAndNameMap);
        // run() is called directly, so the import has finished when it returns; only the camera
        // task is awaited below.
        task.run();

        // the valid row: the vehicle with its owner's name, its groups, its survey record and a task for the lot's camera
        Map<String, Object> car = jdbcTemplate.queryForMap("SELECT * FROM ipms_car WHERE car_num = ?", plate);
        assertEquals("Ann", car.get("main_of_car"));
        assertEquals("001", car.get("org_code"));
        assertEquals(Arrays.asList(entrance.getId(), survey.getId()), jdbcTemplate.queryForList(
                "SELECT group_id FROM ipms_vehicle WHERE car_num = ? ORDER BY group_id", Long.class, plate));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_car_survey WHERE car_num = ?", Integer.class, plate));
        // The camera task appears asynchronously, so this polls every 200 ms for up to 20 s before
        // the final assertion.
        long end = System.currentTimeMillis() + 20000;
        String countTasks = "SELECT COUNT(*) FROM ipms_vehicle_task WHERE car_num = ? AND device_code = ? AND oper_type = 1";
        while (jdbcTemplate.queryForObject(countTasks, Integer.class, plate, "ITCI" + suffix) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(1, jdbcTemplate.queryForObject(countTasks, Integer.class, plate, "ITCI" + suffix));
        // Neither the unknown-owner row nor the repeated-plate row may leave a car.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_car WHERE car_num IN (?, ?)",
                Integer.class, "IN" + suffix, "OLD" + suffix));

        // the progress, and the failure sheet with the three invalid rows and their errors
        List<JSONObject> progress = progress();
        // Every captured message must carry user 7 and this session, which also shows the user-8
        // task built above sent nothing.
        assertTrue(progress.stream().allMatch(p -> p.getLongValue("userId") == 7L
                && ("import-" + suffix).equals(p.getString("session"))), progress.toString());
        assertEquals(Arrays.asList("10", "30", "50", "70", "100"),
                progress.stream().map(p -> p.getString("processRatio")).collect(Collectors.toList()), progress.toString());
        JSONObject last = progress.get(progress.size() - 1);
        assertEquals("0", last.getString("errorCode"));
        assertEquals("1", last.getString("successfulCount"));
        assertEquals("3", last.getString("failedCount"));
        // The failure workbook is read from Tomcat's webapps folder under the URL reported in the
        // last message.
        File failures = new File(System.getProperty("catalina.home") + "/webapps" + last.getString("fileUrl"));
        assertTrue(failures.isFile(), failures.getPath());
        try (Workbook workbook = WorkbookFactory.create(failures)) {
            Sheet sheet = workbook.getSheetAt(0);
            // The last row index 3 means a header row plus exactly three failure rows.
            assertEquals(3, sheet.getLastRowNum());
            List<String> plates = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                // Column 0 holds the plate and column 12 the error key; sorting makes the order
                // independent of row order, and the blank-plate entry sorts first because it
                // starts with the colon.
                plates.add(sheet.getRow(i).getCell(0).getStringCellValue() + ":" + sheet.getRow(i).getCell(12).getStringCellValue());
            }
            Collections.sort(plates);
            assertEquals(Arrays.asList(":import.column.error.plateNumber", "IN" + suffix + ":import.column.error.personNotExist",
                    "OLD" + suffix + ":import.column.error.plateRepeat"), plates);
        }
    }

    /** imports the rows (from row 2 on) and answers the last progress message */
    private JSONObject importRows(List<CarGroup> groups, String[]... rows) throws Exception {
        // Uses only seven header columns and an empty existing-records list, so no survey column
        // is read and no plate counts as a repeat.
        File file = File.createTempFile("vehicles", ".xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            row(sheet, 0, "vehicles");
            row(sheet, 1, "plate", "org", "color", "brand", "memo", "owner", "entrance");
            for (int i = 0; i < rows.length; i++) {
                row(sheet, i + 2, rows[i]);
            }
            workbook.write(out);
        }
        CarExcelExtractor extractor = new CarExcelExtractor(file.getPath(), Locale.ENGLISH);
        new ImportVehicleTask(file, 7L, "import", Locale.ENGLISH, extractor, groups, new ArrayList<>(), 100, 1000,
                new HashMap<>(Collections.singletonMap("001", "All Persons and Vehicles"))).run();
        // Messages accumulate within one test, so the last one belongs to the run that has just
        // finished.
        List<JSONObject> progress = progress();
        return progress.get(progress.size() - 1);
    }

    @Test
    void fileWithoutVehiclesIsEmpty() throws Exception {
        // Only the title and header rows are written; the test expects ratio 100 with error code
        // 8007.
        JSONObject last = importRows(Collections.emptyList());
        assertEquals("100", last.getString("processRatio"));
        assertEquals("8007", last.getString("errorCode"));
    }

    @Test
    void fullBlockListRefusesTheImport() throws Exception {
        String suffix = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
        // Type 2 with list_type 2 matches the groups the blocked-plate count below selects.
        jdbcTemplate.update("INSERT INTO ipms_car_group (name, type, list_type) VALUES (?, 2, 2)", "Block" + suffix);
        CarGroup block = new CarGroup();
        block.setId(jdbcTemplate.queryForObject("SELECT LAST_INSERT_ID()", Long.class));
        block.setName("Block" + suffix);
        block.setType(2);
        // The field is set on the bean behind any Spring proxy, where the service reads it, and
        // the finally block restores the old value.
        Object service = AopTestUtils.getTargetObject(vehicleService);
        Object max = ReflectionTestUtils.getField(service, "blockListMax");
        int blocked = jdbcTemplate.queryForObject("SELECT COUNT(DISTINCT v.car_num) FROM ipms_vehicle v JOIN ipms_car_group g"
                + " ON g.id = v.group_id WHERE g.type = 2 AND g.list_type = 2", Integer.class);
        // The limit leaves room for exactly one more plate: with 5 plates already blocked the
        // limit becomes 6, so two new plates (7) are refused with 8008 and neither car is saved,
        // while one plate (6) is accepted.
        ReflectionTestUtils.setField(service, "blockListMax", blocked + 1);
        try {
            JSONObject last = importRows(Collections.singletonList(block),
                    new String[] {"BA" + suffix, "", "", "", "", "", block.getName()},
                    new String[] {"BB" + suffix, "", "", "", "", "", block.getName()});
            assertEquals("100", last.getString("processRatio"));
            assertEquals("8008", last.getString("errorCode"));
            assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_car WHERE car_num IN (?, ?)",
                    Integer.class, "BA" + suffix, "BB" + suffix));

            // one of them fits
            last = importRows(Collections.singletonList(block), new String[] {"BA" + suffix, "", "", "", "", "", block.getName()});
            assertEquals("0", last.getString("errorCode"));
            assertEquals("1", last.getString("successfulCount"));
        } finally {
            ReflectionTestUtils.setField(service, "blockListMax", max);
        }
    }
}
