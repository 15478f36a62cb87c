package com.lanlavo.obms.interfaces;

/**
 * TODO
 */
public class AccessControlACDGServiceInvoker {
}
