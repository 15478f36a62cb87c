package com.lanlavo.ipms.v1s1.parkinglot.service.impl;

import com.lanlavo.common.constants.Constants;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.RoleChannel;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedIdleParkingSpaceCount;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkBindDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.mapper.ParkingSpaceMapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

    @Autowired
    private ParkingLotMapper parkingLotMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private ParkRelLedChannelMapper parkRelLedChannelMapper;

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @Resource
    private ParkPointMapper parkPointMapper;

    @Resource
    private ParkPositionMapper parkPositionMapper;

    @Resource
    private ParkRelDevMapper parkRelDevMapper;

    @Resource
    private PartitionRelSpaceMapper partitionRelSpaceMapper;
    
    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;
    
    @Resource
    private ParkingSpaceMapper parkingSpaceMapper;
    
    @Resource
    private LedPartitionMapper ledPartitionMapper;

    
    /**
     * 根据LED屏幕的设备编码，获取所属停车场和LED屏幕分区的数据
     * 数据源为1时，返回泊位缓存中停车场的剩余车位
     * 数据源为2时，若未绑定全部检测器则按分区统计剩余车位，否则按停车场绑定的检测器统计
     * 返回的车位数不超过屏幕支持显示的最大数
     */
	@Override
	public List<LedIdleParkingSpaceCount> getLedIdleParkingSpaceCount(String deviceCode) {
		List<String> deviceCodes = new ArrayList<>();
    	List<LedIdleParkingSpaceCount> spaceCounts=new ArrayList<>();
    	deviceCodes.add(deviceCode);
    	List<LedPartition>  ledPartitions=ledPartitionMapper.getLedPartitionByDeviceCodes(deviceCodes);
    	Long parkingLotId=parkRelDevMapper.findParkingLotIdByDeviceCode(deviceCode);
    	ParkingLot parkingLot=parkingLotRedisCache.getCache(parkingLotId);
    	Device ledDeviceInfo= deviceMapper.findByDeviceCode(deviceCode);
    	Long maxShowSpaceCount=Constants.ENTRANCE_SCREEN_MAX_SUPPORT_SHOW_NUMBER;
    	if(null!=ledDeviceInfo&&!"7".equals(ledDeviceInfo.getDeviceType())) {
    		maxShowSpaceCount=Constants.REMAINED_SCREEN_MAX_SUPPORT_SHOW_NUMBER;
    	}
    	if(CollectionUtils.isNotEmpty(ledPartitions)) {
    		for (LedPartition ledPartition : ledPartitions) {
        		if("1".equals(ledPartition.getDataSource())) {
        			Long parkingLotIdleSpaceCount=valueToLong(parkingLot.getIdleParkingSpaceCount());
        			spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),parkingLotIdleSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(parkingLotIdleSpaceCount)));
				}   		
        		else if("2".equals(ledPartition.getDataSource())) {
        			if("0".equals(ledPartition.getIsAllDetectors())) {
        				Long idleParkingSpaceCount=valueToLong(partitionRelSpaceMapper.findIdleSpaceCountsByPartitionId(ledPartition.getId()));
        				spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),idleParkingSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(idleParkingSpaceCount)));
        			}else {
        				List<String> bindingDetectorStringList=parkingLot.getBindingDetectorStringList();
        				if(CollectionUtils.isNotEmpty(bindingDetectorStringList)) {
        					Long idleParkingSpaceCount=parkingSpaceMapper.findIdleSpaceCountsByDeviceCodes(bindingDetectorStringList);
        					spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),idleParkingSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(idleParkingSpaceCount)));
        				}
        			}       			
				}
			}
    	}
		return spaceCounts;
	}
    
    @Override
    public List<ParkingLotTree> getParkingLotConfigTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotConfigTree(userId,"1",parkingLotIdList);
    }
    
    @Override
    public List<ParkingLotTree> getParkingLotUseTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotConfigTree(userId,"2",parkingLotIdList);
    }
    @Override
    public List<ParkingLotTree> getParkingLotRecordTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotRecordTree(userId,"2",parkingLotIdList);
    }
    
    private List<ParkingLotTree> getParkingLotRecordTree(long userId, String configType, List<Long> parkingLotIdList){
    	List<ParkingLotTree> parkingLotTree = new ArrayList<ParkingLotTree>();
        ParkingPermission permission = getParkingLotIds(userId, configType, parkingLotIdList);
        if(permission.isHaveAll()){
        	parkingLotTree = getParkingLotTreeByIds(parkingLotIdList);
        }else if(permission.isHaveAll()==false){
            Set<Long> parkingLotIds = permission.getAuthParkingLotIds();
            if(parkingLotIds.size()>0){
            	List<ParkingLot>  parkingLots= new ArrayList<ParkingLot>();
            	List<ParkPosition>  parkPositions=new ArrayList<ParkPosition>();
            	List<Long>parkingLotIdLists=new ArrayList<>(parkingLotIds);
        		parkingLots= parkingLotMapper.getParkingLotsByIds(parkingLotIdLists);
        		if(CollectionUtils.isEmpty(parkingLots)) {
        			return new ArrayList<>();
        		}
        		parkPositions =	parkPositionMapper.findPositionsByParkingLotIds(parkingLotIdLists);
            	List<ParkPoint> parkPoints = parkPointMapper.getAll();
            	List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
            	List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
                List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
                parkingLotTree = ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds,relChannels,relDevs);
            }else{
            	return new ArrayList<>();
            }
        }
        return parkingLotTree;
    }
    
    public List<ParkingLotTree> getParkingLotConfigTree(long userId, String configType,List<Long> parkingLotIdList){
    	List<ParkingLotTree> parkingLotTree = new ArrayList<ParkingLotTree>();
        ParkingPermission permission = getParkingLotIds(userId, configType, parkingLotIdList);
        if(permission.isHaveAll()){
        	parkingLotTree = getParkingLotTreeByIds(parkingLotIdList);
        }else if(permission.isHaveAll()==false){
            Set<Long> parkingLotIds = permission.getAuthParkingLotIds();
            if(parkingLotIds.size()>0){
            	List<ParkingLot>  parkingLots= new ArrayList<ParkingLot>();
            	List<ParkPosition>  parkPositions=new ArrayList<ParkPosition>();
            	List<Long>parkingLotIdLists=new ArrayList<>(parkingLotIds);
            	parkingLots= parkingLotMapper.getParkingLotsByIds(parkingLotIdLists);
            	if(CollectionUtils.isEmpty(parkingLots)) {
            		return new ArrayList<>();
            	}
            	if("1".equals(configType)){
            		parkPositions =	parkPositionMapper.findPositionsByParkingLotIds(parkingLotIdLists);
            	}else if("2".equals(configType)){
            		Map<Long, Set<Long>> map = permission.getAuthParkingPositions();
            		Iterator<Long> t = map.keySet().iterator();
            		Set<Long> set = new HashSet<>();
            		while (t.hasNext()){
            			set.addAll(map.get(t.next()));
            		}
            		if(set.size()>0) {
            			parkPositions = parkPositionMapper.getPositionByIds(new ArrayList<>(set));
            		}
            	}
            	List<ParkPoint> parkPoints = parkPointMapper.getAll();
            	List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
            	List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
                List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
                parkingLotTree = ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds,relChannels,relDevs);
            }else{
            	return new ArrayList<>();
            }
        }
        return parkingLotTree;
    }
    
    /**
     * configType 1 按停车场判断权限
     * configType 2 按泊位判断权限
     */
    @Override
    public ParkingPermission getParkingLotIds(Long userId,String configType,List<Long> parkingLotIds){
        List<Long> ids = deviceMapper.getUserRoles(userId);
        if(CollectionUtils.isEmpty(ids)){
            throw new BusinessException(ReturnCode.Auth_Not_Authorized);
        }
        ParkingPermission permission = new ParkingPermission();
        if(!ids.contains(Constants.SUPER_ADMIN_ID)&&!ids.contains(Constants.ADMIN_ID)){
            permission.setHaveAll(false);
            HashMap<String, Set<String>> userChannels = initUserChannel(ids, false);
            if(userChannels.get("9999")==null){
                userChannels.put("9999", new HashSet<>());
            }
            Set<String> channels = userChannels.get("9999");
            HashMap<Long, Map<Long, Set<String>>> parkingChannelMap = initParkingLotChannel(parkingLotIds);
            if(parkingChannelMap.keySet().size()==0){
                permission.setHaveAll(true);
                return permission;
            }
            Set<Long> unAuth = new HashSet<>();
            Set<Long> auth = new HashSet<>();
            Iterator<Long> iterator = parkingChannelMap.keySet().iterator();
            if("1".equals(configType)) {
            	while (iterator.hasNext()){
            		Long parkingLotId = iterator.next();
            		Set<String> parkingDevices = parkingChannelMap.get(parkingLotId).get(-parkingLotId);
            		parkingDevices.addAll(channels);
            		if(parkingDevices.size()>channels.size()){
            			unAuth.add(parkingLotId);
            		}else {
            			auth.add(parkingLotId);
            		}         
            	}
            }else if("2".equals(configType)) {
            	Map<Long,Set<Long>> Positions = new HashMap<>();
            	while (iterator.hasNext()){
            		Set<Long> l = new HashSet<>();
            		Long parkingLotId = iterator.next();
            		Set<String> parkingDevices = parkingChannelMap.get(parkingLotId).get(-parkingLotId);
            		parkingDevices.addAll(channels);
            		Iterator<Long> t = parkingChannelMap.get(parkingLotId).keySet().iterator();
            		if(parkingDevices.size()>channels.size()){
            			//有部分设备没有权限
            			while (t.hasNext()){
            				Long posId = t.next();
            				if(posId.equals(-parkingLotId)){
            					continue;
            				}
            				Set<String> positionDevices = parkingChannelMap.get(parkingLotId).get(posId);
            				positionDevices.addAll(channels);
            				if(positionDevices.size()<=channels.size()){
            					l.add(posId);
            				}
            			}
            			if(l.size()>0){
            				auth.add(parkingLotId);
            				Positions.put(parkingLotId,l);
            			}else{
            				unAuth.add(parkingLotId);
            			}
            		}else {
            			//所有设备都有权限
            			auth.add(parkingLotId);
            			while (t.hasNext()) {
            				Long posId = t.next();
            				if(posId.equals(-parkingLotId)){
            					continue;
            				}
            				l.add(posId);
            			}
            			Positions.put(parkingLotId, l);
            		}
            	}
            	permission.setAuthParkingPositions(Positions);
             }
            permission.setAuthParkingLotIds(auth);
            permission.setUnAuthParkingLotIds(unAuth);
            return permission;
        }else {
            permission.setHaveAll(true);
            return permission;
        }
    }
    
    public HashMap<String,Set<String>> initUserChannel(List<Long> roleIds, boolean multiUser){
        HashMap<String,Set<String>> userChannelCache = new HashMap<>(32);
        List<RoleChannel> roleChannels = deviceMapper.getAllRoleChnPrivilege(roleIds);
        if(!CollectionUtils.isEmpty(roleChannels)){
            roleChannels.forEach(t ->{
                Set<String> list1;
                if(multiUser){
                    String[] ids = t.getRoleIds().split(":");
                    for(int i = 0;i<ids.length;i++){
                        list1= userChannelCache.get(ids[i])==null? new HashSet<>():userChannelCache.get(ids[i]);
                        list1.add(t.getChannelId());
                        userChannelCache.put(ids[i],list1);
                    }
                }else{
                    list1 = userChannelCache.get("9999")==null? new HashSet<>():userChannelCache.get("9999");
                    list1.add(t.getChannelId());
                    userChannelCache.put("9999",list1);
                }
            });
        }
        List<RoleChannel> roleDevices = deviceMapper.getAllRoleDevPrivilege(roleIds);
        if(!CollectionUtils.isEmpty(roleDevices)){
            List<String> orgList = new ArrayList<>();
            roleDevices.forEach(t -> {
                Set<String> list1;
                if(multiUser){
                    list1 = userChannelCache.get(String.valueOf(t.getId()))==null?new HashSet<>():userChannelCache.get(String.valueOf(t.getId()));
                    list1.add(t.getDeviceCode());
                    userChannelCache.put(String.valueOf(t.getId()), list1);
                }else{
                    list1 = userChannelCache.get("9999")==null?new HashSet<>():userChannelCache.get("9999");
                    list1.add(t.getDeviceCode());
                    userChannelCache.put("9999", list1);
                }
                if(t.getDeviceCode().startsWith("001")){
                    orgList.add(t.getDeviceCode());
                }
            });
            if(CollectionUtils.isNotEmpty(orgList)){
                List<Device> deviceList = deviceMapper.getAllRoleDevPrivilegeByOrg(orgList);
                Set<String> list = userChannelCache.get("9999") == null ? new HashSet<>() : userChannelCache.get("9999");
                if(CollectionUtils.isNotEmpty(deviceList)){
                    deviceList.forEach(t -> list.add(t.getDeviceCode()));
                }
                userChannelCache.put("9999",list);
            }
        }
        return userChannelCache;
    }

    public HashMap<Long, Map<Long, Set<String>>> initParkingLotChannel(List<Long> parkingLotIds){
        HashMap<Long, Map<Long,Set<String>>> parkingLotChannelCache = new HashMap<>(32);
        List<ParkBindDev> allList = new ArrayList<>();
        List<ParkBindDev> parkBindChannels = deviceMapper.getParkingBindChn(parkingLotIds);
        List<ParkBindDev> parkBindDevices = deviceMapper.getParkingBindDev(parkingLotIds);
        if(!CollectionUtils.isEmpty(parkBindChannels)){
            allList.addAll(parkBindChannels);
        }
        if(!CollectionUtils.isEmpty(parkBindDevices)){
            allList.addAll(parkBindDevices);
        }
        if(!CollectionUtils.isEmpty(allList)){
            allList.forEach(t ->{
                Set<String> cacheList;
                Set<String> parkCacheList;
                Map<Long, Set<String>> map = parkingLotChannelCache.get(t.getParkingLotId())==null?new HashMap<>(32):parkingLotChannelCache.get(t.getParkingLotId());
                if(t.getPositionId() != null) {
                    cacheList = map.get(t.getPositionId()) == null ? new HashSet<>() : map.get(t.getPositionId());
                    parkCacheList = map.get(-t.getParkingLotId()) == null ? new HashSet<>() : map.get(-t.getParkingLotId());
                    if(StringUtil.isNotEmpty(t.getChannelId()) && t.getChannelId().length()>1){
                        cacheList.add(t.getChannelId());
                        parkCacheList.add(t.getChannelId());
                    }
                    map.put(t.getPositionId(), cacheList);
                    map.put(-t.getParkingLotId(), parkCacheList);
                }else {
                    cacheList = map.get(-t.getParkingLotId()) == null ? new HashSet<>() : map.get(-t.getParkingLotId());
                    if(StringUtil.isNotEmpty(t.getDeviceCode())){
                        cacheList.add(t.getDeviceCode());
                    }
                    map.put(-t.getParkingLotId(),cacheList);
                }
                parkingLotChannelCache.put(t.getParkingLotId(),map);
            });
        }
        return parkingLotChannelCache;
    }
}
