package com.lanlavo.admin.biz.user.bean;

/**
 * A user's extra settings: whether the user's VDP app subscribes to messages (1 or none: yes).
 */
public class UserExt {

    private Long userId;

    private Integer subscribeStatus;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(Integer subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
