package com.lanlavo.admin.message.eventnotify.info.service;

/**
 * Info of the DA-POC status message: the server whose DA-POC service changed and its online status.
 */
public class DAPocStatusMsgInfo {

    private String serverCode;

    private String status;

    public DAPocStatusMsgInfo(String serverCode, String status) {
        this.serverCode = serverCode;
        this.status = status;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getStatus() {
        return status;
    }
}
