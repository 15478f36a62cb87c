package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Face libraries (adm_face_repository).
 */
public interface FaceRepositoryMapper {

    List<FaceRepositoryBean> findByIds(@Param("ids") List<Long> ids);

    List<FaceRepositoryBean> findAll();
}
