/*
 * MyBatis mapper that only inserts face person types, returning the inserted row count.
 */
package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;

/**
 * Face person types (adm_face_person_type).
 */
public interface FacePersonTypeMapper {

    int insert(FacePersonTypeBean bean);
}
