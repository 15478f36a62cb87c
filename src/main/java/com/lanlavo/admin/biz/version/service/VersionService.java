package com.lanlavo.admin.biz.version.service;

import com.lanlavo.admin.biz.version.bean.Version;

/**
 * The platform's version records.
 */
public interface VersionService {

    /** the base version (product name and module version every server of the cluster must run), or null */
    Version getBaseVersion();

    /** the version this platform runs (the newest version row), or null */
    Version getVersion();
}
