/*
 * Request body for a holiday group, checked by Bean Validation: the plan name is 1 to 50
 * characters with no angle brackets, there are 1 to 16 holidays, and there are at most 4 periods.
 * convertXoToObj then builds the domain HolidayGroup. It converts each period, adds a default
 * period when none is given, and creates one named Holiday per requested date range.
 */
package com.lanlavo.obms.holiday.xo;

import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.holiday.domain.Holiday;
import com.lanlavo.obms.holiday.domain.HolidayGroup;
import com.lanlavo.obms.holiday.domain.HolidayGroupPeriod;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.springframework.util.CollectionUtils;

/**
 * 假日组请求
 *
 */
public class HolidayGroupXO {
    @Size(max = 50, min = 1)
    @Pattern(regexp = "^[^<>]*$")
    private String planName;

    @Valid
    @Size(min = 1, max = 16)
    private List<HolidayXO> holidays;

    /**
     * 更新groupslist
     */
    @Valid
    @Size(max = 4)
    private List<HolidayGroupPeriodXO> periods;

    public List<HolidayXO> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<HolidayXO> holidays) {
        this.holidays = holidays;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public List<HolidayGroupPeriodXO> getPeriods() {
        return periods;
    }

    public void setPeriods(List<HolidayGroupPeriodXO> periods) {
        this.periods = periods;
    }

    public HolidayGroup convertXoToObj() {
        HolidayGroup holidayGroup = new HolidayGroup();
        holidayGroup.setName(planName);
        List<HolidayGroupPeriod> periodList = new ArrayList<>();

        // 防止periods字段不传入，设置默认值。
        if (!CollectionUtils.isEmpty(periods)) {
            for (HolidayGroupPeriodXO periodXO : periods) {
                periodList.add(periodXO.convertXoToObj());
            }
        } else {
            HolidayGroupPeriod defaultPeriod = new HolidayGroupPeriod();
            defaultPeriod.setBeginTime(DateUtil
                .convertString2Date(DateUtil.DEFAULT_DAY_START_TIME, DateUtil.DEFAULT_TIME_FORMAT));
            defaultPeriod.setEndTime(DateUtil
                .convertString2Date(DateUtil.DEFAULT_DAY_START_TIME, DateUtil.DEFAULT_TIME_FORMAT));
            periodList.add(defaultPeriod);
        }

        holidayGroup.setPeriods(periodList);

        // 只有传入了需要关联的假日列表才关联，否则不关联
        if (!CollectionUtils.isEmpty(holidays)) {
            List<Holiday> holidayRelList = new ArrayList<>();
            int index = 0;
            for (HolidayXO holidayXO : holidays) {
                Holiday holiday = new Holiday();
                // Names are numbered from zero in list order. For example, planName "Plan" with
                // three holidays gives "Plan_0", "Plan_1" and "Plan_2".
                holiday.setName(planName + "_" + index);
                holiday.setBeginTime(DateUtil.getDatetime(holidayXO.getBeginDate()));
                holiday.setEndTime(DateUtil.getDatetime(holidayXO.getEndDate()));
                holidayRelList.add(holiday);
                index++;
            }
            holidayGroup.setHolidays(holidayRelList);
        }

        return holidayGroup;
    }
}
