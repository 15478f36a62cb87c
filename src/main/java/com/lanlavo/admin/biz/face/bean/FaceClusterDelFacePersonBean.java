package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face cluster del face person bean (the fields the face cache, handler and services use).
 */
public class FaceClusterDelFacePersonBean {
}
