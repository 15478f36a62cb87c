/*
 * Writes history rows one at a time or as a batch; both methods return an int, and no reads are
 * declared.
 */
package com.lanlavo.obms.visitor.dao;

import com.lanlavo.obms.visitor.domain.VisitorHistoryRecord;

import java.util.List;

/**
 * The rows of deleted visitors (obms_visitor_history_record).
 */
public interface VisitorHistoryRecordDao {

    int insert(VisitorHistoryRecord record);

    int batchInsert(List<VisitorHistoryRecord> records);
}
