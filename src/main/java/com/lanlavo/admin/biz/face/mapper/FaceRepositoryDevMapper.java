package com.lanlavo.admin.biz.face.mapper;

/**
 * Face libraries on devices (adm_face_repository_dev).
 */
public interface FaceRepositoryDevMapper {
}
