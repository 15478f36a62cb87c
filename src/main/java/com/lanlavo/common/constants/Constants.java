package com.lanlavo.common.constants;

/**
 * Constants of the parking captures.
 */
public final class Constants {

    /** a capture the camera took by itself */
    public static final Short CAR_CAP_TYPE_AUTO = 0;

    /** a capture taken on a manual snap request */
    public static final Short CAR_CAP_TYPE_SNAP = 1;

    /** the platform's own token, given to the picture downloads of the exports */
    public static final String AT_TOKEN = "lanlavo-at-token";

    /** the folder of the program's own files (templates ...): the working folder */
    public static String projectPath = System.getProperty("user.dir") + java.io.File.separator;

    /** the built-in Super Administrator role (adm_role 1) */
    public static final Long SUPER_ADMINISTRATOR_ID = 1L;

    /** the built-in Administrator role (adm_role 2) */
    public static final Long ADMINISTRATOR_ID = 2L;

    /** the root area (and organisation) code */
    public static final String ORG_ROOT_CODE = "001";

    private Constants() {
    }
}
