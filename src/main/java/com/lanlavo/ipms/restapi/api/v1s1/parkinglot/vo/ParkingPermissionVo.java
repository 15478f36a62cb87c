package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo;

import com.lanlavo.commons.api.common.vo.AbstractBaseVo;
import java.util.Map;
import java.util.Set;

/** The parking permission answer (view of its bean, property by property). */
public class ParkingPermissionVo extends AbstractBaseVo {
    private Set<Long> authParkingLotIds;
    private Map<Long, Set<Long>> authParkingPositions;
    private boolean haveAll;
    private Set<Long> unAuthParkingLotIds;

    public Set<Long> getAuthParkingLotIds() {
        return authParkingLotIds;
    }

    public void setAuthParkingLotIds(Set<Long> authParkingLotIds) {
        this.authParkingLotIds = authParkingLotIds;
    }

    public Map<Long, Set<Long>> getAuthParkingPositions() {
        return authParkingPositions;
    }

    public void setAuthParkingPositions(Map<Long, Set<Long>> authParkingPositions) {
        this.authParkingPositions = authParkingPositions;
    }

    public boolean getHaveAll() {
        return haveAll;
    }

    public void setHaveAll(boolean haveAll) {
        this.haveAll = haveAll;
    }

    public Set<Long> getUnAuthParkingLotIds() {
        return unAuthParkingLotIds;
    }

    public void setUnAuthParkingLotIds(Set<Long> unAuthParkingLotIds) {
        this.unAuthParkingLotIds = unAuthParkingLotIds;
    }
}
