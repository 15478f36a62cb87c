package com.lanlavo.obms.acp.service;

/**
 * TODO
 */
public interface AreaService {
}
