/*
 * Mapper interface that declares the parking-side device and channel queries on top of an
 * inherited device mapper. @Primary makes Spring pick this bean when several candidates match an
 * injected mapper type, and "deviceMapper" is the bean name to use for lookup by name. Lookups
 * take lists of role ids, org codes, device codes or lot ids, or one DeviceQueryParam for the
 * unbound-device searches.
 */
package com.lanlavo.ipms.v1s1.parkinglot.mapper;

import com.lanlavo.ipms.restapi.api.v1s0.device.domain.RoleChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceQueryParam;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkBindDev;
import java.util.List;

/** The devices and channels as the parking lot configuration reads them; the one device mapper bean ("deviceMapper", with admin's adm_dev statements). */
@org.springframework.context.annotation.Primary
@org.springframework.stereotype.Repository("deviceMapper")
public interface DeviceMapper extends com.lanlavo.admin.biz.device.mapper.DeviceMapper {

    Device findByDeviceCode(String arg0);

    List<RoleChannel> getAllRoleChnPrivilege(List<Long> arg0);

    List<RoleChannel> getAllRoleDevPrivilege(List<Long> arg0);

    List<Device> getAllRoleDevPrivilegeByOrg(List<String> arg0);

    List<Device> getBindingLeds(Long arg0);

    List<Device> getDeviceBindParkIngRelation(List<String> arg0);

    List<ParkBindDev> getParkingBindChn(List<Long> arg0);

    List<ParkBindDev> getParkingBindDev(List<Long> arg0);

    List<Device> getSpaceInfos(List<String> arg0);

    List<Device> getUnbindingDetectors(DeviceQueryParam arg0);

    List<Device> getUnbindingDetectorsOrIpc(DeviceQueryParam arg0);

    List<Device> getUnbindingIpcDetectors(DeviceQueryParam arg0);

    List<Device> getUnbindingItcChannelList(DeviceQueryParam arg0);

    List<Device> getUnbindingLedChannel(DeviceQueryParam arg0);

    List<Device> getUnbindingLeds(DeviceQueryParam arg0);

    List<Device> getUnbindingVtoChannelList(DeviceQueryParam arg0);

    List<String> getUserChannelCodes(List<Long> arg0);

    /**
     * Its List<Long> result has the type that getAllRoleChnPrivilege and getAllRoleDevPrivilege
     * take, so the output can feed either of them directly.
     */
    List<Long> getUserRoles(Long arg0);

    List<Device> getVtoBindingItcChannel(String arg0);
}
