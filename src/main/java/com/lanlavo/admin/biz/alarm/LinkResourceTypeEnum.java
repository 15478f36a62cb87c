package com.lanlavo.admin.biz.alarm;

/**
 * Which channels a link uses: those of the alarm's own resource, or the ones selected.
 */
public enum LinkResourceTypeEnum {

    ALARM_RESOURCE(1),

    SELECTED(2);

    private final Integer linkType;

    LinkResourceTypeEnum(Integer linkType) {
        this.linkType = linkType;
    }

    public Integer getLinkType() {
        return linkType;
    }
}
