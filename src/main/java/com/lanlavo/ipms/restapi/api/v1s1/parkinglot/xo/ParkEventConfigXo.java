package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo;

import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import java.util.List;

/** The park event config request (copied into its bean). */
public class ParkEventConfigXo {
    private String eventConfig;
    private Integer eventType;
    private Long id;
    private List<Long> ids;
    private Long parkingLotId;
    private String parkingLotName;
    private Integer status;

    public String getEventConfig() {
        return eventConfig;
    }

    public void setEventConfig(String eventConfig) {
        this.eventConfig = eventConfig;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** The bean with this request's values. */
    public ParkEventConfig convertXoToObj() {
        ParkEventConfig obj = new ParkEventConfig();
        org.springframework.beans.BeanUtils.copyProperties(this, obj);
        return obj;
    }
}
