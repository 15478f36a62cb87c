package com.lanlavo.obms.passagerule.vo;

/**
 * TODO
 */
public class PointReaderVo {
}
