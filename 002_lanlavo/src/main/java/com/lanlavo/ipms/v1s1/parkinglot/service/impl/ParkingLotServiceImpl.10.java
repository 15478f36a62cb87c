package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceQueryParam;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceTree;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

    @Resource
    private DeviceMapper deviceMapper;


    @Override
    public List<Device> getUnbindingLeds(long userId, String orgCode, String keyword) {
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> deviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return deviceList;
        }

        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();

        DeviceQueryParam param = new DeviceQueryParam();
        //LED类型
        deviceCategoryList.add(DeviceCategory.LED.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : keyword);
        //设备类型
        deviceTypeList.add(DeviceType.INDOOR_GUIDED_LED.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_GUIDED_LED.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_ENTRANCE_LED.getType());
        param.setDeviceTypeList(deviceTypeList);
        deviceList = deviceMapper.getUnbindingLeds(param);
        return getDeviceListByDeviceCode(deviceList, userChannelCodes);
    }


    /**
     * 查询用户可见的未绑定车位检测器及具备车位检测能力的IPC通道，并附带其车位数和车位名称
     */
    public List<Device> getUnbindingDetectors2(long userId, String orgCode, String keyword) {
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> allDeviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return allDeviceList;
        }
        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            userDeviceCode.add(ChannelIdUtils.getDeviceCode(channelCode));
        }
        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();
        DeviceQueryParam param = new DeviceQueryParam();
        //车位检测器类型
        deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
        deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //室内室外车位检测器类型
        deviceTypeList.add(DeviceType.INDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.IPC.getType());
        param.setDeviceTypeList(deviceTypeList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : StringUtil.replaceSpecialFor(keyword));
        //查询所有的设备
        List<Device> deviceList = deviceMapper.getUnbindingDetectorsOrIpc(param);
//        如果用户所选通道没有设备那么直接返回
        if (CollectionUtils.isEmpty(deviceList)) {
            return allDeviceList;
        }
        //所有需要判断车位数的设备编码集合(用户所选的设备编码)
        Set<String> spaceDeviceCodes = new HashSet<>();
        //用户选择的所有设备编码对应的所有通道数据信息
        Map<String, List<Device>> spaceDeviceCodesMap = new HashMap<>(32);
//        设备以及设备下的所有通道进行拆分然后分组
        deviceList.forEach(t -> {
//                不是用户选择的设备编码那么跳过
            if (!userDeviceCode.contains(t.getDeviceCode())) {
                return;
            }
            spaceDeviceCodes.add(t.getDeviceCode());
            if (spaceDeviceCodesMap.get(t.getDeviceCode()) != null) {
                spaceDeviceCodesMap.get(t.getDeviceCode()).add(t);
            } else {
                List<Device> y = new ArrayList<>();
                y.add(t);
                spaceDeviceCodesMap.put(t.getDeviceCode(), y);
            }
        });
//        如果查询到的设备都不属于用户所选设备,那么直接返回空
        if (CollectionUtils.isEmpty(spaceDeviceCodes)) {
            return allDeviceList;
        }
//        通过设备编码获取所绑定的车位(车位名称、id、设备编码、通道id)
        List<Device> spaceInfos = deviceMapper.getSpaceInfos(new ArrayList<>(spaceDeviceCodes));
        if (CollectionUtils.isEmpty(spaceInfos)) {
            return allDeviceList;
        }
//        车位数据信息分组
        Map<String, List<Device>> spaceInfoMap = new HashMap<>();
        spaceInfos.forEach(t -> {
            List<Device> devices = spaceInfoMap.get(t.getDeviceCode());
            if (CollectionUtils.isEmpty(devices)) {
                devices = new ArrayList<>();
                devices.add(t);
                spaceInfoMap.put(t.getDeviceCode(), devices);
            } else {
                devices.add(t);
            }
        });
        spaceDeviceCodesMap.keySet().forEach(t -> {
            List<Device> spaceDevices = spaceInfoMap.get(t);
//            没有车位的话那么直接跳过
            if (spaceDevices == null) {
                return;
            }
            List<Device> devices = spaceDeviceCodesMap.get(t);
//            车位检测器类型（按第一条记录的设备分类判断）
            if (DeviceCategory.ITC_DEVICE.getCategory().equals(devices.get(0).getDeviceCategory())) {
                devices.get(0).setParkingSpaceCount(spaceDevices.size());
                List<String> spaceNameList = new ArrayList<>();
                spaceDevices.forEach(f -> {
                    spaceNameList.add(f.getChannelName());
                });
                devices.get(0).setParkingSpaceNames(spaceNameList);
                allDeviceList.add(devices.get(0));
            } else {
                //IPC/NVR
                Integer parkingStatisticsMode = devices.get(0).getParkingStatisticsMode();
                Map channelMap = new HashMap<>();
                devices.forEach(d -> {
                    //不是用户选中的则跳过
                    if (!userChannelCodes.contains(d.getChannelId())) {
                        return;
                    }
                    if (ChannelCapability.hasCapability(d.getCapability(), ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)) {
                        channelMap.put(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode(), d);
                    }
                    if (ChannelCapability.hasCapability(d.getCapability(), ChannelCapability.INDOOR_PARKING_SPACE_DETECT)) {
                        channelMap.put(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode(), d);
                    }
                });
                Device device;
                if (Constants.COUNT_MODE.equals(parkingStatisticsMode)) {
                    //计数模式（室外优先）
                    device = Optional.ofNullable((Device) channelMap.get(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()))
                            .orElse((Device) channelMap.get(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()));
                } else {
                    //车检器模式或者其他模式（室内优先）
                    device = Optional.ofNullable((Device) channelMap.get(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()))
                            .orElse((Device) channelMap.get(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()));
                }
                Optional.ofNullable(device).ifPresent(f -> {
                    f.setParkingSpaceCount(spaceDevices.size());
                    List<String> spaceNameList = new ArrayList<>();
                    spaceDevices.forEach(a -> {
                        spaceNameList.add(a.getChannelName());
                    });
                    f.setParkingSpaceNames(spaceNameList);
                    allDeviceList.add(f);
                });
            }
        });
        return allDeviceList;
    }

    @Override
    public List<Device> getUnbindingDetectors(long userId, String orgCode, String keyword) {
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> allDeviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return allDeviceList;
        }
        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();

        DeviceQueryParam param = new DeviceQueryParam();
        //车位检测器类型
        deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //室内室外车位检测器类型
        deviceTypeList.add(DeviceType.INDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_DETECTOR.getType());
        param.setDeviceTypeList(deviceTypeList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : StringUtil.replaceSpecialFor(keyword));

        List<Device> deviceList = deviceMapper.getUnbindingDetectors(param);

        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            userDeviceCode.add(ChannelIdUtils.getDeviceCode(channelCode));
        }
        List<String> list = userDeviceCode.stream().distinct().collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (Device device : deviceList) {
                if (list.contains(device.getDeviceCode())) {
                    //检测器类型标识：1 室内，2 室外
                    List<String> flags = new ArrayList<>();
                    if (valueToString(DeviceType.INDOOR_DETECTOR.getType()).equals(device.getDeviceType())) {
                        flags.add("1");
                    } else {
                        flags.add("2");
                    }
                    device.setDetectorTypes(flags);
                    List<ParkingSpace> parkingSpaces = device.getParkingSpaces();
                    if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                        for (ParkingSpace parkingSpace : parkingSpaces) {
                            parkingSpace.setDetectorType(flags.get(0));
                        }
                    }
                    allDeviceList.add(device);
                }
            }
        }

        deviceTypeList.clear();
        deviceCategoryList.clear();
        //IPC类型
        deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
        //NVR、IPC通道类型
        deviceTypeList.add(DeviceType.NVR.getType());
        deviceTypeList.add(DeviceType.IPC.getType());
        //nvr下的ipc通道
        List<Device> deviceIpcList = deviceMapper.getUnbindingIpcDetectors(param);
        //加工ipc类型数据
        List<Device> returnIpcDevList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(deviceIpcList)) {
            for (Device device : deviceIpcList) {
                if (!userChannelCodes.contains(device.getChannelId())) {
                    continue;
                }
                //具备与停车统计模式相符的车位检测能力
                String binaryStr = device.getCapability();
                List<Integer> capabilityCodes = new ArrayList<>();
                if (StringUtil.isNotEmpty(binaryStr)) {
                    capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                }

                // 获取之前添加的车检器设备编号集合
                Set<String> deviceCodes = returnIpcDevList.stream().map(Device::getDeviceCode).collect(Collectors.toSet());

                if (CollectionUtils.isNotEmpty(capabilityCodes)
                        && ((Constants.MIX_MODE.equals(device.getParkingStatisticsMode()))
                        || (Constants.COUNT_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()))
                        || (Constants.PLATE_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()))
                        || (Constants.PLATE_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())))
                        && !deviceCodes.contains(device.getDeviceCode())) {
                    //待添加设备的车位数为0直接展示类型
                    if (objIsNotNull(device.getParkingSpaceCount())
                            && device.getParkingSpaceCount().equals(TrueFalse.FALSE.getIntCode())) {
                        List<String> deviceParkingSpaces = new ArrayList<>();
                        if (Constants.MIX_MODE.equals(device.getParkingStatisticsMode())) {
                            deviceParkingSpaces.add("1");
                            deviceParkingSpaces.add("2");
                            device.setDetectorTypes(deviceParkingSpaces);
                        } else if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                            deviceParkingSpaces.add("1");
                            device.setDetectorTypes(deviceParkingSpaces);
                        } else if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                            deviceParkingSpaces.add("2");
                            device.setDetectorTypes(deviceParkingSpaces);
                        }
                    }
                    returnIpcDevList.add(device);
                }
            }

            for (Device device : returnIpcDevList) {
                List<ParkingSpace> parkingSpaces = device.getParkingSpaces();
                Set<String> deviceParkingSpaceModes = new HashSet<>();
                if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                    for (ParkingSpace parkingSpace : parkingSpaces) {
                        String binaryStr = parkingSpace.getCapability();
                        if (StringUtil.isNotEmpty(binaryStr)) {
                            List<Integer> capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                            assert capabilityCodes != null;
                            if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("2");
                                parkingSpace.setDetectorType("2");
                            } else if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("1");
                                parkingSpace.setDetectorType("1");
                            }
                        }
                    }
                    List<String> arrayList = new ArrayList<>();
                    arrayList.addAll(deviceParkingSpaceModes);
                    device.setDetectorTypes(arrayList);
                }
            }
            allDeviceList.addAll(returnIpcDevList);
        }

        return allDeviceList;
    }

    /**
     * 根据停车场id获取查询已绑定的诱导屏
     *
     * @return：java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.Device>
     */
    @Override
    public List<Device> getBindingLeds(Long parkingLotId) {
        List<Device> deviceList = deviceMapper.getBindingLeds(parkingLotId);
        return deviceList;
    }


    /**
     * 根据设备编码返回可用设备
     */
    private List<Device> getDeviceListByDeviceCode(List<Device> deviceList, List<String> userChannelCodes) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return deviceList;
        }
        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            userDeviceCode.add(channelCode.split("\\$")[0]);
        }
        List<String> list = userDeviceCode.stream().distinct().collect(Collectors.toList());
        List<Device> res = deviceList.stream().filter(x -> list.contains(x.getDeviceCode())).collect(Collectors.toList());
        return res;
    }


    private List<ParkingSpaceTree> ConvertParkingSpaceTreeData(List<ParkingLot> parkingLots, List<ParkRelDevice> parkRelDevices, List<DeviceRelSpace> deviceRelSpaces) {
        Map<Long, List<ParkRelDevice>> deviceMap = parkRelDevices.stream().collect(Collectors.groupingBy(ParkRelDevice::getParkingLotId, Collectors.toList()));
        Map<String, List<DeviceRelSpace>> spaceMap = deviceRelSpaces.stream().collect(Collectors.groupingBy(DeviceRelSpace::getDeviceCode, Collectors.toList()));
        List<ParkingSpaceTree> authTreeList = new ArrayList<>();

        for (ParkingLot x : parkingLots) {
            List<ParkRelDevice> relDevices = deviceMap.get(Long.valueOf(x.getId()));
            List<ParkRelDevice> devices = CollectionUtils.isEmpty(relDevices) ? new ArrayList<>(0) : relDevices;
            List<ParkingSpaceTree.ParkDetectorTree> parkDetectorTrees = new ArrayList<>();
            for (ParkRelDevice y : devices) {
                ParkingSpaceTree.ParkDetectorTree deviceTree = getDeviceTree(y, spaceMap);
                parkDetectorTrees.add(deviceTree);
            }
            ParkingSpaceTree parkTree = new ParkingSpaceTree();
            parkTree.setDetectors(parkDetectorTrees);
            parkTree.setParkingLotId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            authTreeList.add(parkTree);
        }
        return authTreeList;
    }

    private ParkingSpaceTree.ParkDetectorTree getDeviceTree(ParkRelDevice y, Map<String, List<DeviceRelSpace>> spaceMap) {
        List<DeviceRelSpace> spaces = CollectionUtils.isEmpty(spaceMap.get(y.getDeviceCode())) ? new ArrayList<>(0) : spaceMap.get(y.getDeviceCode());
        List<ParkingSpaceTree.ParkSpaceTree> spaceTrees = new ArrayList<>();
        for (DeviceRelSpace z : spaces) {
            ParkingSpaceTree.ParkSpaceTree parkSpaceTree = new ParkingSpaceTree.ParkSpaceTree();
            parkSpaceTree.setParkingSpaceId(z.getParkingSpaceId());
            parkSpaceTree.setParkingSpaceName(z.getParkingSpaceName());
            parkSpaceTree.setParkingSpaceMode(z.getParkingSpaceMode());
            parkSpaceTree.setEncoderChannelId(z.getEncoderChannelId());
            parkSpaceTree.setEncoderChannelName(z.getEncoderChannelName());
            spaceTrees.add(parkSpaceTree);
        }
        ParkingSpaceTree.ParkDetectorTree parkDetectorTree = new ParkingSpaceTree.ParkDetectorTree();
        parkDetectorTree.setDeviceCategory(y.getDeviceCategory() + "");
        parkDetectorTree.setDeviceCode(y.getDeviceCode());
        parkDetectorTree.setDeviceName(y.getDeviceName());
        parkDetectorTree.setDeviceType(y.getDeviceType());
        parkDetectorTree.setOrgCode(y.getOrgCode());
        parkDetectorTree.setOrgName(y.getOrgName());
        parkDetectorTree.setStatus(y.getStatus() + "");
        parkDetectorTree.setDeviceManufacturer(y.getDeviceManufacturer());
        parkDetectorTree.setParkingSpaceMode(y.getParkingSpaceMode() + "");
        parkDetectorTree.setCapability(StringUtil.convertToString(y.getCapability()));
        parkDetectorTree.setParkingSpaceCount(spaceTrees.size() + "");
        parkDetectorTree.setParkingSpaces(spaceTrees);
        return parkDetectorTree;
    }


}
