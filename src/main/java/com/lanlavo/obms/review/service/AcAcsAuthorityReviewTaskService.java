/*
 * Looks up a single authority review task by its task id.
 */
package com.lanlavo.obms.review.service;

import com.lanlavo.obms.review.domain.AcAcsAuthorityReviewTask;

/**
 * Authority review tasks.
 */
public interface AcAcsAuthorityReviewTaskService {

    AcAcsAuthorityReviewTask getByTaskId(Long taskId);
}
