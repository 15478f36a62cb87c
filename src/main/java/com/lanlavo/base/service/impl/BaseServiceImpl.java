package com.lanlavo.base.service.impl;

/**
 * Base of the obms services; the services call no member of it.
 *
 * @param <T> the bean the service keeps
 */
public abstract class BaseServiceImpl<T> {
}
