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

    FaceRepositoryBean findById(@Param("id") Long id);

    /** The libraries (all when null) with their person counts. */
    List<FaceRepositoryBean> findWithPersonCount(@Param("ids") List<Long> ids);

    int insert(FaceRepositoryBean bean);

    /** Libraries whose name holds the keyword (any when blank), among the ids (all when empty). */
    Long getTotalCountByKeyword(@Param("keyword") String keyword, @Param("ids") List<Long> ids);

    List<FaceRepositoryBean> findByConditions(@Param("keyword") String keyword, @Param("offset") int offset,
            @Param("pageSize") Integer pageSize, @Param("ids") List<Long> ids);

    /** Id and person count of each of the libraries. */
    List<FaceRepositoryBean> getFacePersonCount(@Param("ids") List<Long> ids);
}
