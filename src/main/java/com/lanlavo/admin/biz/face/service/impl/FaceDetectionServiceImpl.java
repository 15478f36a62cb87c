/*
 * Reads face capture records of channels and exports them. Lookups by codes or ids return an empty
 * list for empty input without running a query, and turnPage fills a paging query. Both exports
 * turn records into rows of seven values and resolve their picture paths for the request address
 * through PicturePathHandler. They then pass the rows to write, which builds a single sheet, zips
 * it with or without a password and deletes the sheet file.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.bean.FaceDetectionRecord;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordFeatureExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionRecordSessionExport;
import com.lanlavo.admin.biz.face.bean.FaceDetectionTimeRangeQuery;
import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;
import com.lanlavo.admin.biz.face.mapper.FaceDetectionRecordMapper;
import com.lanlavo.admin.biz.face.service.FaceDetectionService;
import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.commucation.server.handler.PicturePathHandler;
import com.lanlavo.commons.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

/**
 * The face capture records of the channels (adm_face_detection_record): found, paged, exported and deleted.
 */
@Service
public class FaceDetectionServiceImpl implements FaceDetectionService {

    /**
     * There are eight titles: the first is for the running number that write adds, and the other
     * seven match the values in each row.
     */
    private static final String[] HEADER = {"No.", "Channel", "Capture time", "Gender", "Age", "Similarity",
        "Face picture", "Scene picture"};

    @Resource
    private FaceDetectionRecordMapper faceDetectionRecordMapper;

    @Resource
    private ChannelPropertyService channelPropertyService;

    /**
     * An empty codes set returns an empty list without a query; beginTimes and channelIds are
     * passed on as given.
     */
    @Override
    public List<FaceDetectionRecord> findRecordsByCodes(Set<String> codes, Set<Long> beginTimes, Set<String> channelIds) {
        if (codes.isEmpty()) {
            return new ArrayList<>();
        }
        return faceDetectionRecordMapper.findByCodes(codes, beginTimes, channelIds);
    }

    @Override
    public List<Long> findRecordIdsByCodes(Set<String> codes, Set<Long> beginTimes, Set<String> channelIds) {
        return findRecordsByCodes(codes, beginTimes, channelIds).stream().map(FaceDetectionRecord::getId)
            .collect(Collectors.toList());
    }

    @Override
    public List<FaceDetectionRecord> findRecordsByIds(Set<Long> ids, Long beginTime) {
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return faceDetectionRecordMapper.findByIds(ids, beginTime);
    }

    @Override
    public void deleteRecordsByIds(Set<Long> ids) {
        if (!ids.isEmpty()) {
            faceDetectionRecordMapper.deleteByIds(ids);
        }
    }

    @Override
    public List<FaceDetectionRecord> turnPage(FaceDetectionTimeRangeQuery query, Integer page, Integer currentPageNo,
        Integer size) {
        // startRow is computed from page and the query's page size as it stands before size is
        // set; for example, page 3 with a prior page size of 20 gives startRow 40.
        query.setStartRow((page - 1) * query.getPageSize());
        query.setPageSize(size);
        return faceDetectionRecordMapper.findPage(query);
    }

    @Override
    public void exportRecordsByFeature(FaceDetectionRecordFeatureExport export, String requestAddr) {
        List<FaceDetectionRecord> records;
        // Chosen ids take precedence: with a non-empty id list, only those records are exported
        // (with no begin time passed); otherwise every record matching the filters is exported.
        if (export.getIds() != null && !export.getIds().isEmpty()) {
            records = findRecordsByIds(new HashSet<>(export.getIds()), null);
        } else {
            FaceDetectionTimeRangeQuery query = new FaceDetectionTimeRangeQuery();
            query.setChannelIds(export.getChannelIds());
            query.setStartTime(export.getBeginTime());
            query.setEndTime(export.getEndTime());
            query.setGender(export.getGender());
            query.setBeginAge(export.getBeginAge());
            query.setEndAge(export.getEndAge());
            // A start row of 0 and a page size of Integer.MAX_VALUE fetch every match in a single
            // query.
            query.setStartRow(0);
            query.setPageSize(Integer.MAX_VALUE);
            records = faceDetectionRecordMapper.findPage(query);
        }
        // Both picture paths of every record go into one lookup. The returned map is read by the
        // original path, which picks the resolved address for each cell.
        List<String> paths = new ArrayList<>();
        records.forEach(r -> {
            paths.add(r.getFaceImageUrl());
            paths.add(r.getPictureUrl());
        });
        Map<String, String> urls = PicturePathHandler.handlePicturePath(requestAddr, paths);
        List<Object[]> rows = new ArrayList<>();
        for (FaceDetectionRecord r : records) {
            // The row holds the channel name (or the channel id when there is no name), capture
            // time, gender, age, similarity and the two addresses. A path with no entry in the map
            // gives null, which is written as an empty cell.
            rows.add(new Object[] {r.getChannelName() == null ? r.getChannelId() : r.getChannelName(), r.getBeginTime(),
                r.getGender(), r.getAge(), r.getPersonSimilarity(), urls.get(r.getFaceImageUrl()), urls.get(r.getPictureUrl())});
        }
        write(export.getExportDir(), export.getExcelFileName(), export.getZipFileName(), export.getEncryptPass(), rows);
    }

    @Override
    public void exportRecordsBySession(FaceDetectionRecordSessionExport export, FaceFeatureQueryResult result,
        String requestAddr) {
        // Exports only the selected ids, or everything when none are given. Matched records come
        // first, using capture time and similarity from the match, followed by the device search
        // results.
        Set<Long> selected = export.getIds() == null ? Collections.emptySet() : new HashSet<>(export.getIds());
        List<Object[]> rows = new ArrayList<>();
        if (result.getList() != null) {
            List<FaceFeatureMatchBean> matches = result.getList().stream()
                .filter(m -> selected.isEmpty() || selected.contains(m.getId())).collect(Collectors.toList());
            Set<String> codes = new HashSet<>();
            Set<Long> beginTimes = new HashSet<>();
            Set<String> channelIds = new HashSet<>();
            for (FaceFeatureMatchBean m : matches) {
                codes.add(m.getCode());
                beginTimes.add(m.getCaptureTime());
                channelIds.add(m.getChannelId());
            }
            // Records are keyed by code, so each match picks its record by code; a match whose
            // record is not found is left out of the export.
            Map<String, FaceDetectionRecord> records = findRecordsByCodes(codes, beginTimes, channelIds).stream()
                .collect(Collectors.toMap(FaceDetectionRecord::getCode, r -> r));
            List<String> paths = new ArrayList<>();
            records.values().forEach(r -> {
                paths.add(r.getFaceImageUrl());
                paths.add(r.getPictureUrl());
            });
            Map<String, String> urls = PicturePathHandler.handlePicturePath(requestAddr, paths);
            for (FaceFeatureMatchBean m : matches) {
                FaceDetectionRecord r = records.get(m.getCode());
                if (r != null) {
                    rows.add(new Object[] {r.getChannelName() == null ? r.getChannelId() : r.getChannelName(),
                        m.getCaptureTime(), r.getGender(), r.getAge(), m.getSimilarity(), urls.get(r.getFaceImageUrl()),
                        urls.get(r.getPictureUrl())});
                }
            }
        }
        if (result.getDeviceSearchResults() != null) {
            List<FaceDetectionSearch> searches = result.getDeviceSearchResults().stream()
                .filter(s -> selected.isEmpty() || selected.contains(s.getId())).collect(Collectors.toList());
            // Channel names are looked up as encoder units; a channel without a name gives an
            // empty cell.
            Map<String, String> names = channelPropertyService.getNamesByPrimaryKeys(
                searches.stream().map(FaceDetectionSearch::getChannelId).collect(Collectors.toList()), UnitType.Encoder);
            List<String> paths = new ArrayList<>();
            searches.forEach(s -> {
                paths.add(s.getFaceImageUrl());
                paths.add(s.getPictureUrl());
            });
            Map<String, String> urls = PicturePathHandler.handlePicturePath(requestAddr, paths);
            for (FaceDetectionSearch s : searches) {
                rows.add(new Object[] {names.get(s.getChannelId()), s.getBeginTimeUtc(), s.getGender(), s.getAge(),
                    s.getSimilarity(), urls.get(s.getFaceImageUrl()), urls.get(s.getPictureUrl())});
            }
        }
        write(export.getExportDir(), export.getExcelFileName(), export.getZipFileName(), export.getEncryptPass(), rows);
    }

    /** writes the rows to dir/excelName.xlsx and packs it into dir/zipName (with the password when one is given) */
    private void write(String dir, String excelName, String zipName, String password, List<Object[]> rows) {
        try {
            File folder = new File(dir);
            // The directory is created when missing, together with any parents.
            Files.createDirectories(folder.toPath());
            File excel = new File(folder, excelName + ".xlsx");
            try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(excel)) {
                Sheet sheet = workbook.createSheet("records");
                Row header = sheet.createRow(0);
                for (int i = 0; i < HEADER.length; i++) {
                    header.createCell(i).setCellValue(HEADER[i]);
                }
                for (int i = 0; i < rows.size(); i++) {
                    Row row = sheet.createRow(i + 1);
                    // Column 0 holds the running number starting at 1; each row's values fill the
                    // following columns as text, with null written as empty.
                    row.createCell(0).setCellValue(i + 1);
                    Object[] values = rows.get(i);
                    for (int j = 0; j < values.length; j++) {
                        row.createCell(j + 1).setCellValue(values[j] == null ? "" : String.valueOf(values[j]));
                    }
                }
                workbook.write(out);
            }
            File zip = new File(folder, zipName);
            // With a password, ZipUtils packs the sheet; otherwise a plain zip holds a single
            // entry named after the sheet file.
            if (StringUtils.isNotEmpty(password)) {
                ZipUtils.creatZipFileWithPassword(zip.getPath(), "UTF-8", Collections.singletonMap(excel, ""), password);
            } else {
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    out.putNextEntry(new ZipEntry(excel.getName()));
                    Files.copy(excel.toPath(), out);
                    out.closeEntry();
                }
            }
            // The sheet is deleted once packed, so only the zip remains. Any failure above is
            // rethrown as IllegalStateException, and this delete is then skipped.
            Files.delete(excel.toPath());
        } catch (Exception e) {
            throw new IllegalStateException("face record export failed: " + dir + zipName, e);
        }
    }
}
