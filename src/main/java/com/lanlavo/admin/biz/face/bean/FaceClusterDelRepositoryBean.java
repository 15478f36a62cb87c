package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face cluster del repository bean (the fields the face cache, handler and services use).
 */
public class FaceClusterDelRepositoryBean {
}
