package com.lanlavo.obms.acp.domain;

/**
 * An access point (a door or lift point made from a device channel), a row of obms_point.
 */
public class Point {
}
