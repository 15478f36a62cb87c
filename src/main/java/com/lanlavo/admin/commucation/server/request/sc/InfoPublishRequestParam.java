package com.lanlavo.admin.commucation.server.request.sc;

import com.google.gson.annotations.SerializedName;

/**
 * SC's asynchronous result of an information publish: the publish task's id.
 */
public class InfoPublishRequestParam {

    @SerializedName("ID")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
