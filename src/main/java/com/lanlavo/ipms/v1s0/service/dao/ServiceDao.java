package com.lanlavo.ipms.v1s0.service.dao;

import com.lanlavo.ipms.v1s0.service.domain.PtsAndDmsServiceCode;
import com.lanlavo.ipms.v1s0.service.domain.Service;

import java.util.List;

/**
 * The services (adm_service) as the parking part reads them.
 */
public interface ServiceDao {

    /** The temporary tables a V7 to V8 upgrade left. */
    List<String> getUpgradeTmpTables();

    Service getServiceByCode(String serviceCode);

    /** The service whose code was serviceCode before the V7 to V8 upgrade. */
    Service getServiceByOldCode(String serviceCode);

    /** The PTS and the DMS service of each server that has both. */
    List<PtsAndDmsServiceCode> getPtsAndDmsServiceCode();
}
