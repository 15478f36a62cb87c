package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: page face repo channel bean (the fields the face cache, handler and services use).
 */
public class PageFaceRepoChannelBean {
}
