package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;

/**
 * Face person types (adm_face_person_type).
 */
public interface FacePersonTypeService {

    /** Saves the type, sets its new id on the bean and returns it. */
    long insert(FacePersonTypeBean bean);
}
