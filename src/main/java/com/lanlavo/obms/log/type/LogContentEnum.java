/*
 * Patterns use java.text.MessageFormat syntax; LogProcessor fills {0} and {1} from the params
 * array in order. Many patterns end in {1} directly after the text with no space, so the caller
 * supplies that suffix, and leaving it out leaves "{1}" in the line.
 */
package com.lanlavo.obms.log.type;

/**
 * The operations the obms operation log records, each with the text its parameters fill.
 */
public enum LogContentEnum {

    ADD_PASSAGE_RULE("add passage rule {0}{1}"),
    EDIT_PASSAGE_RULE("edit passage rule {0}{1}"),
    DELETE_PASSAGE_RULE("delete passage rule {0}{1}"),
    ADD_ZONE_RULE("link area {0} to rules {1}"),
    DELETE_ZONE_RULE("unlink area {0} from rules {1}"),
    PERSON_ORG_LINK_RULE("link organisation {0} to rules {1}"),
    PERSON_ORG_REMOVE_RULE("unlink organisation {0} from rules {1}"),
    ACCESS_PERSON_GROUP_ADD("add multi-card person group {0}"),
    ACCESS_PERSON_GROUP_UPDATE("edit multi-card person group {0}"),
    SUPER_PASSWORD_ADD("add super password {0}"),
    SUPER_PASSWORD_UPDATE("edit super password {0}"),
    AREA_GLOBAL_DOOR_NORMAL("set the doors of area {0} to normal{1}"),
    AREA_GLOBAL_DOOR_CLOSE("set the doors of area {0} always closed{1}"),
    AREA_GLOBAL_DOOR_OPEN("set the doors of area {0} always open{1}"),
    AREA_GLOBAL_LIFT_AUTH("set the lifts of area {0} to authorised floors{1}"),
    AREA_GLOBAL_LIFT_LOCK("set the lifts of area {0} locked{1}"),
    AREA_GLOBAL_LIFT_NOT_AUTH("set the lifts of area {0} to free floors{1}"),
    /**
     * Here {0} is a count. MessageFormat would group a Number, printing 1234 as "1,234", but
     * LogProcessor passes Strings, which are inserted as they are.
     */
    ACCESS_RECORD_AUTO_SYNC_END_LOG("access records synchronised automatically: {0} records{1}"),
    /**
     * No placeholder, so any parameters given are ignored.
     */
    VISITOR_MANAGE_EXPORT("export the visitor records"),
    VISITOR_ADD("add visitor {0}"),
    VISITOR_UPDATE("edit visitor {0}"),
    VISITOR_DELETE("delete visitor {0}");

    private final String content;

    LogContentEnum(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
