package com.lanlavo.iams.commucation.convert;

/**
 * Marks a class that is read from or written to a service's JSON.
 */
public interface JsonFormat {
}
