package com.lanlavo.admin.biz.face.mapper;

/**
 * Pending person changes per device and channel (adm_face_person_dev_task).
 */
public interface FacePersonDevTaskMapper {
}
