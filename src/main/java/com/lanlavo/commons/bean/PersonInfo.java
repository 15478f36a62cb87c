package com.lanlavo.commons.bean;

/**
 * TODO
 */
public class PersonInfo {
}
