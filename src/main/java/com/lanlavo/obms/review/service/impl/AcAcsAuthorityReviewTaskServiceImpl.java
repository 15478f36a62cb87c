/*
 * Fetches a review task by id through the task mapper and adds no logic of its own. The result is
 * whatever the mapper returns, which is null when no row matches.
 */
package com.lanlavo.obms.review.service.impl;

import com.lanlavo.obms.review.dao.AcAcsAuthorityReviewTaskMapper;
import com.lanlavo.obms.review.domain.AcAcsAuthorityReviewTask;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewTaskService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Authority review tasks in obms_ac_acs_authority_review_task.
 */
@Service
public class AcAcsAuthorityReviewTaskServiceImpl implements AcAcsAuthorityReviewTaskService {
    /**
     * The task mapper is injected by the container.
     */
    @Resource
    private AcAcsAuthorityReviewTaskMapper acAcsAuthorityReviewTaskMapper;

    @Override
    public AcAcsAuthorityReviewTask getByTaskId(Long taskId) {
        return acAcsAuthorityReviewTaskMapper.getByTaskId(taskId);
    }
}
