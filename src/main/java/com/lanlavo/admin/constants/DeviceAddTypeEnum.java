package com.lanlavo.admin.constants;

/**
 * How a device was added (DeviceInfoUtil's add-type codes) and the number the tree answers with.
 */
public enum DeviceAddTypeEnum {

    IP("ip", 1),
    IP_SCOPE("ipScope", 2),
    DOMAIN("domain", 3),
    REGIST("regist", 4),
    ONVIF("onvif", 5),
    GB28181("gb28181", 6),
    SN("sn", 7),
    P2P("p2p", 8);

    private final String code;

    private final int type;

    DeviceAddTypeEnum(String code, int type) {
        this.code = code;
        this.type = type;
    }

    public static Integer getTypeByCode(String code) {
        for (DeviceAddTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value.type;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }
}
