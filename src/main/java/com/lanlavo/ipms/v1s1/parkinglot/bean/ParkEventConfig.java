/*
 * Holds one event setting of a parking lot: the event type, a status, the setting text, the lot's
 * id and name, and both a single id and a list of ids. It extends AbstractBaseVo.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.commons.api.common.vo.AbstractBaseVo;
import java.util.List;

/** A park event config of the parking configuration (its answers view it, hence the view base). */
public class ParkEventConfig extends AbstractBaseVo {
    /**
     * A raw String; this class neither parses nor checks its content.
     */
    private String eventConfig;
    private Integer eventType;
    /**
     * id and ids are independent fields; setting one does not fill the other.
     */
    private Long id;
    private List<Long> ids;
    private Long parkingLotId;
    private String parkingLotName;
    /**
     * Boxed, so null stands for not set and unboxing it would throw.
     */
    private Integer status;

    /**
     * Leaves every field null.
     */
    public ParkEventConfig() {
    }

    /**
     * Sets only the event type and the lot id; id, ids, status, name and eventConfig stay null.
     */
    public ParkEventConfig(Integer eventType, Long parkingLotId) {
        this.eventType = eventType;
        this.parkingLotId = parkingLotId;
    }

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
}
