/*
 * MyBatis statements over other modules' rows about devices and channels. Deletes and lookups are
 * keyed by device code, channel ids, or the full channel key. Sub-controllers and person door
 * rights each have a read, a delete for the whole device and a list insert, so a device's rows can
 * be read, removed and written back.
 */
package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.liftcontroller.bean.PersonDoorRight;
import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The rows other parts keep about devices and channels (plans, walls, visitors, sub-controllers, door rights, bindings, unauthorized devices) that device management reads or removes.
 */
public interface DeviceRelationMapper {

    /**
     * The table name is a parameter, so this one statement removes a channel row from whichever
     * channel table is given. The row is picked by device code, unit type, unit sequence and
     * sequence.
     */
    void deleteChannelRow(@Param("tableName") String tableName, @Param("deviceCode") String deviceCode, @Param("unitType") Integer unitType, @Param("unitSeq") Integer unitSeq, @Param("seq") Integer seq);

    void deleteChannelOrgRelation(@Param("deviceCode") String deviceCode, @Param("unitType") Integer unitType, @Param("unitSeq") Integer unitSeq, @Param("seq") Integer seq);

    /**
     * Unlike the two statements above, this one has no unit type in its key.
     */
    void deleteRecordStreams(@Param("deviceCode") String deviceCode, @Param("unitSeq") Integer unitSeq, @Param("seq") Integer seq);

    /**
     * Takes the plan table as a parameter and returns channel ids, which can then be passed to
     * findPatchPlanChannelsIn.
     */
    List<String> findPatchPlanChannelsOfDevice(@Param("table") String table, @Param("deviceCode") String deviceCode);

    List<String> findPatchPlanChannelsIn(@Param("table") String table, @Param("channelIds") List<String> channelIds);

    /**
     * The walls are narrowed to the given channel sequences of the device.
     */
    List<String> findVideoWallNamesOfDevice(@Param("deviceCode") String deviceCode, @Param("channelSeqs") List<Integer> channelSeqs);

    List<String> findVisitorNamesOfChannels(@Param("deviceCode") String deviceCode, @Param("channelIds") List<String> channelIds);

    List<DoorSubController> findSubControllers(@Param("deviceCode") String deviceCode);

    void deleteSubControllers(@Param("deviceCode") String deviceCode);

    void insertSubControllers(@Param("list") List<DoorSubController> list);

    List<PersonDoorRight> findPersonDoorRights(@Param("deviceCode") String deviceCode);

    void deletePersonDoorRights(@Param("deviceCode") String deviceCode);

    void insertPersonDoorRights(@Param("list") List<PersonDoorRight> list);

    void insertResourceBind(@Param("channelId") String channelId, @Param("bindChannelId") String bindChannelId);

    void deleteResourceBindsOfDevice(@Param("deviceCode") String deviceCode);

    void deleteResourceBindsOfChannels(@Param("channelIds") List<String> channelIds);

    /**
     * Sets the stay rules of the listed channels to the given abnormal flag, true or false.
     */
    void updateStayRuleAbnormal(@Param("channelIds") List<String> channelIds, @Param("abnormal") boolean abnormal);

    /**
     * The device is bound as "d" next to the user id, so the statement reads the device's fields
     * through that prefix.
     */
    void replaceUnAuthDevice(@Param("d") DeviceBean deviceBean, @Param("userId") Long userId);
}
