/*
 * Holds the failed multi-card groups of a change, each with a name and persons; the list is null
 * until set and is stored without copying.
 */
package com.lanlavo.obms.accesscontrol.vo;

import java.util.List;

/**
 * The multi-card groups a change could not keep.
 */
public class MultiCardFailedVo {

    private List<MultiCardFailedGroupVo> failedMultiCardGroups;

    public List<MultiCardFailedGroupVo> getFailedMultiCardGroups() {
        return failedMultiCardGroups;
    }

    public void setFailedMultiCardGroups(List<MultiCardFailedGroupVo> failedMultiCardGroups) {
        this.failedMultiCardGroups = failedMultiCardGroups;
    }
}
