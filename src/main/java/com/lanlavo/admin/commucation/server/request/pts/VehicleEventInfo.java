package com.lanlavo.admin.commucation.server.request.pts;

/**
 * A vehicle capture of PTS handed to IPMS: the report body as it came.
 */
public class VehicleEventInfo {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
