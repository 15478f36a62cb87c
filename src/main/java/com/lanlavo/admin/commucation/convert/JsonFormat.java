package com.lanlavo.admin.commucation.convert;

/**
 * Marks a class that is written to or read from a service's JSON.
 */
public interface JsonFormat {
}
