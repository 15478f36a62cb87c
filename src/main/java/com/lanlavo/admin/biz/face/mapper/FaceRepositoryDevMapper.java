package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryDev;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Face libraries issued to devices and channels (adm_face_repository_dev, one row per library and resource).
 */
public interface FaceRepositoryDevMapper {

    int batchInsertFRDev(@Param("list") List<FaceRepositoryDev> list);

    /** Rows of the library (all when null) in the state (any when null), on the resources (any when empty). */
    List<FaceRepositoryDevBean> findRepoDev(@Param("repositoryId") Long repositoryId, @Param("status") Integer status,
            @Param("resourceIds") List<String> resourceIds);

    /** Rows on the device or on its channels. */
    List<FaceRepositoryDevBean> findByDeviceCode(@Param("deviceCode") String deviceCode);

    int countByStatus(@Param("repositoryId") Long repositoryId, @Param("status") int status);

    int deleteRelation(@Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId);

    /** Writes the issue result of the library on the device or channel (the device's library id when given). */
    int updateResult(@Param("repositoryId") Long repositoryId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId, @Param("devRepositoryId") String devRepositoryId,
            @Param("status") int status, @Param("errorCode") String errorCode);
}
