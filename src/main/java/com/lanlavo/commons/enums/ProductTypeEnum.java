package com.lanlavo.commons.enums;

/**
 * Products of the platform; each answers a full user quota with its own code.
 */
public enum ProductTypeEnum {

    DSS_PRO,
    DSS_EXPRESS,
    DSS_7016S2,
    DSS_4004S2
}
