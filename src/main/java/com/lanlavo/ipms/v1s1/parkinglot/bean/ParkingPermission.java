package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.commons.api.common.vo.AbstractBaseVo;
import java.util.Map;
import java.util.Set;

/**
 * The parking lots (and their positions) a user may see: all of them, or those listed (its answer views it, hence
 * the view base).
 */
public class ParkingPermission extends AbstractBaseVo {

    private boolean haveAll;
    private Set<Long> authParkingLotIds;
    private Set<Long> unAuthParkingLotIds;
    /** parking lot id -> its positions the user may see */
    private Map<Long, Set<Long>> authParkingPositions;

    public boolean isHaveAll() {
        return haveAll;
    }

    public void setHaveAll(boolean haveAll) {
        this.haveAll = haveAll;
    }

    public Set<Long> getAuthParkingLotIds() {
        return authParkingLotIds;
    }

    public void setAuthParkingLotIds(Set<Long> authParkingLotIds) {
        this.authParkingLotIds = authParkingLotIds;
    }

    public Set<Long> getUnAuthParkingLotIds() {
        return unAuthParkingLotIds;
    }

    public void setUnAuthParkingLotIds(Set<Long> unAuthParkingLotIds) {
        this.unAuthParkingLotIds = unAuthParkingLotIds;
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
}
