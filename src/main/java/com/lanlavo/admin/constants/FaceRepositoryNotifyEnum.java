package com.lanlavo.admin.constants;

/**
 * State of a face library issued to a device or channel (adm_face_repository_dev/chn.status).
 */
public enum FaceRepositoryNotifyEnum {

    INIT(0), SUCCESS(1), FAILED(2);

    private final int status;

    FaceRepositoryNotifyEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
