/*
 * Stores face person types in the database through one mapper and hands back the new row's id.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.bean.FacePersonTypeBean;
import com.lanlavo.admin.biz.face.mapper.FacePersonTypeMapper;
import com.lanlavo.admin.biz.face.service.FacePersonTypeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Face person types saved in adm_face_person_type.
 */
@Service
public class FacePersonTypeServiceImpl implements FacePersonTypeService {

    @Resource
    private FacePersonTypeMapper facePersonTypeMapper;

    @Override
    public long insert(FacePersonTypeBean bean) {
        facePersonTypeMapper.insert(bean);
        // The id is read back from the same bean the mapper just inserted, so it holds the
        // generated key only if the insert set it on that bean.
        return bean.getId();
    }
}
