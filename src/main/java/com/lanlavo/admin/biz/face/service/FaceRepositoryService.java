package com.lanlavo.admin.biz.face.service;

/**
 * Face libraries and where they are issued (devices, channels).
 */
public interface FaceRepositoryService {
}
