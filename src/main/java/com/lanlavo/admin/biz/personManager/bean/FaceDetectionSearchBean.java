package com.lanlavo.admin.biz.personManager.bean;

/**
 * Face library bean: face detection search bean (the fields the face cache, handler and services use).
 */
public class FaceDetectionSearchBean {
}
