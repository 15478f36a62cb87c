package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: cancel face repository channel bean (the fields the face cache, handler and services use).
 */
public class CancelFaceRepositoryChannelBean {
}
