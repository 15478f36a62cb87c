package com.lanlavo.admin.common.aop.type;

/**
 * Operation-log contents: the i18n key of each, its parameters filled in by position.
 */
public enum LogContentEnum {

    DEVICE_ALARM_PLAN_ADD("log.device.alarm.plan.add"),

    DEVICE_ALARM_PLAN_UPDATE("log.device.alarm.plan.update"),

    DEVICE_ALARM_PLAN_DELETE("log.device.alarm.plan.delete"),

    ALARM_PLAN_STATUS_OPEN("log.alarm.plan.status.open"),

    ALARM_PLAN_STATUS_CLOSE("log.alarm.plan.status.close"),

    USER_ADD("log.user.add"),

    USER_UPDATE("log.user.update"),

    USER_DELETE("log.user.delete"),

    USER_LOCK("log.user.lock"),

    USER_UNLOCK("log.user.unlock"),

    MPT_GTALK_GROUP_ADD("log.mpt.gtalk.group.add"),

    SUBSYSTEM_REGISTER_SUCCESS("log.subsystem.register.success"),

    SUBSYSTEM_REGISTER_FAIL("log.subsystem.register.fail"),

    MPT_GTALK_GROUP_DELETE("log.mpt.gtalk.group.delete"),

    FACE_PERSON_DELETE("log.face.person.delete"),

    FACE_PERSON_AUTHORIZE("log.face.person.authorize"),

    FACE_PERSON_MOVE_AUTHORIZE("log.face.person.move.authorize"),

    DOMAIN_ONLINE("log.domain.online"),

    DOMAIN_OFFLINE("log.domain.offline");

    private final String i18n;

    LogContentEnum(String i18n) {
        this.i18n = i18n;
    }

    public String getI18n() {
        return i18n;
    }
}
