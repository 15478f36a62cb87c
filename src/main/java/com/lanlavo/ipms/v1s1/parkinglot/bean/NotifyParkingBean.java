/*
 * Bundles a list of layers with a list of parking lot ids; both are stored as the references
 * given, and nothing ties one list to the other.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import com.lanlavo.ipms.v1s1.layer.bean.Layer;
import java.util.List;

/** A notify parking bean of the parking configuration. */
public class NotifyParkingBean {
    private List<Layer> layerList;
    private List<Long> parkingLotIds;

    public List<Layer> getLayerList() {
        return layerList;
    }

    public void setLayerList(List<Layer> layerList) {
        this.layerList = layerList;
    }

    public List<Long> getParkingLotIds() {
        return parkingLotIds;
    }

    public void setParkingLotIds(List<Long> parkingLotIds) {
        this.parkingLotIds = parkingLotIds;
    }
}
