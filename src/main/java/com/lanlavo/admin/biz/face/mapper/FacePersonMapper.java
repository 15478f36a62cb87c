package com.lanlavo.admin.biz.face.mapper;

/**
 * Persons of face libraries (adm_face_person, adm_face_person_repository).
 */
public interface FacePersonMapper {
}
