package com.lanlavo.admin.biz.face.mapper;

/**
 * Persons on devices and channels (adm_face_person_dev).
 */
public interface FacePersonDevMapper {
}
