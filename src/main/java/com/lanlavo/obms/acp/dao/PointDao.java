package com.lanlavo.obms.acp.dao;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.acp.domain.Point;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Point IDs are Long in single lookups and deletes but List<String> in getPointsByIds,
 * getPointsFullInfoByIds, getChannelInfosByPointIds and isPointExist, so convert to the declared
 * type before calling.
 */
public interface PointDao extends MyBatisDao<Point, Long> {

    /**
     * area_code_list
     * @param areaCodeList
     * @return
     */
    List<Point> findByAreaCodes(@Param("list") List<String> areaCodeList);


    /**
     * 查询点组，支持分页
     * @param paramsMap
     * @return
     */
    List<Point> findPointsByParams(Map<String, Object> paramsMap);

    /**
     * 点组批量删除
     * @param ids
     */
    void batchRemoveGisInfo(@Param("list") List<Long> ids);

    /**
     * 根据点组id查询资源
     * @param pointIds
     * @return
     */
    List<String> getChannelIdsByPointIds(@Param("ids") List<Long> pointIds);

    /**
     * 根据点组id查询
     *
     * @param pointId
     * @return
     */
    Point getPointById(@Param("id") Long pointId);

    /**
     * 根据点组id列表批量查询
     *
     * @param pointIds
     * @return
     */
    List<Point> getPointsByIds(@Param("ids") List<String> pointIds);

    /**
     * 根据点组id列表批量查询
     *
     * @param pointIds
     * @return
     */
    List<Point> getPointsFullInfoByIds(@Param("ids") List<String> pointIds);

    /**
     * 根据区域code查询点组
     *
     * @param areaCode
     * @return
     */
    List<Point> findByAreaCode(@Param("areaCode") String areaCode);

    /**
     * 点组基本信息更新
     * @param point
     */
    void updateBase(Point point);

    /**
     * 根据资源Id查询地图ID
     * @param channelId
     * @return
     * @see Long
     */
    Long getResGisRelation(@Param("channelId") String channelId);

    /**
     * 保存资源关联GIS地址信息
     *
     * @param channelId
     * @param mapId
     * @param gpsX
     * @param gpsY
     */
    void saveResGisRelation(@Param("channelId") String channelId,
                            @Param("mapId") Long mapId,
                            @Param("gpsX") String gpsX,
                            @Param("gpsY") String gpsY);

    /**
     * 更新资源关联GIS地址信息
     *
     * @param channelId
     * @param mapId
     * @param gpsX
     * @param gpsY
     */
    void updateResGisRelation(@Param("channelId") String channelId,
                              @Param("mapId") Long mapId,
                              @Param("gpsX") String gpsX,
                              @Param("gpsY") String gpsY);


    /**
     * 批量删除地址信息关联信息
     *
     * @param mapIds
     */
    void batchDeleteResGisRelation(@Param("ids") List<Long> mapIds);

    /**
     * 批量删除地址信息关联信息
     *
     * @param ids
     */
    void batchDeleteByIds(@Param("ids") List<Long> ids);

    /**
     * 检查编号是否存在
     *
     * @param name
     * @return
     */
    String checkNameExists(@Param("name") String name, @Param("id") Long id);

    /**
     * 批量移动点组
     *
     * @param destAreaCode
     * @param ids
     */
    void batchMovePoints(@Param("destAreaCode") String destAreaCode, @Param("ids") List<Long> ids);

    /**
     * 对点组重命名
     *
     * @param pointId
     * @param name
     */
    void renamePoint(@Param("id") Long pointId, @Param("name") String name);

    /**
     * Looks up by device code, while getUsedRulesByChannels takes channel IDs bound under the name
     * "list".
     */
    List<String> getUsedRulesByDeviceCode(@Param("deviceCode") String deviceCode);

    List<String> getUsedRulesByChannels(@Param("list") List<String> channelIds);

    List<Long> getPointIdsByDeviceCode(@Param("deviceCode") String deviceCode);

    /**
     * Returns a single value, so the mapped query must yield at most one row per channel, or
     * MyBatis throws TooManyResultsException.
     */
    Long getPointIdByChannelId(@Param("channelId") String channelId);

    /**
     * Same parameters and bound names as getPointIdsByAreaCodesAndPointType; both take the point
     * type as a String.
     */
    List<String> getPointIdsByAreaCodes(@Param("areaCodeList") List<String> areaCodeList,
                                        @Param("pointType") String pointType);

    List<String> getPointIdsByAreaCodesAndPointType(@Param("areaCodeList") List<String> areaCodeList,
                                                    @Param("pointType") String pointType);

    List<Point> getChannelInfosByPointIds(@Param("pointIdList") List<String> pointIds);

    /**
     * Single-object result, so at most one point may match a channel, as with
     * getPointIdByChannelId.
     */
    Point getPointByChannelId(@Param("channelId") String channelId);

    List<Point> getPointsByChannelIds(@Param("channelIds") List<String> channelIdList);

    void batchUpdatePointName(@Param("pointList") List<Point> pointList);

    /**
     * Returns an int count rather than a boolean, and takes the point type as an int, unlike the
     * String pointType above.
     */
    int isPointExist(@Param("pointIds") List<String> pointIdList, @Param("pointType") int pointType);

    /**
     * The mapped query reads the map keys by name, so the keys must match it exactly.
     */
    List<String> getFilterPoint(Map<String, Object> filterValues);

    /**
     * 根据地图ID查询点的数量
     *
     * @param mapId
     * @return
     */
    Long getPointNumByMapId(@Param("mapId") Long mapId);
}
