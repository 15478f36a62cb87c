package com.lanlavo.commons.base.service;

/**
 * The service of a bean type T.
 */
public interface BaseService<T> {
}
