package com.lanlavo.commons.enums;

import com.lanlavo.admin.util.GlobalParamUtil;

/**
 * The product the platform runs as (setting global-param.product-type).
 */
public enum ProductTypeEnum {

    DSS_PRO,

    DSS_EXPRESS,
    DSS_7016S2,

    /** the DSS 4004-S2 appliance (an Express) */
    DSS_4004S2;

    public static boolean isDssPro() {
        return GlobalParamUtil.getProductType() == DSS_PRO;
    }

    public static boolean isDssExpress() {
        ProductTypeEnum type = GlobalParamUtil.getProductType();
        return type == DSS_EXPRESS || type == DSS_4004S2;
    }
}
