/*
 * Reads one review task by its id, and sets the task's review status or its process status, each
 * in a separate update.
 */
package com.lanlavo.obms.review.dao;

import com.lanlavo.obms.review.domain.AcAcsAuthorityReviewTask;

import org.apache.ibatis.annotations.Param;

/**
 * Authority review tasks (obms_ac_acs_authority_review_task).
 */
public interface AcAcsAuthorityReviewTaskMapper {

    AcAcsAuthorityReviewTask getByTaskId(@Param("taskId") Long taskId);

    void updateReviewStatus(@Param("taskId") Long taskId, @Param("status") int status);

    /**
     * A process status of 2 marks the task as done.
     */
    void updateProcessStatus(@Param("taskId") Long taskId, @Param("status") int status);
}
