package com.lanlavo.admin.commucation.server.notify.face;

import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Writes the results a DMS reports for persons of a face library.
 */
public class NotifyFacePerson {

    /**
     * A person's state on a device or channel: the cached row at once, the database row through the handler's queue.
     */
    public void updateResult(Long repositoryId, String personId, String deviceCode, String channelId, String devPersonId,
            int stat, String errorCode) {
        FacePersonDevBean bean = new FacePersonDevBean();
        bean.setRepositoryId(repositoryId);
        bean.setPersonId(personId);
        bean.setDeviceCode(deviceCode);
        bean.setChannelId(channelId);
        bean.setDevPersonId(devPersonId);
        bean.setStatus(stat);
        bean.setErrorCode(errorCode);
        SpringContextUtils.getBean(FaceCache.class).addOrUpdatePersonDevRelation(bean);
        FacePersonHandler.updateFaceDevQueue.offer(bean);
    }
}
