/*
 * Declares three area record operations. The first counts heads for an area between a start time
 * and an end time given as Long values. The second returns a page of access records filtered by
 * the page request and the caller's token and locale. The third exports records to a zip file path
 * for a user, in the client's time zone.
 */
package com.lanlavo.obms.acp.service;

import com.lanlavo.base.page.Page;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.obms.acp.domain.AreaHeadCount;
import com.lanlavo.obms.acp.xo.AreaStayRecordExportXo;
import com.lanlavo.obms.acp.xo.AreaStayRecordPageXo;
import com.lanlavo.obms.config.domain.Timezone;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;

import java.util.Locale;

/**
 * Area stay and head-count records: the access records of an area's boundary points, counted, paged and exported.
 */
public interface AreaRecordService {

    AreaHeadCount countAreaPersonNum(String areaCode, Long startTime, Long endTime);

    Page<AccessRecord> getPageWithAreaStayRecord(AreaStayRecordPageXo areaStayRecordPageXo, TokenInfo currentTokenInfo, Locale locale);

    void exportAreaStayRecord(AreaStayRecordExportXo areaStayRecordExportXo, String fileName, long userId, String exportZIPFilePath,
                              String session, Locale locale, String currentDate, Timezone clientTimezone);
}
