/*
 * One target row of a link configuration: its own id, the id of the link it belongs to, a channel
 * id and a sort value. It can be copied through clone.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A target (channel) of an alarm link configuration.
 */
public class AlarmLinkTarget implements Cloneable {

    private Long id;
    private Long linkId;
    private String channelId;
    private Integer sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Object.clone makes a shallow field copy of the runtime class, so subclass fields are copied
     * too. The exception cannot occur because the class implements Cloneable; the catch only turns
     * a checked exception into an unchecked one.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
