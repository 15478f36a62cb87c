package com.lanlavo.admin.commucation.server.response.ads;

import java.util.List;

/**
 * A time template as the ADS keeps it: id and one segment list per day of the week.
 */
public class TimeTemplateResponseParam {

    private Long id;

    private List<DayTimeSegmentsResponseParam> list;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<DayTimeSegmentsResponseParam> getList() {
        return list;
    }

    public void setList(List<DayTimeSegmentsResponseParam> list) {
        this.list = list;
    }
}
