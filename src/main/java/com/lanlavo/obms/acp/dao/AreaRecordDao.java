package com.lanlavo.obms.acp.dao;

import com.lanlavo.base.page.PageRequest;
import com.lanlavo.obms.acp.domain.AreaHeadCount;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface AreaRecordDao {

    /**
     * 查询某个区域下，某个时间段，在配置了指定开门事件下，关联的所有设备通行的人员总数（去重和不去重的）.
     *
     * @param channelIdList  通道ID
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param openTypeList   开门事件
     * @return               区域人数统计信息
     */
    AreaHeadCount countAreaPersonNum(@Param("channelIdList") List<String> channelIdList,
                                     @Param("startTime") Long startTime, @Param("endTime") Long endTime,
                                     @Param("openTypeList") List<Integer> openTypeList);

    /**
     * 获取区域出口点的所有通道ID集合.
     *
     * @param pointIdList  区域出口点
     * @return             通道ID集合
     */
    List<String> getBoundaryPointChannelIdList(@Param("pointIdList") List<Long> pointIdList);

    /**
     * 获取区域边界点.
     *
     * @param areaCode  区域CODE
     * @param keyword   关键字
     * @return 区域边界点
     */
    List<Long> getAreaBoundaryPoints(@Param("areaCode") String areaCode, @Param("keyword") String keyword);

    /**
     * The page request is the only parameter, so the mapped query reads its properties directly by
     * name.
     */
    List<AccessRecord> getPageWithAreaStayRecord(PageRequest request);

    /**
     * 按查询条件获取区域逗留记录数据.
     * @param filterValues 查询条件
     * @return 区域逗留记录列表
     */
    List<AccessRecord> getAreaStayRecordsByFilters(Map<String, Object> filterValues);

    /**
     * 按查询条件获取区域逗留数据总数.
     * @param filterValues 查询条件
     * @return 区域逗留记录数量
     */
    Long getAreaStayRecordsCountByFilters(Map<String, Object> filterValues);

    /**
     * 按ID列表获取区域逗留记录数据.
     *
     * @param filterValues 入参
     * @return 逗留记录集合
     */
    List<AccessRecord> getAreaStayRecordsByIDs(Map<String, Object> filterValues);

    /**
     * Takes no area, point or time filter, unlike getBoundaryPointChannelIdList.
     */
    List<String> getAllChannelIdList();

    List<Integer> getAllEventTypeList();

}
