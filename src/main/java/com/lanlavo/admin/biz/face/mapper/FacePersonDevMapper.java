package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Persons of face libraries on devices and channels, with their modelling state (adm_face_person_dev.stat,
 * FaceNotifyEnum).
 */
public interface FacePersonDevMapper {

    int batchInsertFPDev(@Param("list") List<FacePersonDev> list);

    /** Writes the state, the device's person id and the error of each row (by person and resource). */
    int batchUpdatePersonDevs(@Param("list") List<FacePersonDevBean> list);

    FacePersonDevBean findOne(@Param("personId") String personId, @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId);

    List<FacePersonDevBean> getPageAllData(@Param("offset") int offset, @Param("limit") int limit);

    /** Rows of the library in the states, on the resources (any when empty). */
    List<FacePersonDevBean> getLeftData(@Param("repositoryId") Long repositoryId,
            @Param("statList") List<Integer> statList, @Param("resourceIds") List<String> resourceIds);

    List<FacePersonDevBean> getFewNotifyTasks(@Param("repositoryId") Long repositoryId,
            @Param("deviceCode") String deviceCode, @Param("channelId") String channelId, @Param("stat") Integer stat,
            @Param("pageSize") Integer pageSize);

    List<String> findDeviceCodeByRepoId(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat);

    List<String> findChannelIdByRepoId(@Param("repositoryId") Long repositoryId, @Param("stat") Integer stat);
}
