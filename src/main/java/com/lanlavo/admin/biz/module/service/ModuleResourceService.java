package com.lanlavo.admin.biz.module.service;

import com.lanlavo.admin.biz.module.bean.AvailableResource;
import com.lanlavo.admin.constants.module.ModulePropertyEnum;

/**
 * Licence quotas: the count of units in use against the licensed maximum.
 */
public interface ModuleResourceService {

    /** Takes the units; the answer says whether they fit the licence. Each apply is matched by a rollback when the units are not (or no longer) used. */
    AvailableResource apply(ModulePropertyEnum property, int count);

    /** Gives back the units no longer used. */
    void rollback(ModulePropertyEnum property);
}
