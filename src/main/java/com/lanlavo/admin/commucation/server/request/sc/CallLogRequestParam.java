package com.lanlavo.admin.commucation.server.request.sc;

import com.google.gson.annotations.SerializedName;

/**
 * SC's asynchronous result of archiving call records: the archive task's id.
 */
public class CallLogRequestParam {

    @SerializedName("ID")
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
