package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;

import java.util.List;

/**
 * Face libraries and where they are issued (devices, channels).
 */
public interface FaceRepositoryService {

    FaceRepositoryBean findById(Long id);

    /** The libraries (all when null) with their person counts. */
    List<FaceRepositoryBean> findByIds(List<Long> ids);

    /** Where the library is issued. */
    List<FaceRepositoryDevBean> findDevByConditions(Long repositoryId);

    /** The issue of the library on the resource (a device code or a channel id), null when not issued there. */
    FaceRepositoryDevBean findDevByConditions(Long repositoryId, String resourceId);

    /** Issues of the library (all libraries when null) in the state, on the resources (any when empty). */
    List<FaceRepositoryDevBean> findDevByConditions(Long repositoryId, Integer status, List<String> resourceIds);

    /** Issues on the device and on its channels. */
    List<FaceRepositoryDevBean> findRepoDevByDeviceCode(String deviceCode);

    /** Armed channels of the device. */
    List<FaceRepositoryChnBean> findChnByConditions(String deviceCode);

    List<FaceRepositoryChnBean> findChnByChannelIds(Long repositoryId, List<String> channelIds);

    /** Whether the issue of the library failed on some resource. */
    boolean hasControlFailed(long repositoryId);

    void deleteDevRelation(Long repositoryId, String deviceCode, String channelId);
}
