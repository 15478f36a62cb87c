package com.lanlavo.obms.admconfig.dao;

import com.lanlavo.obms.admconfig.domain.ConfigRSAKey;

import org.apache.ibatis.annotations.Param;

/**
 * The RSA key pairs by type (adm_config_rsa_key).
 */
public interface ConfigRSAKeyDao {

    ConfigRSAKey getByType(@Param("type") int type);

    /** keeps the pair unless the type has one already */
    int insertIgnore(ConfigRSAKey configRSAKey);
}
