package com.lanlavo.admin.biz.server.bean;

import java.io.Serializable;

/**
 * A main server and one of its backup servers (a row of adm_server_dispatch).
 */
public class ServerDispatch implements Serializable {

    private static final long serialVersionUID = 1L;

    /** code of the main (home) server */
    private String subServerCode;

    private String backupServerCode;

    /** 1 while the backup serves the main server's devices */
    private Integer active;

    public String getSubServerCode() {
        return subServerCode;
    }

    public void setSubServerCode(String subServerCode) {
        this.subServerCode = subServerCode;
    }

    public String getBackupServerCode() {
        return backupServerCode;
    }

    public void setBackupServerCode(String backupServerCode) {
        this.backupServerCode = backupServerCode;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }
}
