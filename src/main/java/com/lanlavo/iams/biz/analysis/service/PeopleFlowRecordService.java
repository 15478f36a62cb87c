package com.lanlavo.iams.biz.analysis.service;

import com.lanlavo.iams.biz.analysis.bean.PeopleFlowByHour;

/**
 * Hourly people flow of cross-line rules.
 */
public interface PeopleFlowRecordService {

    /**
     * Saves the hour's counts of the rule (replacing counts reported before for the same hour).
     */
    void refreshPeopleFlowData(PeopleFlowByHour peopleFlow);
}
