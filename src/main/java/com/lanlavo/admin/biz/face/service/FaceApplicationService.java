/*
 * Service contract for face library issue, arming and disarming, extending BaseQueryService over
 * search records keyed by Long. Several calls come as count and page pairs sharing a keyword and
 * id filter. Channel results are mostly grouped in maps keyed by library id. Comparison group
 * calls take the library id as a String, while channel calls take a Long.
 */
package com.lanlavo.admin.biz.face.service;

import com.lanlavo.admin.base.service.BaseQueryService;
import com.lanlavo.admin.biz.face.bean.CancelFaceComparisonGroupBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceRepositoryBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceRepositoryChannelBean;
import com.lanlavo.admin.biz.face.bean.ControlFaceDeviceChannelBean;
import com.lanlavo.admin.biz.face.bean.FaceComparisonGroupIssueBean;
import com.lanlavo.admin.biz.face.bean.FacePersonControlBean;
import com.lanlavo.admin.biz.face.bean.PageFaceRepoChannelBean;
import com.lanlavo.admin.biz.face.bean.PageRepositoryBean;
import com.lanlavo.admin.biz.face.bean.SuccessChannelBean;
import com.lanlavo.admin.biz.personManager.bean.FaceDetectionSearchBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.commucation.server.response.dms.DMSFaceDeviceInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Issue of face libraries to devices and channels, arming and disarming (the calls FaceApplicationServiceImpl serves).
 */
public interface FaceApplicationService extends BaseQueryService<FaceDetectionSearchBean, Long> {

    /**
     * Input and output are both maps keyed by library id, turning channel beans into success
     * channel beans.
     */
    Map<Long, List<SuccessChannelBean>> getSuccessChnInfo(Map<Long, List<FaceRepositoryChnBean>> chnBeans);

    /**
     * Total for getFaceRepositories; pass it the same keyword and id list so the count fits the
     * pages.
     */
    Long getTotalFaceRepositories(String keyword, List<Long> idList);

    List<PageRepositoryBean> getFaceRepositories(String keyword, Integer page, Integer pageSize, List<Long> idList);

    /**
     * Total for getSelectedChannel under the same library and keyword.
     */
    Long getSelectedChannelTotalCount(Long repositoryId, String keyword);

    Map<Long, List<FaceRepositoryChnBean>> getSelectedChannel(Long repositoryId, String keyword, Integer page, Integer pageSize);

    List<PageFaceRepoChannelBean> getArmingChannel(Long repositoryId, String orgId, String keyword, Integer page, Integer pageSize);

    /**
     * Total for getArmingChannel under the same library, organization and keyword.
     */
    Long getArmingChannelTotalCount(Long repositoryId, String orgId, String keyword);

    void deleteByChannelIds(Long repositoryId, List<String> channelIds);

    Map<Long, List<FaceRepositoryChnBean>> getSuccessChannel(List<Long> repositoryIds);

    Map<Long, List<FaceRepositoryChnBean>> getSuccessSearchChannel(Long repositoryId, String keyword);

    /**
     * Total for getFailedChannel; unlike the other pairs, it takes a list of libraries.
     */
    Long getFailedChannelTotalCount(List<Long> repositoryIds, String keyword);

    Map<Long, List<FaceRepositoryChnBean>> getFailedChannel(List<Long> repositoryIds, String keyword, Integer page, Integer pageSize);

    /**
     * Takes the same filters and servlet request, in the same order, as
     * FacePersonService.getPersons, with status passed as a String.
     */
    List<FacePersonControlBean> getControlPerson(Long repositoryId, String deviceCode, String channelId, String id, String status, String keyword, Integer page, Integer pageSize, HttpServletRequest request);

    void faceComparisonGroupIssue(String repositoryId, FaceComparisonGroupIssueBean bean);

    /**
     * Returns a CancelFaceRepositoryBean, while the forced variant below returns nothing.
     */
    CancelFaceRepositoryBean cancelFaceComparisonGroup(String repositoryId, CancelFaceComparisonGroupBean bean);

    void forceCancelFaceComparisonGroup(String repositoryId, CancelFaceComparisonGroupBean bean);

    void controlChannels(Long repositoryId, ControlFaceDeviceChannelBean bean);

    /**
     * Returns the channel beans of the cancelled channels.
     */
    List<FaceRepositoryChnBean> cancelControlChannels(Long repositoryId, List<String> channelIds);

    void notifyControlResultToClient(Long repositoryId);

    /**
     * Declares InterruptedException, so callers must handle interruption.
     */
    void cancelControlChannel(CancelFaceRepositoryChannelBean bean) throws InterruptedException;

    List<FaceRepositoryDevBean> getRepositoryDev(Long id);

    List<FacePersonDevBean> getIssuePersonStatus(Long id, List<String> personIds);

    /**
     * Takes no library id, unlike issuePersonAgain, and both return a set of strings.
     */
    Set<String> issueErrorPerson(List<String> personIds);

    Set<String> issuePersonAgain(Long repositoryId, List<String> personIds);

    /**
     * Takes a second device code besides deviceCode and channelId.
     */
    DMSFaceDeviceInfo getDeviceFaceInfo(String deviceCode, String channelId, String acutallyDeviceCode);

    void refreshRepositoryFailedSet(Long repositoryId);
}
