package com.lanlavo.obms.holiday.service;

import java.util.List;

/**
 * Holiday plans: the rules' holiday plans are (re)issued when rules change.
 */
public interface HolidayGroupService {

    void processHolidayGroup(long time, List<String> ruleIds);

    void processHolidayGroup(long time, List<String> ruleIds, List<String> deletedRuleIds);
}
