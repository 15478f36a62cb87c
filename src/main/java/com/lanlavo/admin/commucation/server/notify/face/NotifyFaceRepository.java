package com.lanlavo.admin.commucation.server.notify.face;

import com.lanlavo.admin.biz.face.mapper.FacePersonDevTaskMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryDevMapper;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Writes the results a DMS reports for a face library issue.
 */
public class NotifyFaceRepository {

    /**
     * The issue result of the library on the device or channel: its state, error and the device's library id.
     */
    public void updateFaceRepoDevResult(Long repositoryId, String deviceCode, String channelId, String devRepositoryId,
            int status, String errorCode) {
        SpringContextUtils.getBean(FaceRepositoryDevMapper.class).updateResult(repositoryId, deviceCode, channelId,
                devRepositoryId, status, errorCode);
    }

    /**
     * The library's issue on the device or channel is over: its pending person tasks there are dropped.
     */
    public void batchUpdateTaskResult(Long repositoryId, String deviceCode, String channelId) {
        SpringContextUtils.getBean(FacePersonDevTaskMapper.class).deleteDeltaByConditions(repositoryId, deviceCode, null,
                channelId);
    }
}
