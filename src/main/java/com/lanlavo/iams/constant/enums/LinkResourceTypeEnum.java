package com.lanlavo.iams.constant.enums;

/**
 * Which picture an alarm plan links as the capture picture.
 */
public enum LinkResourceTypeEnum {

    /** the picture of the alarm itself */
    ALARM_RESOURCE(1);

    private final Integer linkType;

    LinkResourceTypeEnum(Integer linkType) {
        this.linkType = linkType;
    }

    public Integer getLinkType() {
        return linkType;
    }
}
