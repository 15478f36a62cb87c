package com.lanlavo.obms.passagerule.domain;

/**
 * TODO
 */
public class MultiCardInfo {
}
