package com.lanlavo.admin.constants;

/**
 * Kinds of fault the OMC (operation and maintenance centre) records against a resource.
 */
public enum OmcFaultTypeEnum {

    /** a server or service stopped (went offline) */
    STOP(1),

    /** an alarm input channel went offline */
    INPUT_CHANNEL_OFFLINE(2),

    /** an alarm output channel went offline */
    OUTPUT_CHANNEL_OFFLINE(3),

    /** a disk of a storage server failed */
    DISK_FAULT(4),

    /** a disk of a storage server is written or read too slowly */
    DISK_HIGH_WR(5);

    private final Integer key;

    OmcFaultTypeEnum(Integer key) {
        this.key = key;
    }

    public Integer getKey() {
        return key;
    }
}
