package com.lanlavo.obms.acp.domain;

/**
 * TODO
 */
public class Area {
}
