package com.lanlavo.admin.biz.face;

/**
 * The face picture store: a local directory.
 */
public class FaceRemoteRequest {
}
