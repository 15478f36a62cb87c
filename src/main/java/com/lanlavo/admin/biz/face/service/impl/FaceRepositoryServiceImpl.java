/*
 * Reads face libraries and their links to devices and channels through three mappers, each method
 * passing its arguments straight to one mapper call. The three findDevByConditions overloads run
 * the same device query, and the narrower ones fill the status and resource-id filters they don't
 * take with null. One overload narrows the answer to a single row. Besides reads, the class checks
 * whether any device link of a library has the failed status and deletes one device link.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.biz.face.mapper.FaceRepositoryChnMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryDevMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.constants.FaceRepositoryNotifyEnum;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Face libraries and their issues, read from adm_face_repository, adm_face_repository_dev and _chn.
 */
@Service
public class FaceRepositoryServiceImpl implements FaceRepositoryService {

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private FaceRepositoryDevMapper faceRepositoryDevMapper;

    @Resource
    private FaceRepositoryChnMapper faceRepositoryChnMapper;

    @Override
    public FaceRepositoryBean findById(Long id) {
        return faceRepositoryMapper.findById(id);
    }

    @Override
    public List<FaceRepositoryBean> findByIds(List<Long> ids) {
        // findByIds goes to the mapper's findWithPersonCount query, not a plain lookup by ids.
        return faceRepositoryMapper.findWithPersonCount(ids);
    }

    @Override
    public List<FaceRepositoryDevBean> findDevByConditions(Long repositoryId) {
        // Null status and resource ids are passed for the filters this overload does not take.
        return faceRepositoryDevMapper.findRepoDev(repositoryId, null, null);
    }

    @Override
    public FaceRepositoryDevBean findDevByConditions(Long repositoryId, String resourceId) {
        // The one resource id is wrapped in a one-element list so the list-filtered query can be
        // reused.
        List<FaceRepositoryDevBean> list = faceRepositoryDevMapper.findRepoDev(repositoryId, null,
                Collections.singletonList(resourceId));
        // Only the first matching row is returned, and no match gives null rather than an empty
        // list, so callers must check for it.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<FaceRepositoryDevBean> findDevByConditions(Long repositoryId, Integer status, List<String> resourceIds) {
        return faceRepositoryDevMapper.findRepoDev(repositoryId, status, resourceIds);
    }

    @Override
    public List<FaceRepositoryDevBean> findRepoDevByDeviceCode(String deviceCode) {
        return faceRepositoryDevMapper.findByDeviceCode(deviceCode);
    }

    @Override
    public List<FaceRepositoryChnBean> findChnByConditions(String deviceCode) {
        return faceRepositoryChnMapper.findByDeviceCode(deviceCode);
    }

    @Override
    public List<FaceRepositoryChnBean> findChnByChannelIds(Long repositoryId, List<String> channelIds) {
        return faceRepositoryChnMapper.findByChannelIds(repositoryId, channelIds);
    }

    @Override
    public boolean hasControlFailed(long repositoryId) {
        // True when the library has more than zero device links with
        // FaceRepositoryNotifyEnum.FAILED status, so one failed link is enough.
        return faceRepositoryDevMapper.countByStatus(repositoryId, FaceRepositoryNotifyEnum.FAILED.getStatus()) > 0;
    }

    @Override
    public void deleteDevRelation(Long repositoryId, String deviceCode, String channelId) {
        faceRepositoryDevMapper.deleteRelation(repositoryId, deviceCode, channelId);
    }
}
