package com.lanlavo.admin.biz.face.mapper;

/**
 * Face libraries on channels (adm_face_repository_chn).
 */
public interface FaceRepositoryChnMapper {
}
