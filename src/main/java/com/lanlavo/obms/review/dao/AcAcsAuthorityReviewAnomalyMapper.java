/*
 * Declares the anomaly table's counts, deletes and updates, each scoped to one review task id.
 */
package com.lanlavo.obms.review.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The persons a review found wrong on the device (obms_ac_acs_authority_review_anomaly), per review task.
 */
public interface AcAcsAuthorityReviewAnomalyMapper {

    List<Long> getAllTaskIds();

    int getAnomalyCountWithTaskId(@Param("taskId") Long taskId);

    /**
     * Counts only the task's anomalies that have no fail reason recorded, i.e. those not yet
     * processed.
     */
    int getAnomalyCountWithoutFailedReason(@Param("taskId") Long taskId);

    void batchDeleteWithPersonIds(@Param("taskId") String taskId, @Param("personIds") List<String> personIds);

    /**
     * Records why re-issuing failed for one person within one task.
     */
    void updateProcessFailReason(@Param("taskId") Long taskId, @Param("personId") String personId,
                                 @Param("reason") String reason);
}
