package com.lanlavo.admin.commucation.constants;

/**
 * Kinds of services that connect to the communication server: the number (first digits of a service code)
 * and the unit name a service registers with, and the category its rows carry in the service table.
 */
public enum ServiceType {

    /** device management server */
    DMS(1, "DMS", "1"),
    /** media transfer server, the core service of a server */
    MTS(2, "MTS", "2"),
    /** storage server */
    SS(3, "SS", "3"),
    /** picture (ITC) server */
    PTS(4, "PTS", "4"),
    /** alarm dispatch server */
    ADS(5, "ADS", "5"),
    /** event alarm server */
    EAS(6, "EAS", "6"),
    /** power and environment server */
    PES(7, "PES", "7"),
    /** SIP centre */
    SC(8, "SC", "8"),
    /** access control device gateway */
    ACDG(9, "ACDG", "9"),
    /** video matrix server */
    VMS(10, "VMS", "10"),
    /** media gateway */
    MGW(11, "MGW", "11"),
    /** auto register server */
    ARS(12, "ARS", "12"),
    /** parking control server */
    PCPS(13, "PCPS", "13"),
    /** file node */
    FNODE(14, "FNODE", "14"),
    /** multi-class device server */
    MCD(15, "MCD", "15"),
    /** multi-class device server: alarm hosts */
    MCDALARM(16, "MCDALARM", "16"),
    /** multi-class device server: LED screens */
    MCDLED(17, "MCDLED", "17"),
    /** multi-class device server: POS */
    MCDPOS(18, "MCDPOS", "18"),
    /** multi-class device server: radars */
    MCDRADAR(19, "MCDRADAR", "19"),
    /** switch centre */
    SWITCH_CENTER(20, "SWITCH_CENTER", "20"),
    /** digital audio push-to-talk server, reached over REST */
    DA_POC(21, "DA_POC", "21"),
    /** digital audio base station server, reached over REST */
    DA_BSID(22, "DA_BSID", "22"),
    /** another CMS (a sub-server of the cluster) */
    CMS_CLIENT(23, "CMS_CLIENT", "23");

    private final int type;

    private final String name;

    private final String catagory;

    ServiceType(int type, String name, String catagory) {
        this.type = type;
        this.name = name;
        this.catagory = catagory;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCatagory() {
        return catagory;
    }

    public static ServiceType getService(int type) {
        for (ServiceType serviceType : values()) {
            if (serviceType.type == type) {
                return serviceType;
            }
        }
        return null;
    }

    public static ServiceType getServiceByCatagory(String catagory) {
        for (ServiceType serviceType : values()) {
            if (serviceType.catagory.equals(catagory)) {
                return serviceType;
            }
        }
        return null;
    }

    public static ServiceType getServiceByName(String name) {
        for (ServiceType serviceType : values()) {
            if (serviceType.name.equalsIgnoreCase(name)) {
                return serviceType;
            }
        }
        return null;
    }
}
