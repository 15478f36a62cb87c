package com.lanlavo.obms.admconfig.service;

import com.lanlavo.obms.admconfig.domain.ConfigRSAKey;

/**
 * The platform's RSA key pairs by type (e.g. Constants.SUPER_PASSWORD_KEY_TYPE).
 */
public interface ConfigRSAKeyService {

    /** the key pair of the type; made and kept the first time it is asked for */
    ConfigRSAKey getConfigByType(int type);
}
