package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.biz.face.bean.FaceClusterAddFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterCancelControlBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelRepositoryBean;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;

import java.util.List;
import java.util.Map;

/**
 * Face library work handed to the server of the cluster that owns each device (issue, arming, persons, deletes).
 */
public interface FaceClusterService {

    /** Issues the library to the devices/channels; issuePerson "1" sends its persons too. */
    void notifyClusterToIssue(long repositoryId, List<FaceIssueBean> paramsList, String issuePerson);

    void addControlChannels(Long repositoryId, List<String> deviceCodes, Map<String, List<String>> devToChannelIds,
            Map<String, Integer> devToType);

    void cancelFaceControl(List<FaceClusterCancelControlBean> beans);

    void addOrUpdateFacePerson(List<FaceClusterAddFacePersonBean> beans);

    void delFacePersons(List<FaceClusterDelFacePersonBean> beans);

    void deleteFaceRepository(List<FaceClusterDelRepositoryBean> beans);

    /** Sends the pending person changes (batch) of the library to the devices/channels. */
    void addFaceDelta(Long repositoryId, List<FaceIssueBean> resources, String batchNo);

    /** Sends again the persons that failed on the devices/channels. */
    void addFaceAbnormal(Long repositoryId, List<FaceIssueBean> resources);
}
