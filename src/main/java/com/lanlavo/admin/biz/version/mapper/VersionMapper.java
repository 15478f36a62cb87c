package com.lanlavo.admin.biz.version.mapper;

import com.lanlavo.admin.biz.version.bean.Version;

/**
 * Rows of adm_version.
 */
public interface VersionMapper {

    /** the first version record: the base the platform was installed with */
    Version getBaseVersion();

    Version getVersion();
}
