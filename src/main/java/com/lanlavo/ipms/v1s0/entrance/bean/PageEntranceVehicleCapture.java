package com.lanlavo.ipms.v1s0.entrance.bean;

import com.lanlavo.ipms.v1s1.entrance.bean.VehicleRecordPageQuery;
import java.util.List;

/**
 * The query of the entrance capture records: time range, channels, vehicle, owner, page and export settings.
 */
public class PageEntranceVehicleCapture extends VehicleRecordPageQuery {

    private List<String> channelIds;
    private List<String> plateNos;
    /** 0: the plate contains one of plateNos, 1: equals it */
    private Integer plateNoMatchMode;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getPlateNos() {
        return plateNos;
    }

    public void setPlateNos(List<String> plateNos) {
        this.plateNos = plateNos;
    }

    public Integer getPlateNoMatchMode() {
        return plateNoMatchMode;
    }

    public void setPlateNoMatchMode(Integer plateNoMatchMode) {
        this.plateNoMatchMode = plateNoMatchMode;
    }
}
