/*
 * Carries a layer's parking lot id, held as a String, and its picture URL;
 * LayerCommonEventProducer serializes it to JSON and NotifyParkingBean keeps a list of them.
 */
package com.lanlavo.ipms.v1s1.layer.bean;

/** A layer of the parking configuration. */
public class Layer {
    private String parkingLotId;
    private String pictureUrl;

    public String getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(String parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
