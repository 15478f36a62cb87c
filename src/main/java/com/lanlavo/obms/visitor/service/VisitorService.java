package com.lanlavo.obms.visitor.service;

import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.obms.config.domain.Timezone;
import com.lanlavo.obms.visitor.domain.Visitor;
import com.lanlavo.obms.visitor.domain.VisitorDefaultRight;
import com.lanlavo.obms.visitor.vo.VisitorCountVo;
import com.lanlavo.obms.visitor.xo.ExportVisitorRecordsXO;
import com.lanlavo.obms.visitor.xo.VisitorXO;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Visitors: add, update, delete (with the visitor's person and the history row), default rights, QR codes, counts and
 * the export of the visitor records.
 */
public interface VisitorService {

    void saveVisitor(Visitor visitor);

    void updateVisitor(Visitor visitor);

    void deleteVisitor(Visitor visitor);

    void batchDeleteVisitors(List<Visitor> visitorList);

    Long getVisitorCountInDb();

    List<Long> getOverDueVisitors();

    Visitor findByPersonId(String personId);

    /** a pass card number ("AC" and 6 hexadecimal digits) no card has */
    String getAvailableCardNo();

    List<VisitorDefaultRight> getVisitorDefaultRights();

    /** checks the visitor (and fills its QR code and default rights); Success or the refusal */
    ReturnCode validVisitor(VisitorXO visitorXO, String personId, Long userId, boolean isAppUser);

    /** a new pass card number and its AES QR code ("qrcode", "passportCardNo"); null when it fails */
    Map<String, String> generateQRCode();

    void deleteDefaultRightsByDeviceCode(String deviceCode);

    void exportVisitorRecords(ExportVisitorRecordsXO exportVisitorRecordsXO, String session, String fileName,
                              String currentDate, String exportZIPFilePath, Locale locale, Timezone clientTimezone);

    /** the QR code of the current app user's person (its first card, a new one when it has none) */
    String generatePersonQrcode();

    List<VisitorDefaultRight> getVisitorDefaultRightsByDeviceCode(String deviceCode);

    List<VisitorDefaultRight> getVisitorDefaultRightsByChannelIds(List<String> channelIds);

    VisitorCountVo getVisitorCount();

    /** the channels of automatic visit and leave into the VisitorParameters cache */
    void initAutoVisitLeaveCache();
}
