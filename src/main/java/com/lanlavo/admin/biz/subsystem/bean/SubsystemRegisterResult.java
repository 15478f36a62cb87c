package com.lanlavo.admin.biz.subsystem.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * The register result of one address of a subsystem; one per IP (equal by IP).
 */
public class SubsystemRegisterResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;

    /** TrueFalse string code: 1 registered, 0 refused */
    private String result;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubsystemRegisterResult)) {
            return false;
        }
        return Objects.equals(ip, ((SubsystemRegisterResult) o).ip);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ip);
    }
}
