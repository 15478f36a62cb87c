package com.lanlavo.ipms.v1s1.vehicletask.constant;

/**
 * The change that makes the vehicle lists of the entrance cameras be issued again.
 */
public enum VehicleTaskOperateEnum {

    CAR_ADD,

    CAR_UPDATE,

    CAR_DELETE,

    CAR_REMOVE_OUT,

    CAR_MOVE_IN,

    CAR_IMPORT,

    GROUP_UPDATE,

    GROUP_DELETE,

    PARK_ADD,

    PARK_UPDATE,

    PARK_DELETE,

    /**
     * RE_ISSUE values resend failed records; the others compare fresh data with stored records.
     */
    PARK_RE_ISSUE,

    PERSON_RE_ISSUE,

    GROUP_RE_ISSUE,

    CAR_RE_ISSUE,

    JOB_RE_ISSUE
}
