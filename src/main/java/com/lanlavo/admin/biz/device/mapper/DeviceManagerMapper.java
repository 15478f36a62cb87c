/*
 * Declares the MyBatis data-access operations for devices and for the per-type units and channels
 * attached to a device, on top of the generic operations inherited from BaseMapper for Device rows
 * with a Long key type. Only three methods carry an annotation. The rest get their SQL from mapped
 * statements bound by method name, and each @Param name is the placeholder those statements read;
 * the Java parameter name has no effect where the two differ. Reads are mostly keyed by a device
 * code, or by a device code plus unit and channel sequence numbers. Writes come as insert/update
 * pairs per channel type and as insert-only methods per unit type.
 */
package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.channel.bean.ChannelOrgRelation;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.ChannelCapabilityConfig;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EasUnit;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannelExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * 设备管理mapper层
 */
@Repository
public interface DeviceManagerMapper extends BaseMapper<Device, Long> {
    /**
     * Returns a list even for one device code, so callers must handle zero or several extension
     * rows rather than assume exactly one.
     */
    List<DeviceExt> deviceExtSelector(@Param("deviceCode") String deviceCode);

    /**
     * Units and channels of each device type are read by separate calls that take the same device
     * code, bound as code, so a caller needing both makes two calls.
     */
    List<EncoderUnit> getEncoderUnits(@Param("code") String code);

    List<EncoderChannel> getEncoderChannels(@Param("code") String code);

    List<DecoderUnit> getDecoderUnits(@Param("code") String code);

    List<DecoderChannel> getDecoderChannels(@Param("code") String code);

    List<AlarmInputUnit> getAlarmInputUnits(@Param("code") String code);

    List<AlarmInputChannel> getAlarmInputChannels(@Param("code") String code);

    List<AlarmOutputUnit> getAlarmOutputUnits(@Param("code") String code);

    List<AlarmOutputChannel> getAlarmOutputChannels(@Param("code") String code);

    List<AccessControlUnit> getAccessControlUnits(@Param("code") String code);

    List<AccessControlChannel> getAccessControlChannels(@Param("code") String code);

    List<PosUnit> getPosUnits(@Param("code") String code);

    List<PosChannel> getPosChannels(@Param("code") String code);

    List<VirtualUnit> getVirtualUnits(@Param("code") String code);

    List<VirtualChannel> getVirtualChannels(@Param("code") String code);

    /**
     * 大屏
     *
     * @param code 设备code
     */
    List<LedUnit> getLedUnits(@Param("code") String code);

    List<LedChannel> getLedChannels(@Param("code") String code);

    List<CviAlarmUnit> getCviAlarmUnits(@Param("code") String code);

    List<CviAlarmChannel> getCviAlarmChannels(@Param("code") String code);

    List<LiftControllerUnit> getLiftControllerUnits(@Param("code") String code);

    List<LiftControllerChannel> getLiftControllerChannels(@Param("code") String code);

    List<LiftControllerFloor> getLiftControllerFloors(@Param("code") String code);

    List<ParkingSpaceUnit> getParkingSpaceUnits(@Param("code") String code);

    List<ParkingSpaceChannel> getParkingSpaceChannels(@Param("code") String code);

    List<LedPartitionUnit> getLedPartitionUnits(@Param("code") String code);

    List<LedPartitionChannel> getLedPartitionChannels(@Param("code") String code);

    List<EasUnit> getEasUnits(@Param("code") String code);

    List<EasChannel> getEasChannels(@Param("code") String code);

    List<BoxAlarmUnit> getBoxAlarmUnits(@Param("code") String code);

    List<BoxAlarmChannel> getBoxAlarmChannels(@Param("code") String code);

    List<AudioLightAlarmUnit> getAudioLightAlarmUnits(@Param("code") String code);

    List<AudioLightAlarmChannel> getAudioLightAlarmChannels(@Param("code") String code);

    /**
     * Unlike its neighbours, this lookup is keyed by a list of channel ids, exposed to the
     * statement as channelIds, rather than by one device code.
     */
    List<AudioLightAlarmChannel> getAudioLightAlarmChannelsByChannelIds(@Param("channelIds") List<String> channelIds);

    /**
     * unitSeq and seq are primitive ints, so null cannot be passed here, unlike the Integer-typed
     * channel lookups further down. The single-object return makes MyBatis fail the call if more
     * than one row matches.
     */
    EncoderChannelExt getEncoderChannelExt(@Param("deviceCode") String deviceCode, @Param("unitSeq") int unitSeq,
                                           @Param("seq") int seq);

    /**
     * ${sql} is pasted into the statement text as-is, while each element of codes is bound as a
     * prepared-statement parameter inside parentheses. For sql "DELETE FROM t WHERE code IN " and
     * codes ["a", "b"], the executed text is "DELETE FROM t WHERE code IN (?,?)" with a and b
     * bound. An empty codes list emits no parentheses, so the statement ends with the caller's
     * text. The void return discards any result rows.
     */
    @Select("<script>${sql}<foreach item='item' index='index' collection='codes' " +
            "open='(' separator=',' close=')'>#{item}</foreach></script>")
    void executeSqlWithParams(@Param("sql") String sql, @Param("codes") List<?> codes);

    /**
     * The whole statement is the caller's string, spliced in verbatim through ${} with no bound
     * parameters, so any values must already be written into sql.
     */
    @Select("${sql}")
    void executeSql(@Param("sql") String sql);

    /**
     * Each list element is spliced in verbatim, and the elements are joined with semicolons into
     * one statement string, so ["A", "B"] runs as "A;B" in a single call. For lists longer than
     * one, the JDBC driver must accept several statements per call. An empty list produces empty
     * text.
     */
    @Select("<script><foreach item='item' index='index' collection='list' " +
            "open='' separator=';' close=''>${item}</foreach></script>")
    void batchExecuteSql(@Param("list") List<String> list);

    /**
     * Takes the whole Device as its only parameter, so the statement reads its properties by name;
     * the int result is the affected row count.
     */
    int updateByCode(Device device);

    /**
     * start and size are passed straight through as the only paging inputs; domainId is a
     * primitive long and cannot be null.
     */
    List<String> getDeviceCodeByDomainId(@Param("domainId") long domainId, @Param("start") int start,
                                         @Param("size") int size);

    List<String> getDeviceIdsByCodes(@Param("deviceCodes") List<String> deviceCodes);

    List<String> getExistedEncoderKeyBoardCodes(@Param("keyBoardCodes") List<String> keyBoardCodes,
                                                @Param("deviceCode") String deviceCode);

    List<Device> getDevicesByCategories(@Param("categories") List<Integer> categories,
                                        @Param("types") List<Integer> types, @Param("serverCode") String serverCode);

    List<Device> findDevices(DeviceManagerQueryCondition condition);

    /**
     * Accepts any Collection, exposed as codeList, so a Set can be passed to keep duplicate codes
     * out of the bound values.
     */
    List<Device> findByCodes(@Param("codeList") Collection<String> codeList);

    /**
     * Returns a boxed Long, which MyBatis leaves null when no row matches, so callers must check
     * before unboxing.
     */
    Long getDeviceExtInfoByUuid(@Param("uuid") String uuid);

    /**
     * Takes the same list shape as insertDeviceExt below, so a batch of DeviceExt rows can be
     * split into existing and new ones and each part sent to the matching method.
     */
    int updateDeviceExt(@Param("list") List<DeviceExt> list);

    int insertDeviceExt(@Param("list") List<DeviceExt> list);

    DeviceExt getDeviceExtRadarInfoByDeviceCode(String deviceCode);

    List<DeviceExt> getDeviceExtRadarMapPara(@Param("deviceCodes") List<String> deviceCodes);

    int updateDeviceExtRadarMapPara(DeviceExt deviceExt);

    /**
     * The table is named by the caller, so one method serves every unit table; the int result
     * counts deleted rows and is 0 when the code had none.
     */
    int deleteUnitsByCode(@Param("tableName") String tableName, @Param("code") String code);

    /**
     * Same as deleteUnitsByCode but also filters on unitType, which is boxed and so may be passed
     * as null.
     */
    int deleteUnitsByCodeAndType(@Param("tableName") String tableName, @Param("code") String code,
                                 @Param("unitType") Integer unitType);

    int insertEncoderDeviceExt(EncoderChannelExt encoderChannelExt);

    /**
     * The wildcard lets a list of any AbstractChannel subtype be passed; the method can only read
     * it, not add to it.
     */
    int updateLiftControlChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertLiftControlChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertLiftControlUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertLiftControlFloors(@Param("list") List<LiftControllerFloor> list);

    /**
     * Returns void, so unlike the floor insert above it reports no row count.
     */
    void deleteLiftControlFloors(@Param("list") List<String> list);

    int batchInsertChannelOrgRelations(@Param("list") List<ChannelOrgRelation> list);

    int batchInsertChannelRecordStreams(@Param("list") List<ChannelRecordStream> list);

    /**
     * Channel writes come in update/insert pairs per device type, each binding its list as list.
     * The caller decides which rows already exist and routes them, since no method here is
     * declared to do both.
     */
    int updateEncoderChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertEncoderChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateDecoderChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertDecoderChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateAlarmInputChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertAlarmInputChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateAlarmOutputChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertAlarmOutputChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateAccessControlChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertAccessControlChannels(@Param("list") List<? extends AbstractChannel> list);

    int updatePosChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertPosChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateLedChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertLedChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateVirtualChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertVirtualChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateCviAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertCviAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateBoxAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertBoxAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    int updateAudioLightAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    int insertAudioLightAlarmChannels(@Param("list") List<? extends AbstractChannel> list);

    /**
     * No update counterparts are declared for units, so changing a device's units goes through
     * deleteUnitsByCode or deleteUnitsByCodeAndType and a fresh insert.
     */
    int insertEncoderUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertDecoderUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertAlarmInputUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertAlarmOutputUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertAccessControlUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertPosUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertLedUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertVirtualUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertParkingSpaceUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertLedPartitionUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertEasUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertCviAlarmUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertBoxAlarmUnits(@Param("list") List<? extends AbstractUnit> list);

    int insertAudioLightAlarmUnits(@Param("list") List<? extends AbstractUnit> list);

    /**
     * Takes the same three codes as updateDeviceServerCodeAndOffline but leaves device status
     * alone; choose between them by whether status must change.
     */
    int updateDeviceServerCode(@Param("deviceCode") String deviceCode, @Param("serverCode") String serverCode,
                               @Param("picServerCode") String picServerCode);

    /**
     * 更新设备的服务编码并置为离线
     *
     * @param deviceCode    设备编码
     * @param serverCode    service server
     * @param picServerCode pic server
     * @return 更新条数
     */
    int updateDeviceServerCodeAndOffline(@Param("deviceCode") String deviceCode, @Param("serverCode") String serverCode,
                                         @Param("picServerCode") String picServerCode);

    int updateDeviceProxyPort(@Param("deviceCode") String deviceCode, @Param("proxyPort") Integer proxyPort);

    /**
     * Each device-status update driven by a condition has an encoder-channel counterpart taking
     * the same DeviceManagerQueryCondition type, so one filter object can drive both tables. The
     * pairs cover all devices, categories, device type and domain id.
     */
    int updateAllDeviceStatus(DeviceManagerQueryCondition condition);

    int updateDeviceEncoderChannelStatus(DeviceManagerQueryCondition condition);

    int updateDeviceStatusWithCategories(DeviceManagerQueryCondition condition);

    int updateDeviceEncoderChannelStatusWithCategories(DeviceManagerQueryCondition condition);

    int updateDeviceStatusByDeviceType(DeviceManagerQueryCondition condition);

    int updateDeviceEncoderChannelStatusByDeviceType(DeviceManagerQueryCondition condition);

    int updateDeviceStatusByDomainId(DeviceManagerQueryCondition condition);

    int updateDeviceEncoderChannelStatusByDomainId(DeviceManagerQueryCondition condition);

    /**
     * Also takes the condition unwrapped, so the new IP and the device selector both come from its
     * properties.
     */
    int updateDeviceIpByCode(DeviceManagerQueryCondition condition);

    /**
     * The int written here is the same code that getUnSearchedDeviceCodes filters on, so the two
     * calls must agree on what each value means.
     */
    int updateSearchStatus(@Param("deviceCode") String deviceCode, @Param("searchStatus") int searchStatus);

    List<String> getUnSearchedDeviceCodes(@Param("searchStatus") int searchStatus);

    /**
     * Returns a primitive long row count for one category.
     */
    long countDevicesByCategory(@Param("category") int category);

    /**
     * tableName picks the channel table, so one signature counts channels for any unit type; the
     * two methods below use the same pattern with login-type and org-id filters.
     */
    long countChannelsByCategoryAndUnitType(@Param("tableName") String tableName, @Param("category") int category);

    long countChannelsByLoginTypeAndUnitType(@Param("tableName") String tableName,
                                             @Param("loginType") String loginType);

    /**
     * The Java parameter id is bound as orgId, which is the only name the statement sees.
     */
    long countChannelsByOrgIdAndUnitType(@Param("tableName") String tableName, @Param("orgId") Long id);

    List<String> getVthSipIds(@Param("category") int category, @Param("deviceType") int deviceType);

    int updateUpgradePass(@Param("id") long id, @Param("pass") String pass);

    List<EncoderChannel> getEncoderChannelIdByKeyCode(@Param("keyCode") String keyCode);

    /**
     * Takes two server codes plus a category list, so one count can cover devices attached through
     * either code.
     */
    long countServerUsedByDevice(@Param("serverCode") String serverCode, @Param("itcServerCode") String itcServerCode,
                                 @Param("categories") List<Integer> categories);

    int updateSysCodeItemNameById(@Param("id") long id, @Param("itemName") String itemName);

    /**
     * The Java name removeDeviceCodeList does not reach the statement, which sees the list as
     * list; the four alarm-input updates here all take the same kind of device-code list.
     */
    int updateAlarmInputChannelAlarmType(@Param("list") List<String> removeDeviceCodeList);

    int updateAlarmInputChannelAlarmTypeOther(@Param("list") List<String> removeDeviceCodeList);

    int updateCviRemoteAlarmInputChannel(@Param("list") List<String> removeDeviceCodeList);

    int updateBoxRemoteAlarmInputChannel(@Param("list") List<String> removeDeviceCodeList);

    /**
     * The cur prefixes exist only in Java. The statement receives deviceCode, unitSeq, channelSeq,
     * streamType and recordType, and all but the code are primitive ints that cannot be null.
     */
    List<ChannelRecordStream> findChannelRecordStreams(@Param("deviceCode") String curDeviceCode,
                                                       @Param("unitSeq") int curUnitSeq,
                                                       @Param("channelSeq") int curChannelSeq,
                                                       @Param("streamType") int streamType,
                                                       @Param("recordType") int recordType);

    /**
     * Returns a list for one device, unit and channel triple. queryEncoderChannelByChannelId below
     * takes the same triple but returns a single object, which fails if more than one row matches.
     */
    List<EncoderChannel> getEncoderChannelByChannelId(@Param("deviceCode") String deviceCode,
                                                      @Param("unitSeq") Integer unitSeq,
                                                      @Param("channelSeq") Integer channelSeq);

    /**
     * Bound as code rather than deviceCode; when no device matches, MyBatis returns null.
     */
    Device getDeviceByCode(@Param("code") String deviceCode);

    int updateDeviceOrgIdByCodes(@Param("deviceCodes") List<String> deviceCodes, @Param("orgId") long orgId);

    int updateChnOwnerOrgIdByCodes(@Param("deviceCodes") List<String> deviceCodes, @Param("orgId") long orgId);

    /**
     * The three collections are bound separately as deviceCodes, unitSeqs and channelSeqs, so
     * nothing in the signature ties the i-th code to the i-th sequence numbers.
     */
    List<EncoderChannel> queryEncoderByChannel(@Param("deviceCodes") Collection<String> deviceCodes,
                                               @Param("unitSeqs") Collection<Integer> unitSeqs,
                                               @Param("channelSeqs") Collection<Integer> channelSeqs);

    List<EncoderUnit> queryEncoderUnitByDevCodes(@Param("deviceCodes") Collection<String> deviceCodes);

    List<ScreenInputChannel> queryScreenCtrlinChnByChannel(@Param("deviceCodes") Collection<String> deviceCodes,
                                                           @Param("unitSeqs") Collection<Integer> unitSeqs,
                                                           @Param("channelSeqs") Collection<Integer> channelSeqs);

    EncoderChannel queryEncoderChannelByChannelId(@Param("deviceCode") String deviceCode,
                                                  @Param("unitSeq") Integer unitSeq,
                                                  @Param("channelSeq") Integer channelSeq);

    ScreenInputChannel queryScreenChannelByChannelId(@Param("deviceCode") String deviceCode,
                                                     @Param("unitSeq") Integer unitSeq,
                                                     @Param("channelSeq") Integer channelSeq);

    EncoderUnit queryEncoderUnitByDevCode(@Param("deviceCode") String deviceCode, @Param("unitSeq") Integer unitSeq);

    /**
     * lockedUnitSeq and lockedChannelSeq reach the statement as unitSeq and channelSeq; the same
     * renaming applies to queryScreenOutputChannel below.
     */
    DecoderChannel queryDecoderChannel(@Param("deviceCode") String deviceCode,
                                       @Param("unitSeq") Integer lockedUnitSeq,
                                       @Param("channelSeq") Integer lockedChannelSeq);

    List<DecoderChannel> queryDecoderChannels(@Param("deviceCodes") Collection<String> deviceCodes,
                                              @Param("unitSeqs") Collection<Integer> unitSeqs,
                                              @Param("channelSeqs") Collection<Integer> channelSeqs);

    ScreenOutputChannel queryScreenOutputChannel(@Param("deviceCode") String deviceCode,
                                                 @Param("unitSeq") Integer lockedUnitSeq,
                                                 @Param("channelSeq") Integer lockedChannelSeq);

    List<EncoderChannel> queryEncoderChannels(@Param("orgCode") String orgCode, @Param("keyword") String keyword);

    List<String> queryEncoderChannelsByServerCode(String deviceCode);

    List<String> getAccessctrlFaceCapabilityByDeviceCodes(@Param("deviceCodes") List<String> deviceCodes);

    /**
     * Returns void, so the caller cannot tell whether any row matched the device code.
     */
    void updateDeviceSoftVersionByCodes(@Param("deviceCode") String deviceCode,
                                        @Param("softWareVersion") String softWareVersion);

    List<Device> findAllVth();

    /**
     * Returns a boxed Integer that is null when no row matches, so unboxing it without a check
     * throws NullPointerException.
     */
    Integer findParkStatisticsMode(String deviceCode);

    List<DeviceExt> findSipIdByCode(@Param("deviceCodes") List<String> deviceCodes);

    /**
     * protocolVersion is a primitive int, and the void return reports no affected rows.
     */
    void updateDeviceProtocolVersionWithUpdate(@Param("deviceCode") String deviceCode,
                                               @Param("protocolVersion") int protocolVersion);

    /**
     * 更新设备扩展信息的区域
     *
     * @param deviceCode 设备编码
     * @param marketArea 区域
     * @return 更新条数
     */
    int updateDeviceExtMarkArea(@Param("deviceCode") String deviceCode, @Param("marketArea") String marketArea);

    List<DeviceExt> deviceExtSelectorByArea(@Param("marketArea") Integer marketArea);

    List<VirtualChannel> getVirtualChannelByCategory(@Param("deviceCategory") Integer deviceCategory,
                                                     @Param("deviceType") Integer deviceType,
                                                     @Param("deviceCodes") Collection<String> deviceCodes,
                                                     @Param("serverCodes") Collection<String> serverCodes);

    List<String> getLiftDeviceLiftGroupUsage(@Param("deviceCode") String deviceCode);

    /**
     * Returns a boxed Integer row count, unlike the other unit inserts, which return int.
     */
    Integer insertAlarmSignalUnits(@Param("list") List<? extends AbstractUnit> units);

    List<AlarmSignalUnit> getAlarmSignalUnits(@Param("code") String code);

    List<AlarmSignalChannel> getAlarmSignalChannels(@Param("code") String code);

    /**
     * Each ChannelCapabilityConfig in the list is one row update bound under list; the int is the
     * count MyBatis reports for the whole statement.
     */
    int batchUpdateEncoderChannelCapabilities(@Param("list") List<ChannelCapabilityConfig> list);

    int batchUpdateDeviceCapabilities(@Param("list") List<DeviceInfo> list);

    int batchUpdateDeviceStatusOfflineByDeviceCode(List<String> deviceCodeList);

    int batchUpdateEncodeChannelStatusOfflineByDeviceCode(List<String> deviceCodeList);

    List<EncoderChannel> queryEncoderByChannelIds(List<String> channelIds);

    /**
     * Returns void, so no deleted-row count comes back for the device code.
     */
    void deleteAcsExtractTime(@Param("deviceCode") String deviceCode);
}
