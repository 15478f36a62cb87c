package com.lanlavo.iams.biz.analysis.mapper;

import com.lanlavo.iams.biz.analysis.bean.PeopleFlowByHour;

/**
 * Hourly people flow of cross-line rules (iams_people_flow_hour).
 */
public interface PeopleFlowRecordMapper {

    /**
     * Inserts the hour's row or replaces the counts of the row already there.
     */
    int upsert(PeopleFlowByHour peopleFlow);
}
