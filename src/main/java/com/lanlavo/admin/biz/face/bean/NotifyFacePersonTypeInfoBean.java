package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: notify face person type info bean (the fields the face cache, handler and services use).
 */
public class NotifyFacePersonTypeInfoBean {

}
