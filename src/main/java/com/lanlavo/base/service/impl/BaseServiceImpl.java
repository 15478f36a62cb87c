package com.lanlavo.base.service.impl;

import com.lanlavo.admin.common.log.EnhancedLogger;

/**
 * Base of the obms services; the services call no member of it.
 *
 * @param <T> the bean the service keeps
 */
public abstract class BaseServiceImpl<T> {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());
}
