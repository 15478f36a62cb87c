package com.lanlavo.admin.common.constants;

/**
 * Methods of the messages exchanged between the CMS nodes of a cluster and with the clients.
 */
public enum MessageMethodEnum {

    /** a CMS client (another server of the cluster) has connected to the centre; info: its server code */
    SERVER_CONNECTED("serverConnected"),

    /** the DA-POC (push-to-talk) service went on or offline; info: DAPocStatusMsgInfo */
    NOTIFY_DA_POC_STATUS("notifyDAPocStatus");

    private final String type;

    MessageMethodEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
