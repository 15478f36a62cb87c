package com.lanlavo.obms.review.service;

import java.util.List;

/**
 * The anomalies of the authority reviews and the reviews' statuses as the re-issue fixes them.
 */
public interface AcAcsAuthorityReviewAnomalyService {

    List<Long> getAllTaskIds();

    int getAnomalyCountWithTaskId(Long taskId);

    /**
     * The anomalies of the review not processed yet (no fail reason recorded).
     */
    int getAnomalyCountWithTaskIdAndFailedReason(Long taskId);

    void batchDeleteReviewAnomalyWithPersonIds(String taskId, List<String> personIds);

    void updateReviewAnomalyProcessFailReason(Long taskId, String personId, String reason);

    void updateTaskReviewStatus(Long taskId, int status);

    void updateTaskProcessStatus(Long taskId, int status);
}
