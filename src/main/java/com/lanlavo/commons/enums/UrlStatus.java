package com.lanlavo.commons.enums;

/**
 * Whether an address answered.
 */
public enum UrlStatus {
    OK,
    UNREACHABLE
}
