package com.lanlavo.admin.biz.face.mapper;

/**
 * Face libraries (adm_face_repository).
 */
public interface FaceRepositoryMapper {
}
