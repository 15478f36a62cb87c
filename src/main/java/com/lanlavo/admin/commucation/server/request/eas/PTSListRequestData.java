package com.lanlavo.admin.commucation.server.request.eas;

import java.util.List;

/**
 * The picture servers EAS is told about (the XML of PTSListRequest).
 */
public class PTSListRequestData {

    private List<PTSListRequestDataInfo> ptsList;

    public List<PTSListRequestDataInfo> getPtsList() {
        return ptsList;
    }

    public void setPtsList(List<PTSListRequestDataInfo> ptsList) {
        this.ptsList = ptsList;
    }
}
