package com.lanlavo.admin.commucation.server.response.dms;

/**
 * Face library bean: face modeling remote info (the fields the face cache, handler and services use).
 */
public class FaceModelingRemoteInfo {

}
