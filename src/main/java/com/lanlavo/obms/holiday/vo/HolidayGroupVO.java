/*
 * Turns a domain HolidayGroup into a view object: the id becomes a string, the name goes into
 * planName, and each HolidayGroupPeriod is wrapped in a HolidayGroupPeriodVO and appended to
 * periods. The two-argument conversion also drops periods whose begin and end times are equal and
 * wraps each Holiday in a HolidayVO. The periods list is appended to, never cleared, so converting
 * twice on one instance doubles its periods. The holidays list stays null unless the two-argument
 * conversion runs.
 */
package com.lanlavo.obms.holiday.vo;

import com.lanlavo.base.BaseVO;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.obms.holiday.domain.Holiday;
import com.lanlavo.obms.holiday.domain.HolidayGroup;
import com.lanlavo.obms.holiday.domain.HolidayGroupPeriod;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 假日组VO
 *
 */
public class HolidayGroupVO implements BaseVO<HolidayGroup> {
    private String id;

    private String planName;

    /**
     * Starts as an empty list so the conversion methods can append to it.
     */
    private List<HolidayGroupPeriodVO> periods = new ArrayList<>();

    private List<HolidayVO> holidays;


    public List<HolidayVO> getHolidays()
    {
        return holidays;
    }

    public void setHolidays(List<HolidayVO> holidays)
    {
        this.holidays = holidays;
    }

    public HolidayGroupVO() {

    }

    /**
     * 有参构造器
     *
     * @param holidayGroup
     * @param holidays
     */
    public HolidayGroupVO(HolidayGroup holidayGroup, List<Holiday> holidays) {
        // The holidays list must not be null, because the two-argument conversion loops over it
        // without a check.
        this.convertObjToVO(holidayGroup, holidays);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public List<HolidayGroupPeriodVO> getPeriods() {
        return periods;
    }

    public void setPeriods(List<HolidayGroupPeriodVO> periods) {
        this.periods = periods;
    }

    /**
     * Keeps every period, including zero-length ones, and leaves holidays untouched.
     */
    @Override
    public void convertObjToVO(HolidayGroup obj) {
        if (null == obj) {
            return;
        }

        this.id = EnhancedStringUtils.toStr(obj.getId());
        this.planName = obj.getName();
        List<HolidayGroupPeriod> periodList = obj.getPeriods();
        if (!CollectionUtils.isEmpty(periodList)) {
            for (HolidayGroupPeriod period : periodList) {
                HolidayGroupPeriodVO periodVO = new HolidayGroupPeriodVO();
                periodVO.convertObjToVO(period);
                periods.add(periodVO);
            }
        }
    }
    
    /**
     * A null group returns before anything is set, so the holidays argument is not read and
     * holidays stays as it was.
     */
    public void convertObjToVO(HolidayGroup obj, List<Holiday> holidays) {
        if (null == obj) {
            return;
        }
        
        this.id = EnhancedStringUtils.toStr(obj.getId());
        this.planName = obj.getName();
        List<HolidayGroupPeriod> periodList = obj.getPeriods();
        if (!CollectionUtils.isEmpty(periodList)) {
            for (HolidayGroupPeriod period : periodList) {
                // 跳过起止时间相同的默认时段
                if(period.getBeginTime().equals(period.getEndTime())){
                    continue;
                }
                HolidayGroupPeriodVO periodVO = new HolidayGroupPeriodVO();
                periodVO.convertObjToVO(period);
                periods.add(periodVO);
            }
        }

        // 假日执行
        this.holidays = new ArrayList<HolidayVO>();
        HolidayVO holidayVO = null;
        for (Holiday holiday : holidays) {
            holidayVO = new HolidayVO(holiday);
            this.holidays.add(holidayVO);
        }
    }
}
