/*
 * Turns time templates into add and delete requests for ADS services. The Long overloads take a
 * template id; their add loads the periods from TimeTemplateMapper and groups them by DayWeekType.
 * The TimeTemplateSummary methods take the periods from the summary and group them by
 * TimeTemplateDayTypeEnum. Both groupings return one day entry per enum value, each holding at
 * least one segment. notifyModify sends a delete then an add to every ADS. notifyLocalModify does
 * the same, but only for the service under HotDataConsts.CURRENT_VIDEO_CODE.
 */
package com.lanlavo.admin.commucation.server.notify;

import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.biz.timetemplate.mapper.TimeTemplateMapper;
import com.lanlavo.admin.common.constants.template.DayWeekType;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.ads.AddTimeTemplateRequest;
import com.lanlavo.admin.commucation.server.request.ads.DeleteTimeTemplateRequest;
import com.lanlavo.admin.commucation.server.response.ads.DayTimeSegmentsResponseParam;
import com.lanlavo.admin.commucation.server.response.ads.TimeSegmentResponseParam;
import com.lanlavo.admin.commucation.server.response.ads.TimeTemplateResponseParam;
import com.lanlavo.admin.constants.TimeTemplateDayTypeEnum;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyTimeTemplate extends NotifyMessage<Long> {

    @Override
    public void notifyAdd(Long timeTemplateId) {
        notifyAddToADS(timeTemplateId);
    }

    @Override
    public void notifyDelete(Long timeTemplateId) {
        notifyDeleteToADS(timeTemplateId);
    }

    /**
     * Periods come from the Spring-managed TimeTemplateMapper, so this path needs the application
     * context to be running.
     */
    private void notifyAddToADS(Long id) {
        AddTimeTemplateRequest params = new AddTimeTemplateRequest();
        TimeTemplateMapper mapper = SpringContextUtils.getBean(TimeTemplateMapper.class);
        List<CommonTimeTemplatePeriod> periods = mapper.getCommonTimeTemplatePeriodByTimeTemplateId(id);

        TimeTemplateResponseParam info = new TimeTemplateResponseParam();
        info.setId(id);
        info.setList(buildTimeInfo(periods));

        params.setInfo(info);

        // Each registered ADS service gets the same request object in turn; an empty list means
        // nothing is sent.
        List<HttpService> adsServices = ServiceContainer.getInstance().getService(ServiceType.ADS.getType());
        for(HttpService service: adsServices){
            service.sendRequest(Cms2ServiceMessageEnum.ADS_ADDTIMETEMPLATE.getName(), params, false);
        }

    }

    private void notifyDeleteToADS(Long id) {
        DeleteTimeTemplateRequest params = new DeleteTimeTemplateRequest();
        params.setId(id);
        List<HttpService> adsServices = ServiceContainer.getInstance().getService(ServiceType.ADS.getType());
        for(HttpService service: adsServices){
            service.sendRequest(Cms2ServiceMessageEnum.ADS_DELTIMETEMPLATE.getName(), params, false);
        }
    }

    /**
     * Builds one DayTimeSegmentsResponseParam per DayWeekType value, with periodWeek set to its
     * list index 0..n-1. It then appends each period as a segment to the entry at that period's
     * week value, and finally pads empty days. Begin and end dates are rendered with
     * DateUtil.DEFAULT_TIME_FORMAT.
     */
    private List<DayTimeSegmentsResponseParam> buildTimeInfo(List<CommonTimeTemplatePeriod> periods) {
        List<DayTimeSegmentsResponseParam> dayTimeSegmentsInfoList = new ArrayList<>();

        DayWeekType[] values = DayWeekType.values();
        for (int i = 0; i < values.length; i++) {
            DayTimeSegmentsResponseParam dayTimeSegmentsInfo = new DayTimeSegmentsResponseParam();
            dayTimeSegmentsInfo.setPeriodWeek(i);
            dayTimeSegmentsInfo.setList(new ArrayList<TimeSegmentResponseParam>());

            dayTimeSegmentsInfoList.add(dayTimeSegmentsInfo);
        }

        for (CommonTimeTemplatePeriod period : periods) {
            Integer week = period.getPeriodWeek();
            TimeSegmentResponseParam timeSegmentInfo = new TimeSegmentResponseParam();
            timeSegmentInfo.setBeginTime(DateUtil.convertDate2String(period.getPeriodStart(), DateUtil.DEFAULT_TIME_FORMAT));
            timeSegmentInfo.setEndTime(DateUtil.convertDate2String(period.getPeriodEnd(), DateUtil.DEFAULT_TIME_FORMAT));
            // The week value is used directly as a list index, so it must lie within
            // 0..DayWeekType.values().length-1. A null week fails on unboxing, and an out-of-range
            // one throws IndexOutOfBoundsException.
            dayTimeSegmentsInfoList.get(week).getList().add(timeSegmentInfo);
        }

        // Each empty day gets one 00:00:00–00:00:00 segment, so every entry has at least one
        // segment. Example: periods only on index 2 leave index 2 with its real segments and each
        // other index with a single zero-length segment. type.getType() is used as an index, so it
        // must fall within the list built above.
        for (DayWeekType type : DayWeekType.values()) {
            List<TimeSegmentResponseParam> list = dayTimeSegmentsInfoList.get(type.getType()).getList();
            if (list.size() == 0) {
                TimeSegmentResponseParam timeSegmentInfo = new TimeSegmentResponseParam();
                timeSegmentInfo.setBeginTime("00:00:00");
                timeSegmentInfo.setEndTime("00:00:00");
                list.add(timeSegmentInfo);
            }
        }

        return dayTimeSegmentsInfoList;
    }

    /**
     * 通知ADS 增加播放时段
     * @param timeTemplateSummary
     */
    public void notifyAdd(TimeTemplateSummary timeTemplateSummary) {
        // Unlike notifyAdd(Long), this overload reads the periods from the summary rather than the
        // database, and it groups them by TimeTemplateDayTypeEnum.
        AddTimeTemplateRequest params = new AddTimeTemplateRequest();

        TimeTemplateResponseParam info = new TimeTemplateResponseParam();
        info.setId(timeTemplateSummary.getTimeTemplateCommon().getId());
        info.setList(buildADSTimeInfo(timeTemplateSummary.getTimeTemplatePeriodList()));

        params.setInfo(info);

        List<HttpService> adsServices = ServiceContainer.getInstance().getService(ServiceType.ADS.getType());
        for(HttpService service: adsServices){
            service.sendRequest(Cms2ServiceMessageEnum.ADS_ADDTIMETEMPLATE.getName(), params, false);
        }
    }

    /**
     * Uses the same bucketing as buildTimeInfo, but sized by TimeTemplateDayTypeEnum and keyed by
     * each period's getDayType(). Begin and end times are copied as the strings already held by
     * the period instead of being formatted from dates.
     */
    private List<DayTimeSegmentsResponseParam> buildADSTimeInfo(List<TimeTemplatePeriod> periodList) {
        List<DayTimeSegmentsResponseParam> dayTimeSegmentsInfoList = new ArrayList<>();

        TimeTemplateDayTypeEnum[] values = TimeTemplateDayTypeEnum.values();
        for (int i = 0; i < values.length; i++) {
            DayTimeSegmentsResponseParam dayTimeSegmentsInfo = new DayTimeSegmentsResponseParam();
            dayTimeSegmentsInfo.setPeriodWeek(i);
            dayTimeSegmentsInfo.setList(new ArrayList<TimeSegmentResponseParam>());

            dayTimeSegmentsInfoList.add(dayTimeSegmentsInfo);
        }

        for (TimeTemplatePeriod period : periodList) {
            Integer weekDay = period.getDayType();
            TimeSegmentResponseParam timeSegmentInfo = new TimeSegmentResponseParam();
            timeSegmentInfo.setBeginTime(period.getBeginTime());
            timeSegmentInfo.setEndTime(period.getEndTime());
            // getDayType() becomes the list index, so it must be non-null and below
            // TimeTemplateDayTypeEnum.values().length; otherwise unboxing or get() throws before
            // any request is sent.
            dayTimeSegmentsInfoList.get(weekDay).getList().add(timeSegmentInfo);
        }

        for (TimeTemplateDayTypeEnum type : TimeTemplateDayTypeEnum.values()) {
            List<TimeSegmentResponseParam> list = dayTimeSegmentsInfoList.get(type.getType()).getList();
            if (list.size() == 0) {
                TimeSegmentResponseParam timeSegmentInfo = new TimeSegmentResponseParam();
                timeSegmentInfo.setBeginTime("00:00:00");
                timeSegmentInfo.setEndTime("00:00:00");
                list.add(timeSegmentInfo);
            }
        }

        return dayTimeSegmentsInfoList;
    }


    /**
     * 删除播放时段到ADS
     * @param timeTemplateSummary
     */
    public void notifyDelete(TimeTemplateSummary timeTemplateSummary) {
        DeleteTimeTemplateRequest params = new DeleteTimeTemplateRequest();
        // Deletion needs only the template id taken from the summary's common part.
        params.setId(timeTemplateSummary.getTimeTemplateCommon().getId());
        List<HttpService> adsServices = ServiceContainer.getInstance().getService(ServiceType.ADS.getType());
        for(HttpService service: adsServices){
            service.sendRequest(Cms2ServiceMessageEnum.ADS_DELTIMETEMPLATE.getName(), params, false);
        }
    }

    /**
     * 通知到ADS修改播放时段
     * @param timeTemplateSummary
     */
    public void notifyModify(TimeTemplateSummary timeTemplateSummary) {
        // The delete goes out to all ADS services before the add, so the last request each one
        // receives is the add carrying the current periods.
        notifyDelete(timeTemplateSummary);
        notifyAdd(timeTemplateSummary);
    }

    /**
     * 本地播放时段修改 只修改当前默认的播放器
     * @param timeTemplateSummary
     */
    public void notifyLocalModify(TimeTemplateSummary timeTemplateSummary){
        DeleteTimeTemplateRequest deleteParams = new DeleteTimeTemplateRequest();
        deleteParams.setId(timeTemplateSummary.getTimeTemplateCommon().getId());
        // If no ADS is registered under the current video code, the method returns before either
        // request is sent, so no half-applied delete occurs.
        HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ADS.getType(), HotDataConsts.CURRENT_VIDEO_CODE);
        if (service == null) {
            return;
        }
        service.sendRequest(Cms2ServiceMessageEnum.ADS_DELTIMETEMPLATE.getName(), deleteParams, false);

        AddTimeTemplateRequest addParams = new AddTimeTemplateRequest();
        TimeTemplateResponseParam info = new TimeTemplateResponseParam();
        info.setId(timeTemplateSummary.getTimeTemplateCommon().getId());
        info.setList(buildADSTimeInfo(timeTemplateSummary.getTimeTemplatePeriodList()));
        addParams.setInfo(info);
        // The add follows the delete on the same service, in the same order as notifyModify, but
        // limited to this one service.
        service.sendRequest(Cms2ServiceMessageEnum.ADS_ADDTIMETEMPLATE.getName(), addParams, false);
    }
}
