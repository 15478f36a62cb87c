package com.lanlavo.admin.biz.face.mapper;

import com.lanlavo.admin.biz.face.bean.PageFaceRepoChannelBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryChn;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Channels armed with face libraries for face comparison (adm_face_repository_chn).
 */
public interface FaceRepositoryChnMapper {

    int batchInsertRepoChn(@Param("list") List<FaceRepositoryChn> list);

    List<FaceRepositoryChnBean> findByRepositoryIds(@Param("repositoryIds") List<Long> repositoryIds);

    /** Rows of the library on the channels (all its channels when the list is empty). */
    List<FaceRepositoryChnBean> findByChannelIds(@Param("repositoryId") Long repositoryId,
            @Param("channelIds") List<String> channelIds);

    List<FaceRepositoryChnBean> findByDeviceCode(@Param("deviceCode") String deviceCode);

    int deleteByChannelIds(@Param("repositoryId") Long repositoryId, @Param("channelIds") List<String> channelIds);

    /** Channels where the arming succeeded (stat 1; 0 is a failed arming, as the library list reads it). */
    List<FaceRepositoryChnBean> getSuccessChannel(@Param("repositoryIds") List<Long> repositoryIds);

    /** Writes the device's library id and the similarity of each channel of the library. */
    int batchUpdateRepoChn(@Param("list") List<FaceRepositoryChnBean> list);

    /** Writes the similarity of the channel (library, device, channel number). */
    int updateByConditions(FaceRepositoryChnBean bean);

    /** The library's armed channels whose name or id holds the keyword (one row per channel). */
    List<FaceRepositoryChnBean> getSelectedChannelTotalCount(@Param("repositoryId") Long repositoryId,
            @Param("keyword") String keyword);

    List<FaceRepositoryChnBean> getSelectedChannel(@Param("repositoryId") Long repositoryId,
            @Param("keyword") String keyword, @Param("offset") int offset, @Param("limit") Integer limit);

    /** The channels of the organization's devices that may be armed, by name keyword, with the library's arming. */
    List<PageFaceRepoChannelBean> getArmingChannel(@Param("repositoryId") Long repositoryId, @Param("orgId") String orgId,
            @Param("keyword") String keyword, @Param("offset") int offset, @Param("limit") Integer limit);

    Long getArmingChannelTotalCount(@Param("repositoryId") Long repositoryId, @Param("orgId") String orgId,
            @Param("keyword") String keyword);

    List<FaceRepositoryChnBean> getSuccessSearchChannel(@Param("repositoryId") Long repositoryId,
            @Param("keyword") String keyword);

    /** Channels where the arming of the libraries failed. */
    List<FaceRepositoryChnBean> getFailedChannelOnlyTotalCount(@Param("repositoryIds") List<Long> repositoryIds,
            @Param("keyword") String keyword);

    List<FaceRepositoryChnBean> getFailedChannelOnly(@Param("repositoryIds") List<Long> repositoryIds,
            @Param("keyword") String keyword, @Param("offset") int offset, @Param("limit") Integer limit);

    /** The arming result of the library's channels: 1 armed, 0 failed. */
    int updateStat(@Param("repositoryId") Long repositoryId, @Param("channelIds") List<String> channelIds,
            @Param("stat") int stat);
}
