package com.lanlavo.admin.commucation.server.request.eas;

/**
 * Key=value request that hands EAS the list of picture servers: the XML (PTSListRequestData) and its size in bytes.
 */
public class PTSListRequest {

    private Integer size;

    private String xml;

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
