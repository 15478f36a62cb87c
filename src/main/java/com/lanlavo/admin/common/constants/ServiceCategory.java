package com.lanlavo.admin.common.constants;

/**
 * Categories of the services kept in the service table (the type column), one per ServiceType that
 * registers as a service; a CMS client is a server, not a service, and has none.
 */
public enum ServiceCategory {

    /** device management server */
    DMS("1"),

    /** media transfer server, the core service of a server */
    MTS("2"),

    /** storage server */
    SS("3"),

    /** picture (ITC) server */
    PTS("4"),

    /** alarm dispatch server */
    ADS("5"),

    /** event alarm server */
    EAS("6"),

    /** power and environment server */
    PES("7"),

    /** SIP centre */
    SC("8"),

    /** access control device gateway */
    ACDG("9"),

    /** video matrix server */
    VMS("10"),

    /** media gateway */
    MGW("11"),

    /** auto register server */
    ARS("12"),

    /** parking control server */
    PCPS("13"),

    /** file node */
    FNODE("14"),

    /** multi-class device server */
    MCD("15"),

    /** multi-class device server: alarm hosts */
    MCDALARM("16"),

    /** multi-class device server: LED screens */
    MCDLED("17"),

    /** multi-class device server: POS */
    MCDPOS("18"),

    /** multi-class device server: radars */
    MCDRADAR("19"),

    /** switch centre */
    SWITCH_CENTER("20"),

    /** digital audio push-to-talk server, reached over REST */
    DA_POC("21"),

    /** digital audio base station server, reached over REST */
    DA_BSID("22");

    private final String code;

    ServiceCategory(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ServiceCategory getByCode(String code) {
        for (ServiceCategory category : values()) {
            if (category.code.equals(code)) {
                return category;
            }
        }
        return null;
    }
}
