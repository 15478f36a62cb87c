package com.lanlavo.commons.enums;

/**
 * State of a person on a device or channel (adm_face_person_dev.stat): 1 is the device's success (TrueFalse.TRUE), 3 an error (InitAfterSystemStartup).
 */
public enum FaceNotifyEnum {

    INIT(0), FINISHED(1), MODELING(2), ERROR(3), PROCESSING(4), REMOTING(5);

    private final int intCode;

    FaceNotifyEnum(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
