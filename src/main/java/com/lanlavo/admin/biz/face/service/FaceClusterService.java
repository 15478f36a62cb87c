package com.lanlavo.admin.biz.face.service;

/**
 * Face library changes handed to the other servers of the cluster.
 */
public interface FaceClusterService {
}
