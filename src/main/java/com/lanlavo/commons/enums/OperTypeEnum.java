package com.lanlavo.commons.enums;

/**
 * The change a pending person task carries to a device (adm_face_person_dev_task.oper_type).
 */
public enum OperTypeEnum {

    ADD(1),

    DELETE(2);

    private final Integer code;

    OperTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
