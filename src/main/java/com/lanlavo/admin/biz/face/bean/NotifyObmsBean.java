package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: notify obms bean (the fields the face cache, handler and services use).
 */
public class NotifyObmsBean {

}
