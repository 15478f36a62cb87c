package com.lanlavo.admin.biz.config.service;

/**
 * The platform's RSA key pairs by type, as admin names them: the same service as obms' (one implementation).
 */
public interface ConfigRSAKeyService extends com.lanlavo.obms.admconfig.service.ConfigRSAKeyService {
}
