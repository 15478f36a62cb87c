/*
 * Maps each sub-server operation to the dotted "module.operation" string that InterfacesUtil puts
 * in the "method" field of a generalJsonTransport request and in its log lines, so callers pick a
 * constant and never build the string themselves. The first segment names the module on the
 * sub-server: userManage, doorDeviceManage, centraMultiDoorCtrl or liftControl.
 */
package com.lanlavo.obms.interfaces.costants;

/**
 * The ACDG (access-control sub-server) methods the platform calls, each with its path on the sub-server.
 */
public enum ACDGMethod {
    USERMANAGE_AUTHORIZATION1ST("userManage.authorization1st"),
    USERMANAGE_AUTHORIZATION2ND("userManage.authorization2nd"),
    DOORDEVICEMANAGE_GETDOORCONFIG("doorDeviceManage.getDoorConfig"),
    DOORDEVICEMANAGE_SETDOORCONFIG("doorDeviceManage.setDoorConfig"),
    DOORDEVICEMANAGE_SETINTERDOORLOCK("doorDeviceManage.setInterDoorLock"),
    DOORDEVICEMANAGE_SETREMOTEVERIFICATION("doorDeviceManage.setRemoteVerification"),
    DOORDEVICEMANAGE_SETHOLIDAYPLAN("doorDeviceManage.setHolidayPlan"),
    CENTRAMULTIDOORCTRL_SETANTISUBMARINERULECFG("centraMultiDoorCtrl.setAntiSubmarineRuleCfg"),
    DOORDEVICEMANAGE_GETACCESSLOG("doorDeviceManage.getAccessLog"),
    DOORDEVICEMANAGE_SETMULTICARD("doorDeviceManage.setMultiCard"),
    DOORDEVICEMANAGE_INSERTSUPERPASSWORD("doorDeviceManage.insertSuperPassword"),
    DOORDEVICEMANAGE_UPDATESUPERPASSWORD("doorDeviceManage.updateSuperPassword"),
    DOORDEVICEMANAGE_REMOVESUPERPASSWORD("doorDeviceManage.removeSuperPassword"),
        DOORDEVICEMANAGE_SETFIRSTCARD("doorDeviceManage.setFirstCard"),
    DOORDEVICEMANAGE_SETGLOBALSTATUS("doorDeviceManage.setGlobalStatus"),
    LIFTCONTROL_SETGLOBALSTATUS("liftControl.setGlobalStatus");

    /**
     * The dotted string is sent as it stands as the request method; only the constructor sets it,
     * and no setter exists.
     */
    private String method;

    ACDGMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
