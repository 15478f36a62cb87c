package com.lanlavo.admin.biz.face.service;

/**
 * Face person types (adm_face_person_type).
 */
public interface FacePersonTypeService {
}
