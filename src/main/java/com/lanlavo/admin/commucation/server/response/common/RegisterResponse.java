package com.lanlavo.admin.commucation.server.response.common;

/**
 * Reply to a service's register request: server time (seconds), the id the service is known by and the seconds
 * its registration lasts without heartbeat (all 0 when refused).
 */
public class RegisterResponse {

    private Long time;

    private String id;

    private Integer expires;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getExpires() {
        return expires;
    }

    public void setExpires(Integer expires) {
        this.expires = expires;
    }
}
