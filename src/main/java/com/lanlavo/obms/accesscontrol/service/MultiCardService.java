package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import java.util.List;

/**
 * Multi-card settings of door channels.
 */
public interface MultiCardService {

    List<MultiCard> findByPersonGroupId(Long personGroupId);

    int getCountByGroupIds(List<Long> personGroupIds);
}
