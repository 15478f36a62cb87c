package com.lanlavo.admin.constants;

/**
 * Subsystems that may be deployed beside the platform.
 */
public enum SubsystemEnum {

    /** energy saving */
    ENERGY("energy");

    private final String code;

    SubsystemEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The subsystem of that code, null for an unknown code. */
    public static SubsystemEnum valueOfByCode(String code) {
        for (SubsystemEnum subsystem : values()) {
            if (subsystem.code.equals(code)) {
                return subsystem;
            }
        }
        return null;
    }

    /** the nginx route (location) of the subsystem: /&lt;code&gt; */
    public String getRouteName() {
        return code;
    }

    /** the i18n key of the subsystem's name */
    public String getSubName() {
        return "subsystem.name." + code;
    }

    /** the subsystem's folder under catalina.home when it is deployed */
    public String getInstallPath() {
        return java.io.File.separator + "webapps" + java.io.File.separator + code;
    }

    /** the key of the subsystem's protocol version in Plugins/version_plugin_protocol.txt */
    public String getProtocolVersion() {
        return code + "_protocol_version";
    }
}
