package com.lanlavo.admin.common.aop.type;

/**
 * The client modules operation logs are filed under.
 */
public enum ClientModuleEnum {

    FACE_EXECUTE_CONTROL_GROUP("face.execute.control.group");

    private final String module;

    ClientModuleEnum(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
