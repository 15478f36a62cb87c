package com.lanlavo.admin.commucation.server.request.ads;

import com.lanlavo.admin.commucation.server.response.ads.TimeTemplateResponseParam;

/**
 * Body of ADS addTimeTemplate: the template and its seven day lists.
 */
public class AddTimeTemplateRequest {

    private TimeTemplateResponseParam info;

    public TimeTemplateResponseParam getInfo() {
        return info;
    }

    public void setInfo(TimeTemplateResponseParam info) {
        this.info = info;
    }
}
