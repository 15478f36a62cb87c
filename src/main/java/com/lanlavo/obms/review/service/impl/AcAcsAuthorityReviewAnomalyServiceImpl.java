/*
 * Passes each anomaly call straight to the anomaly mapper, and each task status update to the task
 * mapper. One service therefore covers both tables of a review. Only the batch delete adds a rule
 * of its own; every other method returns or writes whatever its mapper gives.
 */
package com.lanlavo.obms.review.service.impl;

import com.lanlavo.obms.review.dao.AcAcsAuthorityReviewAnomalyMapper;
import com.lanlavo.obms.review.dao.AcAcsAuthorityReviewTaskMapper;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewAnomalyService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * The anomalies of the authority reviews (obms_ac_acs_authority_review_anomaly) and their tasks' statuses.
 */
@Service
public class AcAcsAuthorityReviewAnomalyServiceImpl implements AcAcsAuthorityReviewAnomalyService {
    @Resource
    private AcAcsAuthorityReviewAnomalyMapper acAcsAuthorityReviewAnomalyMapper;

    @Resource
    private AcAcsAuthorityReviewTaskMapper acAcsAuthorityReviewTaskMapper;

    @Override
    public List<Long> getAllTaskIds() {
        return acAcsAuthorityReviewAnomalyMapper.getAllTaskIds();
    }

    @Override
    public int getAnomalyCountWithTaskId(Long taskId) {
        return acAcsAuthorityReviewAnomalyMapper.getAnomalyCountWithTaskId(taskId);
    }

    /**
     * Uses the mapper's getAnomalyCountWithoutFailedReason, so the count is of the anomalies that
     * have no fail reason yet.
     */
    @Override
    public int getAnomalyCountWithTaskIdAndFailedReason(Long taskId) {
        return acAcsAuthorityReviewAnomalyMapper.getAnomalyCountWithoutFailedReason(taskId);
    }

    @Override
    public void batchDeleteReviewAnomalyWithPersonIds(String taskId, List<String> personIds) {
        // A null or empty list returns without reaching the database, so the mapper never receives
        // an empty list of person ids.
        if (!CollectionUtils.isEmpty(personIds)) {
            acAcsAuthorityReviewAnomalyMapper.batchDeleteWithPersonIds(taskId, personIds);
        }
    }

    @Override
    public void updateReviewAnomalyProcessFailReason(Long taskId, String personId, String reason) {
        // Sets the reason on one person's anomaly row, and keeps the row in place.
        acAcsAuthorityReviewAnomalyMapper.updateProcessFailReason(taskId, personId, reason);
    }

    @Override
    public void updateTaskReviewStatus(Long taskId, int status) {
        // This update and the one below write the task table, not the anomaly table.
        acAcsAuthorityReviewTaskMapper.updateReviewStatus(taskId, status);
    }

    @Override
    public void updateTaskProcessStatus(Long taskId, int status) {
        acAcsAuthorityReviewTaskMapper.updateProcessStatus(taskId, status);
    }
}
