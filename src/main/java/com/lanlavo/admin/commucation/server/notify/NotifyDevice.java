package com.lanlavo.admin.commucation.server.notify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.filetask.handler.FNodeDeviceHandler;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.Listener;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.notify.helper.ACDGProtocolHelper;
import com.lanlavo.admin.commucation.server.notify.helper.AddDvrProtocolHelper;
import com.lanlavo.admin.commucation.server.notify.helper.AddItcDevProtocolHelper;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.response.fnode.AddDeviceResponse;
import com.lanlavo.admin.commucation.server.response.pts.AddItcDeviceResponse;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Single shared notifier for DeviceInfo; all state lives in instance fields of INSTANCE, so every
 * caller sees the same session cache.
 */
public class NotifyDevice extends NotifyMessage<DeviceInfo> {
  /* logger */
  protected EnhancedLogger logger = EnhancedLogger.getMsgLogger();

  /**
   * Private so INSTANCE stays the only object; callers reach it through getInstance.
   */
  private NotifyDevice() {
  }

  /*cache*/
  private final Map<String, Map<String, Map<String, SessionTime>>> deviceSessionCache = new ConcurrentHashMap<>(8);

  /**
   * Non-null only while notifyDeleteDeviceByOriginalServerCode runs on this thread; getHttpService
   * reads it to pick the original rather than the current video server code.
   */
  private final ThreadLocal<Object> threadLocal = new ThreadLocal<>();

  /**
   * Session value stored while an add request is still waiting for its reply; baseDeleteDevice
   * sends nothing for a device that still holds it.
   */
  private static final String NOTIFY_ADD = "0";

  /**
   * A session equal to this in an add reply counts as a failure; notifyClearMcdDevices also sends
   * it as the id in a clear-all request.
   */
  private static final String NOTIFY_CALLBACK = "-1";

  private static final NotifyDevice INSTANCE = new NotifyDevice();

  public static NotifyDevice getInstance() {
    return INSTANCE;
  }

  /**
   * Order matters because baseNotify stops at the first handler whose accept returns true. A
   * device that matches two handlers, for example an encoder-category radar, is served only by the
   * earlier one, and RadarDeviceNotify is checked last.
   */
  private List<? extends ICommonDeviceNotify> notifies = Arrays.asList(
      new AccessControlDeviceNotify(),
      new LiftControlDeviceNotify(),
      new DecoderDeviceNotify(),
      new DefaultDeviceNotify(),
      new VideoIntercomDeviceNotify(),
      new LedDeviceNotify(),
      new AlarmHostDeviceNotify(),
      new SimpleDMSDeviceNotify(),
      new RadarDeviceNotify()
  );

  /**
   * notifyAddToPTS applies every capability that accepts the device, while notifyDeleteToPts uses
   * only the first match to change the type.
   */
  private List<? extends ChannelCapability> channelCapabilities = Arrays.asList(new EntranceFunctionsChannel(),
      new ANPRFunctionsChannel(),
      new ParkSpaceDetector()
  );

  @Override
  public void notifyAdd(DeviceInfo deviceInfo) {
    // A null device is logged and ignored, so no handler is asked.
    if (null == deviceInfo) {
      logger.info("device is null when notify add.");
      return;
    }
    this.baseNotify(deviceInfo, ICommonDeviceNotify::add);
  }

  @Override
  public void notifyDelete(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify delete.");
      return;
    }
    /*获取原有的category*/
    boolean categoryChanged = deviceInfo.getOldCategory() != null && !deviceInfo.getOldCategory().equals(deviceInfo.getCategory());
    Integer category = deviceInfo.getCategory();
    if (categoryChanged) {
      logger.info("device category was changed, notify delete it with old category first." + deviceInfo.getOldCategory() + "-" + category);
      /*用原来的category删除*/
      deviceInfo.setCategory(deviceInfo.getOldCategory());
    }
    this.baseNotify(deviceInfo, ICommonDeviceNotify::delete);
    /*还原category之前的*/
    if (categoryChanged) {
      deviceInfo.setCategory(category);
    }
  }

  @Override
  public void notifyModify(DeviceInfo deviceInfo) {
    try {
      super.notifyModify(deviceInfo);
    } catch (Exception e) {
      logger.error("Notify server update device error. ", e);
    }
  }

  /**
   * Runs the consumer on the first accepting handler only. An exception from accept or from any
   * step of the handler chain is logged here, and the later steps in that chain are skipped.
   */
  private void baseNotify(DeviceInfo deviceInfo, BiConsumer<ICommonDeviceNotify, DeviceInfo> consumer) {
    try {
      for (ICommonDeviceNotify notifier : notifies) {
        if (notifier.accept(deviceInfo)) {
          consumer.accept(notifier, deviceInfo);
          // Stops after one handler; later handlers in notifies are never consulted for this
          // device.
          break;
        }
      }
    } catch (Exception e) {
      logger.error("Notify server error. ", e);
    }
  }

  /**
   * Used when a device moves to another server: the flag makes every getHttpService call during
   * this delete use getOriginalVideoServerCode, so the delete reaches the service the device was
   * first added to.
   */
  public void notifyDeleteDeviceByOriginalServerCode(DeviceInfo deviceInfo) {
    if (logger.isDebugAble()) {
      logger.debug("add flag in threadLocal. " + JSON.toJSONString(deviceInfo));
    }
    threadLocal.set(new Object());
    try {
      this.notifyDelete(deviceInfo);
      if (logger.isDebugAble()) {
        logger.debug("remove flag from threadLocal");
      }
    } finally {
      // Cleared in finally so a pooled thread does not keep the flag and send later adds to the
      // original server.
      threadLocal.remove();
    }
  }

  /**
   * Resolves the service of the given type for the device's server. It returns an empty Optional
   * when none is registered, and callers then do nothing because they use ifPresent.
   */
  private Optional<HttpService> getHttpService(ServiceType serviceType, DeviceInfo deviceInfo) {
    HttpService service;
    if (threadLocal.get() == null) {
      /*正常操作， 根据设备Code获取服务注册信息*/
      if (logger.isDebugAble()) {
        logger.debug("get service by device code. ");
      }
      service = ServiceContainer.getInstance().getServiceByServerCode(serviceType.getType(), deviceInfo.getVideoServerCode());
    } else {
      /*修改设备的归属服务， 则根据设备原始的服务注册信息获取*/
      if (logger.isDebugAble()) {
        logger.debug("get service by server code. ");
      }
      service = ServiceContainer.getInstance().getServiceByServerCode(serviceType.getType(),
          deviceInfo.getOriginalVideoServerCode());
    }

    // An offline service is only logged; no retry is queued.
    Optional<HttpService> s = Optional.ofNullable(service);
    if (!s.isPresent()) {
      logger.info(serviceType + " offline when process device " + deviceInfo.getCode());
    }
    return s;
  }


  /**
   * @description 通知雷达设备添加（deprecated）
   * @param deviceInfo
   */
  @Deprecated
  public void notifyAddToMcdRadar(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to mcdradar.");
      return;
    }
    this.getHttpService(ServiceType.MCDRADAR, deviceInfo).ifPresent(service -> {
      // 设置雷达报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      String paramsString = helper.getMcdRadarProtocol();
      logger.info("send device " + deviceInfo.getCode() + " to mcdradar.");
      this.addDvr(service,service.getServerCode(), deviceInfo.getCode(), paramsString);
    });
  }

  /**
   * @description 通知平台服务添加
   * @param deviceInfo
   */
  public void notifyAddToDMS(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to dms.");
      return;
    }

    this.baseNotifyAddToDMS(deviceInfo, this.getHttpService(ServiceType.DMS, deviceInfo));
  }

  /**
   * Targets the center DMS whatever the device's server code is; the decoder handler calls this.
   */
  public void notifyAddToCenterDMS(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to dms.");
      return;
    }
    this.baseNotifyAddToDMS(deviceInfo, Optional.ofNullable(ServiceContainer.getInstance().getCenterService(ServiceType.DMS.getType())));
  }

  /**
   * Builds the DMS add request and picks the protocol by category; a category matching neither
   * branch leaves paramsString null and sends nothing.
   */
  private void baseNotifyAddToDMS(DeviceInfo deviceInfo, Optional<HttpService> httpService) {

    httpService.ifPresent(service -> {
      // 设置设备属性
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);

      // Timezone data is added for every category except alarm hosts.
      if(!DeviceCategory.ALARM_HOST.getCategory().equals(deviceInfo.getCategory())){
        helper.setTimezoneJson();
      }

      String paramsString = null;
      // Encoder, network base, other and intelligence categories share the encoder direct
      // protocol. Video intercom devices take the intercom protocol only when they are neither
      // unit nor fence VTOs, which notifyAddToACDG serves instead.
      if (DeviceCategory.isEncoderDevice(deviceInfo.getCategory()) || DeviceCategory.NETWORK_BASE.getCategory().equals(deviceInfo.getCategory())
          || DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceInfo.getCategory()) || DeviceCategory.INTELLIGENCE_DEVICE.getCategory().equals(deviceInfo.getCategory())) {
        paramsString = helper.getEncoderDirectProtocol();
      } else if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() &&
          !DeviceInfoUtil.isUnitVTO(deviceInfo) && !DeviceInfoUtil.isFenceVTO(deviceInfo)) {
        // 网络可视对讲设备接入
        paramsString = helper.getVideoIntercomDMSProtocol();
      }
      if (paramsString != null) {
        logger.info("send device " + deviceInfo.getCode() + " to dms");
        this.addDvr(service, service.getServerCode(), deviceInfo.getCode(), paramsString);
      }
    });

  }

  /**
   * @description 通知ars服务添加
   * @param deviceInfo
   */
  public void notifyAddToARS(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to ars.");
      return;
    }
    if (DeviceInfoUtil.isArsDevice(deviceInfo)) {
      this.getHttpService(ServiceType.ARS, deviceInfo).ifPresent(service -> {
        // 设置报文参数
        AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
        String arsParams = helper.getEncoderAgentProtocol();
        logger.info("send device " + deviceInfo.getCode() + " to ars");
        this.addDvr(service,service.getServerCode(), deviceInfo.getCode(), arsParams);
      });
    }
  }

  /**
   * @description 通知pcps服务添加
   * @param deviceInfo
   */
  public void notifyAddToPCPS(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to pcps.");
      return;
    }
    if (!DeviceCategory.isEncoderDevice(deviceInfo.getCategory()) || !DeviceInfoUtil.isPcpsDevice(deviceInfo)) {
      // 仅视频设备和pcps指定设备可以添加到pcps
      return;
    }
    this.getHttpService(ServiceType.PCPS, deviceInfo).ifPresent(service -> {
      // 设置报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      String arsParams = helper.getEncoderAgentProtocol();
      logger.info("send device " + deviceInfo.getCode() + " to pcps");
      this.addDvr(service,service.getServerCode(), deviceInfo.getCode(), arsParams);
    });
  }

  /**
   * @description 通知vms服务添加
   * @param deviceInfo
   */
  public void notifyAddToVMS(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to vms.");
      return;
    }
    // 仅解码器设备可以添加到vms
    if (!DeviceCategory.isDecoderDevice(deviceInfo.getCategory())) {
      return;
    }
    Optional.ofNullable(ServiceContainer.getInstance().getCenterService(ServiceType.VMS.getType())).ifPresent(service->{
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      // The category is passed in so the helper can vary the decoder protocol by it.
      String paramsString = helper.getDecorderDirectProtocol(deviceInfo.getCategory());
      logger.info("send device " + deviceInfo.getCode() + " to vms");
      this.addDvr(service, service.getServerCode(), deviceInfo.getCode(), paramsString);
    });
  }

  /**
   * @description 通知报警服务添加
   * @param deviceInfo
   */
  public void notifyAddToMcdAlarm(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to mcdAlarm.");
      return;
    }
    // 仅报警主机类型设备可以添加到mcdAlarm
    if (!DeviceCategory.ALARM_HOST.getCategory().equals(deviceInfo.getCategory())) {
      return;
    }
    this.getHttpService(ServiceType.MCDALARM, deviceInfo).ifPresent(service -> {
      // 设置报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      helper.setTimezoneJson();
      String paramsString = helper.getAlarmHostProtocol();
      logger.info("send device " + deviceInfo.getCode() + " to mcdAlarm");
      this.addDvr(service, service.getServerCode(),deviceInfo.getCode(), paramsString);
    });
  }

  /**
   * @description 通知POS服务添加
   * @param deviceInfo
   */
  public void notifyAddToMcdPos(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to mcdpos.");
      return;
    }
    this.getHttpService(ServiceType.MCDPOS, deviceInfo).ifPresent(service -> {
      // 设置报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      String paramsString = helper.getMcdPosProtocol();
      logger.info("send device " + deviceInfo.getCode() + " to mcdpos");
      this.addDvr(service, service.getServerCode(),deviceInfo.getCode(), paramsString);
    });
  }

  /**
   * @description 通知LED服务添加
   * @param deviceInfo
   */
  public void notifyAddToMcdLed(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to mcdled.");
      return;
    }
    this.getHttpService(ServiceType.MCDLED, deviceInfo).ifPresent(service -> {
      // 设置报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      String paramsString = helper.getMcdLedProtocol();
      logger.info("send device " + deviceInfo.getCode() + " to mcdled");
      this.addDvr(service, service.getServerCode(), deviceInfo.getCode(), paramsString);
    });
  }

  /**
   * @description 通知ACDG服务添加
   * @param deviceInfo
   */
  public void notifyAddToACDG(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to acdg.");
      return;
    }
    if (DeviceInfoUtil.isVTODevice(deviceInfo)) {
      if (!DeviceInfoUtil.isVideoIntercomBuildingEnableMatch(deviceInfo)) {
        logger.info("notify add to ACDG: VideoIntercom building enable not match, deviceCode=" + deviceInfo.getCode());
        return;
      }
      if (!DeviceInfoUtil.isVideoIntercomUnitEnableMatch(deviceInfo)) {
        logger.info("notify add to ACDG: VideoIntercom unit enable not match, deviceCode=" + deviceInfo.getCode());
        return;
      }
    }
    this.getHttpService(ServiceType.ACDG, deviceInfo).ifPresent(service -> {
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      /** 所有门禁设备和可视对讲设备都需要设置TimezoneJson参数 */
      helper.setTimezoneJson();
      String paramsString = null;
      int category = deviceInfo.getCategory();
      // Access control and lift control share one protocol; any other category leaves paramsString
      // null and no request is sent.
      if (DeviceCategory.ACCESS_CONTROL.getCategory() == category || DeviceCategory.LIFT_CONTROL.getCategory() == category) {
        // 门禁设备或梯控设备接入
        paramsString = helper.getAccessControlACDGProtocol();
      } else if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory() == category) {
        // 可视对讲设备接入
        paramsString = helper.getVideoIntercomACDGProtocol();
      }

      if (paramsString != null) {
        logger.info("send device " + deviceInfo.getCode() + " to acdg");
        this.addDvr(service, service.getServerCode(),deviceInfo.getCode(), paramsString);
      }
    });
  }

  /**
   * @description 通知FNODE服务添加
   * @param deviceInfo
   */
  public void notifyAddToFNODE(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to fnode.");
      return;
    }
    FNodeDeviceHandler.notifyAddToFNODE(deviceInfo);
  }

  /**
   * @description 通知PES服务添加
   * @param deviceInfo
   */
  public void notifyAddToPES(DeviceInfo deviceInfo) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to pes.");
      return;
    }
    this.getHttpService(ServiceType.PES, deviceInfo).ifPresent(service -> {
      // 设置报文参数
      AddDvrProtocolHelper helper = new AddDvrProtocolHelper(deviceInfo);
      String paramsString = null;
      int category = deviceInfo.getCategory();
      if (DeviceCategory.ALARM_HOST.getCategory() == category) {
        // 通知报警主机设备信息
        paramsString = helper.getAlarmHostPesProtocol();
      } else if (DeviceCategory.LED_DEVICE.getCategory() == category) {
        // 通知LED设备信息
        paramsString = helper.getLedPesProtocol();
      }

      if (paramsString != null) {
        logger.info("send device " + deviceInfo.getCode() + " to pes");
        this.addDvr(service, service.getServerCode(),deviceInfo.getCode(), paramsString);
      }
    });
  }

  /**
   * @description 通知PTS服务添加
   * @param deviceInfo
   * @return
   */
  public boolean notifyAddToPTS(DeviceInfo deviceInfo) {
    return notifyAddToPTS(deviceInfo, null);
  }

  /**
   * Returns true once the device qualifies and, for non-ITC encoders, has at least one matching
   * channel. The PTS service may still be offline, so true does not mean a request was sent.
   */
  public boolean notifyAddToPTS(DeviceInfo deviceInfo, Map<String, ServerRegister> serverMap) {
    if (null == deviceInfo) {
      logger.info("device is null when notify add to pts.");
      return false;
    }
    if (!DeviceInfoUtil.isItcDevice(deviceInfo) && !DeviceInfoUtil.isEncoderDevice(deviceInfo)) {
      return false;
    }
    // A JSON round trip gives a separate DeviceInfo. changeType and setUnits below then change
    // only the copy, not the caller's object or other holders of it.
    String json = JSON.toJSONString(deviceInfo);
    DeviceInfo copyDeviceInfo = JSON.parseObject(json, DeviceInfo.class);
    // 深拷贝 防止影响其他相同的deviceInfo
    if(!DeviceInfoUtil.isItcDevice(copyDeviceInfo)){
      Map<Integer, DeviceChannelInfo> map = new HashMap<>();
      DeviceUnitInfo unitInfo = new DeviceUnitInfo();
      List<DeviceChannelInfo> deviceChannelInfos = new ArrayList<>();
      // Every accepting capability runs, so the type set by the last matching one wins. Channels
      // are merged by channel sequence, so a channel selected twice appears once. Example:
      // entrance yields seqs 1 and 2 and ANPR yields 2 and 3, so the map holds 1, 2 and 3, with
      // seq 2 taken from ANPR.
      for (ChannelCapability channelCapability : channelCapabilities) {
        if(channelCapability.accept(copyDeviceInfo)){
          channelCapability.changeType(copyDeviceInfo);
          // Sends a PTS delete for the copy before the add. It only goes out if the cache holds a
          // real session for this device, so a first add is not affected.
          channelCapability.delete(copyDeviceInfo);
          List<DeviceChannelInfo> channels = channelCapability.filter(copyDeviceInfo);
          if(!CollectionUtils.isEmpty(channels)){
            channels.forEach(channel -> {
              map.put(channel.getChannelSeq(), channel);
            });
          }
        }
      }
      // No selected channel means PTS gets nothing and the caller gets false.
      if(map.isEmpty()){
        logger.info("device is not itc and has not entrance(anpr) capability.");
        return false;
      }
      // HashMap iteration order is not tied to channel sequence, so the channel list order is not
      // guaranteed.
      map.forEach((key, value) -> {
        deviceChannelInfos.add(value);
      });
      unitInfo.setChannels(deviceChannelInfos);
      unitInfo.setUnitType(UnitType.Encoder.getType());
      // Replaces every unit of the copy with this one encoder unit.
      copyDeviceInfo.setUnits(Arrays.asList(unitInfo));
    }
    // Looked up with the original object, which has the same codes as the copy.
    this.getHttpService(ServiceType.PTS, deviceInfo).ifPresent(service -> {
      AddItcDevProtocolHelper helper = new AddItcDevProtocolHelper(copyDeviceInfo);
      String paramsString = helper.getDirectProtocol(serverMap);
      logger.info("send device " + copyDeviceInfo.getCode() + " to pts");
      logger.info("paramsString "+paramsString);
      addItc(service,service.getServerCode(),copyDeviceInfo.getCode(), paramsString);
    });
    return true;
  }

  /**
   * @description 设置门禁超时规则
   * @param serverCode
   */
  public void notifyDoorOvertimeRule(String serverCode){
    HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ACDG.getType(), serverCode, true);
    if (null == service) {
      logger.info("acdg offline when send message");
      return;
    }
    ACDGProtocolHelper helper = new ACDGProtocolHelper();
    String paramsString = helper.getDoorOvertimeRule();
    String operation = Cms2ServiceMessageEnum.ACDG_DOOROVERTIMERULE.getName();
    // 返回监听器
    Listener listener = object -> {
      if (!(object instanceof HttpResult)) {
        logger.error("ACDG connected device response timeout ");
        return;
      }
    };
    logger.info("send door overtime rule to acdg");
    service.sendRequest(operation, paramsString, Collections.singletonList(listener));
  }

  /**
   * @description 设置二维码开关状态
   * @param deviceInfo
   * @param deviceStatusInfo
   */
  public void notifyQrcodeDecodeInfo(DeviceInfo deviceInfo, DeviceStatusInfo deviceStatusInfo){
    if (deviceInfo == null){
      logger.error("notifyQrcodeDecodeInfo error, device is null");
      return;
    }
    DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.AccessControl.getType());
    if (deviceStatusInfo.getOnlineStatus() == (OnlineStatus.ONLINE_STATUS.getStatus()) && deviceUnitInfo != null
        && Constants.SUPPORTQRCODE_TRUE.equals(deviceUnitInfo.getSupportQrCode())){
      // Looked up by device code here, unlike most add paths, which use the server code.
      HttpService service = ServiceContainer.getInstance()
          .getServiceByDeviceCode(ServiceType.ACDG.getType(), deviceInfo.getCode());
      if (null == service) {
        logger.error("ACDG offline when notifyQrcodeDecodeInfo, code=" + deviceInfo.getCode());
        return;
      }
      // One sequence value serves as both the task id in params and the id of the JSON request.
      Integer id = Integer.valueOf(service.createSequence());
      Map<String, Object> params = new HashMap<>(4);
      params.put("TaskID", id);
      params.put("DevID", deviceInfo.getCode());
      params.put("szKey", Constants.AES_KEY);
      params.put("emCipher",1);

      GeneralJsonRequest<Map<String, Object>> jsonRequest = new GeneralJsonRequest<>();
      jsonRequest.setId(id);
      jsonRequest.setMethod(Cms2ServiceMessageEnum.ACDG_DOORDEVICEMANAGE_SETQRCODEDECODEINFO.getName());
      jsonRequest.setParams(params);
      // 返回监听器
      Listener listener = object -> {
        HttpResult httpResult = (HttpResult) object;
        if (httpResult != null && httpResult.getCode() == 200 && !StringUtils.isBlank(httpResult.getData())) {
          GeneralJsonResponse<Object> response = JSON.parseObject(httpResult.getData(),
              new TypeReference<GeneralJsonResponse<Object>>() {
              });
          if (response == null || !response.getResult()){
            logger.error("notifyQrcodeDecodeInfo fail, code=" + deviceInfo.getCode() + ", httpResult=" + httpResult);
          }
          return;
        }
        logger.error("notifyQrcodeDecodeInfo fail, code=" + deviceInfo.getCode() + ", httpResult=" + httpResult);
      };
      // Wrapped in the generic JSON transport operation, with the real method name inside the
      // request body.
      service.sendRequest("generalJsonTransport", JSON.toJSONString(jsonRequest), Collections.singletonList(listener));
      logger.info("send QrcodeDecodeInfo to ACDG service success,method=[DoorDeviceManage.SetQRCodeDecodeInfo]");
    }
  }

  /**
   * @description 通知设备所有相关服务删除
   * @deprecated
   * @param deviceInfo
   */
  @Deprecated
  public void notifyDeleteForNM(DeviceInfo deviceInfo, String lastServerCode) {
    if (null == deviceInfo) {
      logger.info("device is null when notify delete.");
      return;
    }
    int category = deviceInfo.getCategory();
    if (DeviceCategory.isEncoderDevice(category)) {
      // dms
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.DMS.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      // pcps
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.PCPS.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      // ars
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.ARS.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      // The type is switched to entrance capture just for the PTS delete and restored right after,
      // so the caller's object ends unchanged.
      if(DeviceInfoUtil.isNvrEntranceFunctions(deviceInfo.getCode())){
        String type = deviceInfo.getType();
        deviceInfo.setType(DeviceType.ENTRANCE_CAPTURE.getCode().toString());
        // pts
        service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.PTS.getType(),
            deviceInfo.getCode(), true);
        // A null service makes baseDeleteDevice log and return, so nothing is sent.
        this.deleteItc(service, deviceInfo, null == service ? null : service.getServerCode());
        deviceInfo.setType(type);
      }

    }

    if (DeviceCategory.ALARM_HOST.getCategory() == category) {
      // 报警
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.MCDALARM.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.PES.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
    }

    if (DeviceCategory.POS_DEVICE.getCategory() == category) {
      // POS
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.MCDPOS.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.PES.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
    }

    if (DeviceCategory.LED_DEVICE.getCategory() == category) {
      // LED
      HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.MCDLED.getType(),
              deviceInfo.getCode(), true);
      this.deleteDvr(service, deviceInfo.getCode());
      service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.PES.getType(),
              deviceInfo.getCode(), true);
      this.deleteDvr(service, deviceInfo.getCode());
    }

    if (DeviceCategory.isItcDevice(category)) {
      // 智能分析
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.PTS.getType(),
          lastServerCode);
      // With no service, deleteItc falls back to the original video server code, but
      // baseDeleteDevice still returns at once.
      if (null == service) {
        this.deleteItc(service, deviceInfo, null);
      } else {
        this.deleteItc(service, deviceInfo, service.getServerCode());
      }
    }

    if(DeviceCategory.isRadarDevice(category)){
      // 雷达
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.MCDRADAR.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.PES.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
    }

    if (DeviceInfoUtil.isAccessControlDevice(deviceInfo)){
      // 门禁
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.ACDG.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
    }

    if (DeviceInfoUtil.isVideoIntercomDevice(deviceInfo)){
      // 可视对讲
      HttpService service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.DMS.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      service = ServiceContainer.getInstance().getOriServiceByServerCode(ServiceType.ACDG.getType(),
          lastServerCode);
      this.deleteDvr(service, deviceInfo.getCode());
      // Intercom devices with a SIP id are also removed from the switch center.
      notifyDeleteToSwitchCenter(deviceInfo);
    }
  }

  /**
   * 通知中心DMS服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToCenterDMS(DeviceInfo deviceInfo){
    if (null == deviceInfo) {
      logger.info("device is null when notify add to dms.");
      return;
    }
    Optional.ofNullable(ServiceContainer.getInstance().getCenterService(ServiceType.DMS.getType()))
        .ifPresent(service -> deleteDvr(service, null, deviceInfo.getCode()));
  }

  /**
   * 通知VMS服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToVms(DeviceInfo deviceInfo){
    // Routed to the center VMS inside baseNotifyDeleteToServer, not to a per-server one.
    this.baseNotifyDeleteToServer(ServiceType.VMS, deviceInfo);
  }

  /**
   * 通知PES服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToPes(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.PES, deviceInfo);
  }

  /**
   * 通知ACDG服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToACDG(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.ACDG, deviceInfo);
  }

  /**
   * 通知FNODE服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToFNODE(DeviceInfo deviceInfo){
    // baseNotifyDeleteToServer hands FNODE to FNodeDeviceHandler, so no session lookup happens
    // here.
    this.baseNotifyDeleteToServer(ServiceType.FNODE, deviceInfo);
  }

  /**
   * 通知LED服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToMcdLed(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.MCDLED, deviceInfo);
  }

  /**
   * 通知POS服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToMcdPos(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.MCDPOS, deviceInfo);
  }

  /**
   * 通知报警服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToMcdAlarm(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.MCDALARM, deviceInfo);
  }

  /**
   * 通知PTS服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToPts(DeviceInfo deviceInfo){
    // Non-ITC devices have their type changed by the first matching capability for the PTS delete,
    // and the caller's type is restored afterwards.
    if (null == deviceInfo) {
      logger.info("device is null when notify add to pts.");
      return;
    }
    String type = deviceInfo.getType();
    if(!DeviceInfoUtil.isItcDevice(deviceInfo)){
      for (ChannelCapability channelCapability : channelCapabilities) {
        if(channelCapability.accept(deviceInfo)){
          channelCapability.changeType(deviceInfo);
          break;
        }
      }
    }
    this.baseNotifyDeleteToServer(ServiceType.PTS,deviceInfo);
    deviceInfo.setType(type);
  }

  /** 通知pcps服务删除 */
  private void notifyDeleteToPcps(DeviceInfo deviceInfo) {
    this.baseNotifyDeleteToServer(ServiceType.PCPS,deviceInfo);
  }

  /**
   * 通知ARS服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToARS(DeviceInfo deviceInfo){
    this.baseNotifyDeleteToServer(ServiceType.ARS,deviceInfo);
  }

  /**
   * 通知dms服务删除
   * @param deviceInfo
   */
  private void notifyDeleteToDms(DeviceInfo deviceInfo) {
    this.baseNotifyDeleteToServer(ServiceType.DMS,deviceInfo);
  }

  /**
   * Four routes: VMS goes to the center service, FNODE to FNodeDeviceHandler, PTS to deleteItc
   * with the service's server code, and every other type to deleteDvr, which also falls back to
   * the service's server code.
   */
  private void baseNotifyDeleteToServer(ServiceType type,DeviceInfo deviceInfo) {
    if(type == null || deviceInfo == null){
      logger.info("device is null when notify delete to "+type);
      return;
    }
    if (type == ServiceType.VMS) {
      Optional.ofNullable(ServiceContainer.getInstance().getCenterService(ServiceType.VMS.getType()))
          .ifPresent(service -> deleteDvr(service, null, deviceInfo.getCode()));
      return;
    }
    if (type == ServiceType.FNODE) {
      FNodeDeviceHandler.notifyDeleteToFNODE(deviceInfo);
      return;
    }
    this.getHttpService(type, deviceInfo).ifPresent(service -> {
      if (type == ServiceType.PTS) {
        this.deleteItc(service, deviceInfo, service.getServerCode());
      } else {
        this.deleteDvr(service, null, deviceInfo.getCode());
      }
    });
  }

  /**
   * @description 通过服务类型得到cache名称（服务设备Map名称）
   * @param type
   * @return
   */
  private String getCacheNameByServiceType(int type) {
    String cacheName = null;
    if (type == ServiceType.DMS.getType()) {
      cacheName = CacheName.DMSDevices.getName();
    } else if (type == ServiceType.ARS.getType()) {
      cacheName = CacheName.ARSDevices.getName();
    } else if (type == ServiceType.PCPS.getType()) {
      cacheName = CacheName.PCPSDevices.getName();
    } else if (type == ServiceType.VMS.getType()) {
      cacheName = CacheName.VMSDevices.getName();
    } else if (type == ServiceType.PTS.getType()) {
      cacheName = CacheName.PTSDevices.getName();
    } else if (type == ServiceType.PES.getType()) {
      cacheName = CacheName.PESDevices.getName();
    } else if (type == ServiceType.MCDPOS.getType()) {
      cacheName = CacheName.MCDPOSDevices.getName();
    } else if (type == ServiceType.MCDRADAR.getType()) {
      cacheName = CacheName.MCDRADARDevices.getName();
    } else if (type == ServiceType.MCDALARM.getType()) {
      cacheName = CacheName.MCDALARMDevices.getName();
    } else if (type == ServiceType.MCDLED.getType()) {
      cacheName = CacheName.MCDLEDDevices.getName();
    } else if (type == ServiceType.ACDG.getType()) {
      cacheName = CacheName.ACDGDevices.getName();
    } else if (type == ServiceType.FNODE.getType()) {
      cacheName = CacheName.FNODEDevices.getName();
    }
    return cacheName;
  }

  /**
   * Devices without a SIP id are skipped; the id is sent as the single CallNumber in DevList, with
   * no reply listener.
   */
  private void notifyDeleteToSwitchCenter(DeviceInfo deviceInfo){
    if (deviceInfo == null || StringUtil.isEmpty(deviceInfo.getSipId())){
      return;
    }
    Optional.ofNullable(ServiceContainer.getInstance().getCenterService(ServiceType.SWITCH_CENTER.getType())).ifPresent(service -> {
      List<Map<String, String>> sipIds = new ArrayList<>(1);
      Map<String, String> map = new HashMap<>(1);
      map.put("CallNumber", deviceInfo.getSipId());
      sipIds.add(map);
      Map<String, Object> params = new HashMap<>(1);
      params.put("DevList",sipIds);
      GeneralJsonRequest<Map<String, Object>> jsonRequest = new GeneralJsonRequest<>();
      jsonRequest.setMethod(Cms2ServiceMessageEnum.SC_VTDEVICE_DEL.getName());
      jsonRequest.setParams(params);
      service.sendRequest("generalJsonTransport",JSON.toJSONString(jsonRequest), false);
    });
  }

  /**
   * @description 清空mcd设备
   * @param serverCode 服务编码
   * @param serviceType 类型
   */
  public void notifyClearMcdDevices(String serverCode, ServiceType serviceType) {
    HttpService service = ServiceContainer.getInstance().getServiceByServerCode(serviceType.getType(),
        serverCode, true);
    if (service == null) {
      logger.info("mcd[" + serviceType.getName() + "] offline when send message");
      return;
    }
    // 清空mcd，默认发id=-1
    service.sendRequest(Cms2ServiceMessageEnum.DELETE_DVR.getName(), "id=" + NOTIFY_CALLBACK, false);
  }


  private void notifyDeleteToMTS(DeviceInfo deviceInfo) {
    notifyDeleteToMtsOrSs(ServiceType.MTS,deviceInfo);
  }

  private void notifyDeleteToSS(DeviceInfo deviceInfo) {
    notifyDeleteToMtsOrSs(ServiceType.SS,deviceInfo);
  }

  /**
   * DelAllDevice false limits the request to this device code; these services keep no session in
   * deviceSessionCache and no listener checks the reply.
   */
  private void notifyDeleteToMtsOrSs(ServiceType type, DeviceInfo deviceInfo) {
    this.getHttpService(type, deviceInfo).ifPresent(service->{
      Map<String, Object> params = new HashMap<>(2);
      params.put("DeviceId", deviceInfo.getCode());
      params.put("DelAllDevice", false);
      GeneralJsonRequest<Map<String, Object>> jsonRequest = new GeneralJsonRequest<>();
      jsonRequest.setMethod(Cms2ServiceMessageEnum.NOTIFY_DELDEVICE.getName());
      jsonRequest.setParams(params);
      service.sendRequest("generalJsonTransport",JSON.toJSONString(jsonRequest));
    });
  }

  /**
   * @description vms服务通知添加dvr
   * @param service
   * @param deviceCode 设备号
   * @param params 参数
   */
  private void addDvr(HttpService service, String serverCode, String deviceCode, String params) {
    this.baseAddDevice(Cms2ServiceMessageEnum.ADD_DVR.getName(), service, serverCode, deviceCode, params, httpResult -> {
      // 接收dms返回Session
      int status = httpResult.getCode();
      String result = httpResult.getData();

      if (200 == status && StringUtils.isNotBlank(result)) {
        // 解析XML
        AddDeviceResponse response = (AddDeviceResponse) XmlToObjectConvert.getInstance().convert(result,
            AddDeviceResponse.class);

        if (null == response) {
          logger.info("cms/vms/pcps response timeout : " + deviceCode);
          return null;
        }
        return response.getSession();
      }
      return null;
    });
  }

  /**
   * @description pts服务通知添加itc
   * @param service
   * @param deviceCode 设备号
   * @param params 参数
   */
  private void addItc(HttpService service, String serverCode, String deviceCode, String params) {
    this.baseAddDevice("generalJsonTransport", service, serverCode, deviceCode,
        params, httpResult -> {

          String result = httpResult.getData();

          if (StringUtils.isNotBlank(result)) {
            // 解析Json
            GeneralJsonResponse<AddItcDeviceResponse> response = JSON.parseObject(result,
                new TypeReference<GeneralJsonResponse<AddItcDeviceResponse>>() {
                });

            if (null == response || null == response.getParams()) {
              return null;
            }
            return response.getParams().getSession();
          }
          logger.error("Itc service connected device response timeout : " + deviceCode);
          return null;
        });
  }

  /**
   * @description 基础 添加dvr,itc 服务逻辑封装
   * @param operation 服务动作
   * @param service
   * @param deviceCode 设备号
   * @param params 参数
   * @param function 返回Session值的Function
   */
  private void baseAddDevice(String operation, HttpService service, String serverCode, String deviceCode,
                             String params, Function<HttpResult, String> function) {
    int serviceType = service.getType();
    // The cache name follows the service's type, so devices of different service types on one
    // server are kept apart.
    String cacheName = this.getCacheNameByServiceType(serviceType);
    if (this.putDeviceSession(serverCode, deviceCode, NOTIFY_ADD, cacheName)) {
      Listener listener = object -> {
        // 判断返回是否超时
        if (!(object instanceof HttpResult)) {
          logger.info("service connected device response timeout : " + deviceCode);
          return;
        }
        // 获取返回Session
        String session = function.apply(((HttpResult) object));

        // 判断返回Session状态码
        if (StringUtils.isNotBlank(session) && !NOTIFY_CALLBACK.equals(session)) {
          this.putDeviceSession(serverCode, deviceCode, session, cacheName);
        } else {
          logger.error("service result error.");
        }
      };
      // 发送添加dvr请求
      service.sendRequest(operation, params, Collections.singletonList(listener));
    }else{
      // Logged when the device already holds a real session or a fresh placeholder; no request is
      // sent.
      logger.error(String.format("[Repeat notify] Device %s had been notified to %s or delete overtime, check first.", deviceCode, service.getServiceName()));
    }
  }

  /**
   * @description 根据设备Code删除dvr
   * @param service
   * @param deviceCode 设备Code
   */
  private void deleteDvr(HttpService service, String deviceCode) {
    this.deleteDvr(service, null, deviceCode);
  }

  /**
   * @description 根据设备Code删除dvr
   * @param service
   * @param serverCode
   * @param deviceCode 设备Code
   */
  private void deleteDvr(HttpService service, String serverCode, String deviceCode) {
    // The service's server code fills in only when none is given and the service exists.
    this.baseDeleteDevice(Cms2ServiceMessageEnum.DELETE_DVR.getName(), service, deviceCode,
        null == serverCode && null != service ? service.getServerCode() : serverCode);
  }

  /**
   * @description 根据设备Code删除itc
   * @param service
   * @param deviceInfo 设备info
   */
  private void deleteItc(HttpService service, DeviceInfo deviceInfo, String serverCode) {
    // Falls back to the device's original video server code, which is the key under which the PTS
    // session may have been cached.
    this.baseDeleteDevice(Cms2ServiceMessageEnum.PTS_FUNDEL_ITC_DEVICE.getName(), service, deviceInfo.getCode(),
        null == serverCode ? deviceInfo.getOriginalVideoServerCode() : serverCode);
  }

  /**
   * @description 基础删除服务逻辑封装
   * @param operation 动作
   * @param service
   * @param deviceCode
   */
  private void baseDeleteDevice(String operation, HttpService service, String deviceCode, String serverCode) {
    if (null == service) {
      logger.info("service is null when baseDeleteDevice, deviceCode=" + deviceCode);
      return;
    }
    String cacheName = this.getCacheNameByServiceType(service.getType());

    // 获取Session
    SessionTime sessionTime = this.getServiceDeviceMap(serverCode, cacheName).get(deviceCode);
    if (sessionTime != null){
      String session = sessionTime.getSession();
      if (NOTIFY_ADD.equals(session)) {
        logger.info("Init value for device, deviceCode=" + deviceCode);
        return;
      }
      // Flips status from true to false; a second concurrent delete finds false and stops here.
      if (!sessionTime.getStatus().compareAndSet(true, false)){
        logger.info("Device had already deleted, deviceCode=" + deviceCode);
        return;
      }

      Listener listener = object -> {
        // 判断返回是否超时
        if (!(object instanceof HttpResult)) {
          logger.info("service connected device response timeout : " + deviceCode);
          return;
        }
        if (removeDeviceSession(serverCode, deviceCode, cacheName, sessionTime)) {
          logger.info(
                  String.format("remove device %s from server %s, clean %s from cache %s", deviceCode, serverCode, session, cacheName));
        }else {
          logger.info(
                  String.format("not remove device %s from server %s, already exist new session %s in cache %s, old session %s", deviceCode, serverCode, this.getServiceDeviceMap(serverCode, cacheName).get(deviceCode), cacheName, session));
        }
      };
      logger.info(
              String.format("begin remove device %s from server %s, clean %s from cache %s", deviceCode, serverCode, session, cacheName));
      // The cached session is sent as the id form parameter of the delete.
      service.sendRequest(operation, "id=" + session, Collections.singletonList(listener));
    }
  }


  /**
   * @description 保存设备Session
   * @param deviceCode 设备ode
   * @param session Session
   */
  private boolean putDeviceSession(String serverCode, String deviceCode, String session, String cacheName) {
    Map<String, Map<String, SessionTime>> serverMap = deviceSessionCache.computeIfAbsent(serverCode, key -> new ConcurrentHashMap<>(16));
    Map<String, SessionTime> serviceDeviceMap = serverMap.computeIfAbsent(cacheName, key -> new ConcurrentHashMap<>(64));
    SessionTime preSessionTime = serviceDeviceMap.get(deviceCode);
    if (NOTIFY_ADD.equals(session)) {
      /*新增设备*/
      long currentTimeMillis = System.currentTimeMillis();
      if (preSessionTime == null) {
        // 5 * 1000L is five seconds in milliseconds, the window in which repeat adds are refused.
        SessionTime sessionTime = new SessionTime(session, currentTimeMillis + 5 * 1000L);
        /*只有添加成功才能继续notify*/
        return serviceDeviceMap.computeIfAbsent(deviceCode, key -> sessionTime) == sessionTime;
      }
      if (!preSessionTime.getStatus().get()) {
        /*如果前面是删除过的，那么一定是重新添加，可以覆盖*/
        serviceDeviceMap.put(deviceCode, new SessionTime(session, currentTimeMillis + 5 * 1000L));
        return true;
      }else if (currentTimeMillis > preSessionTime.getExpire() && NOTIFY_ADD.equals(preSessionTime.getSession())) {
        preSessionTime.setExpire(currentTimeMillis + 5 * 1000L);
        return true;
      }
      return false;
    }

    if (preSessionTime == null) {
      preSessionTime = new SessionTime(session, System.currentTimeMillis() + 5 * 1000L);
    } else {
      // Updates the existing object in place, keeping its status and expire.
      preSessionTime.setSession(session);
    }

    serviceDeviceMap.put(deviceCode, preSessionTime);
    logger.info(
            String.format("add device %s to server %s, put session %s to cache %s", deviceCode, serverCode, session, cacheName));
    return true;
  }

  /**
   * 移除serviceDeviceMap
   * @param serverCode
   * @param cacheName
   */
  public void clearDeviceSession(String serverCode, String cacheName){
    Map<String, SessionTime> serviceDeviceMap = this.getServiceDeviceMap(serverCode, cacheName);
    serviceDeviceMap.clear();
  }

  /**
   * @description 根据设备Code从缓存中删除session，清除设备
   * @param deviceCode
   */
  private boolean removeDeviceSession(String serverCode, String deviceCode, String cacheName, SessionTime sessionTime) {
    // Returns false when no map or entry exists. Otherwise it removes the entry only if it equals
    // sessionTime, which compares session text and current status, not object identity.
    Map<String, Map<String, SessionTime>> serverMap = deviceSessionCache.get(serverCode);
    if (serverMap == null) {
      return false;
    }
    Map<String, SessionTime> serviceDeviceMap = serverMap.get(cacheName);
    if (null == serviceDeviceMap || serviceDeviceMap.isEmpty() || !serviceDeviceMap.containsKey(deviceCode)) {
      return false;
    }
    /*防止并发删除导致，正常添加的删除， 重新添加后不能被移除*/
    return serviceDeviceMap.remove(deviceCode, sessionTime);
  }

  /**
   * @description 根据服务编码和cache名称获取服务设备Map
   * @param serverCode
   * @param cacheName
   * @return
   */
  private Map<String, SessionTime> getServiceDeviceMap(String serverCode, String cacheName) {
    if (StringUtil.isEmpty(serverCode)) {
      return new ConcurrentHashMap<>(0);
    }
    Map<String, Map<String, SessionTime>> serverMap = deviceSessionCache.get(serverCode);
    if (serverMap == null) {
      return new ConcurrentHashMap<>(0);
    }
    Map<String, SessionTime> serviceDeviceMap = serverMap.get(cacheName);
    if (serviceDeviceMap == null) {
      return new ConcurrentHashMap<>(0);
    }
    return serviceDeviceMap;
  }

  /**
   * Cache entry: session is "0" or the id returned by the service, expire is epoch milliseconds
   * used only while the session is "0", and status is true until a delete begins.
   */
  private class SessionTime {
    private String session;
    private long expire;
    private AtomicBoolean status;

    SessionTime(String session, long expire) {
      this.session = session;
      this.expire = expire;
      status = new AtomicBoolean(true);
    }

    public AtomicBoolean getStatus() {
      return status;
    }

    public void setSession(String session) {
      this.session = session;
    }

    public String getSession() {
      return session;
    }

    public void setExpire(long expire) {
      this.expire = expire;
    }

    public long getExpire() {
      return expire;
    }

    /**
     * Expire is ignored here; two entries with the same session and the same current status
     * compare equal, which drives the conditional remove in removeDeviceSession.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      SessionTime that = (SessionTime) o;
      return Objects.equals(session, that.session) && status.get() == that.status.get();
    }

    @Override
    public int hashCode() {
      // Built from the same two fields as equals, so it stays consistent with it.
      return Objects.hash(session, status.get());
    }

    @Override
    public String toString() {
      return session;
    }
  }

  /**
   * accept picks the handler for a device; add and delete run that handler's chain of per-service
   * notifications.
   */
  private interface ICommonDeviceNotify {

    boolean accept(DeviceInfo deviceInfo);

    void add(DeviceInfo deviceInfo);

    void delete(DeviceInfo deviceInfo);

  }

  /**
   * accept tests the device code, changeType sets the type that PTS should see, delete removes any
   * earlier PTS registration, and filter returns the matching encoder channels, or null when there
   * are none.
   */
  private interface ChannelCapability {

    boolean accept(DeviceInfo deviceInfo);

    void changeType(DeviceInfo deviceInfo);

    void delete(DeviceInfo deviceInfo);

    List<DeviceChannelInfo> filter(DeviceInfo deviceInfo);


  }

  private class EntranceFunctionsChannel implements ChannelCapability {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      if (null == deviceInfo) {
        logger.info("device is null when notify add to pts.");
        return false;
      }
      // Decided by device code, while filter below checks each channel.
      return DeviceInfoUtil.isEncoderEntranceFunctions(deviceInfo.getCode());
    }

    @Override
    public void changeType(DeviceInfo deviceInfo) {
      deviceInfo.setType(DeviceType.ENTRANCE_CAPTURE.getCode().toString());
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      baseNotifyDeleteToServer(ServiceType.PTS,deviceInfo);
    }

    @Override
    public List<DeviceChannelInfo> filter(DeviceInfo deviceInfo) {
      DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
      // A device without an encoder unit or channels yields null, which notifyAddToPTS treats as
      // nothing to add.
      List<DeviceChannelInfo> channels = null == unitInfo ? null : unitInfo.getChannels();
      if (!CollectionUtils.isEmpty(channels)) {
        return channels.stream().filter(channel -> DeviceInfoUtil.isEncoderEntranceFunctions(channel))
                .collect(Collectors.toList());
      }
      return null;
    }
  }

  private class ANPRFunctionsChannel implements ChannelCapability {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      if (null == deviceInfo) {
        logger.info("device is null when notify add to pts.");
        return false;
      }
      // Selected by device code; the selected channels get the capture type.
      return DeviceInfoUtil.isEncoderANPRFunctions(deviceInfo.getCode());
    }

    @Override
    public void changeType(DeviceInfo deviceInfo) {
      deviceInfo.setType(DeviceType.CAPTURE.getCode().toString());
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      baseNotifyDeleteToServer(ServiceType.PTS,deviceInfo);
    }

    @Override
    public List<DeviceChannelInfo> filter(DeviceInfo deviceInfo) {
      DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
      List<DeviceChannelInfo> channels = null == unitInfo ? null : unitInfo.getChannels();
      if (!CollectionUtils.isEmpty(channels)) {
        // Keeps only channels that the utility reports as having ANPR functions.
        return channels.stream().filter(channel -> DeviceInfoUtil.isEncoderANPRFunctions(channel))
                .collect(Collectors.toList());
      }
      return null;
    }
  }

  private class ParkSpaceDetector implements ChannelCapability {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      if (null == deviceInfo) {
        logger.error("device is null when notify add to pts.");
        return false;
      }
      // Selected by device code; the channels are then sent to PTS with the park space detector
      // type.
      return DeviceInfoUtil.isDetectionFunctions(deviceInfo.getCode());
    }

    @Override
    public void changeType(DeviceInfo deviceInfo) {
      deviceInfo.setType(DeviceType.PARK_SPACE_DETECTOR.getCode().toString());
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      baseNotifyDeleteToServer(ServiceType.PTS,deviceInfo);
    }

    @Override
    public List<DeviceChannelInfo> filter(DeviceInfo deviceInfo) {
      DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
      List<DeviceChannelInfo> channels = null == unitInfo ? null : unitInfo.getChannels();
      if (!CollectionUtils.isEmpty(channels)) {
        return channels.stream().filter(channel -> DeviceInfoUtil.isDetectionFunctions(channel))
            .collect(Collectors.toList());
      }
      return null;
    }
  }

  private class RadarDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      // Last in notifies, so it only gets radar devices that no earlier handler took; it uses DMS
      // alone.
      return DeviceInfoUtil.isRadarDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      notifyAddToDMS(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      notifyDeleteToDms(deviceInfo);
    }
  }

  private class DefaultDeviceNotify implements ICommonDeviceNotify {
    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      // Matches the whole encoder category family through isEncoderDevice, so it catches any
      // encoder not claimed by an earlier handler.
      return DeviceCategory.isEncoderDevice(deviceInfo.getCategory());
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // Every step does its own filtering, e.g. notifyAddToVMS returns for non-decoders and
      // notifyAddToPTS returns false for unsuited devices; the boolean result is dropped by the
      // Consumer.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToDMS;
      chain = chain.andThen(NotifyDevice.this::notifyAddToARS)
          .andThen(NotifyDevice.this::notifyAddToPCPS)
          .andThen(NotifyDevice.this::notifyAddToPTS)
          .andThen(NotifyDevice.this::notifyAddToVMS);
      // Because && binds tighter than ||, PVR, EEC, IVSS and EVS need the encoder category, while
      // DVR and NVR go to FNODE in any category this handler accepts.
      if (DeviceCategory.ENCODER_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() &&
          (DeviceType.PVR.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.EEC.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.IVSS.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.EVS.getCode().toString().equals(deviceInfo.getType()))
          || DeviceType.DVR.getCode().toString().equals(deviceInfo.getType())
          || DeviceType.NVR.getCode().toString().equals(deviceInfo.getType())) {
        // 满足条件的编码设备同步到FNODE
        chain = chain.andThen(NotifyDevice.this::notifyAddToFNODE);
      }
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      // Also clears MTS and SS, which have no add step in this chain.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToDms;

      chain = chain.andThen(NotifyDevice.this::notifyDeleteToPcps)
          .andThen(NotifyDevice.this::notifyDeleteToARS)
          .andThen(NotifyDevice.this::notifyDeleteToPts)
          .andThen(NotifyDevice.this::notifyDeleteToVms)
          .andThen(NotifyDevice.this::notifyDeleteToMTS)
          .andThen(NotifyDevice.this::notifyDeleteToSS);
      // Unlike the add condition, all six types here need the encoder category before FNODE is
      // told.
      if (DeviceCategory.ENCODER_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() &&
          (DeviceType.PVR.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.EEC.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.IVSS.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.EVS.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.DVR.getCode().toString().equals(deviceInfo.getType()) ||
              DeviceType.NVR.getCode().toString().equals(deviceInfo.getType()))) {
        // 满足条件的编码设备从FNODE删除
        chain = chain.andThen(NotifyDevice.this::notifyDeleteToFNODE);
      }
      chain.accept(deviceInfo);
    }

  }

  /**
   * Both steps use center services, so a decoder's server code is not used to find the service.
   */
  private class DecoderDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isDecoderDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      notifyAddToCenterDMS(deviceInfo);
      NotifyDevice.this.notifyAddToVMS(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      notifyDeleteToCenterDMS(deviceInfo);
      NotifyDevice.this.notifyDeleteToVms(deviceInfo);
    }
  }

  private class SimpleDMSDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      // Categories that isOnlyNotifyDMS marks are sent to DMS and nowhere else.
      return DeviceCategory.isOnlyNotifyDMS(deviceInfo.getCategory());
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToDMS;
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToDms;
      chain.accept(deviceInfo);
    }
  }

  private class AlarmHostDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isAlarmHostDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // Order: MCD alarm, then PES, then ARS. The shared ARS check inside notifyAddToARS still
      // decides whether ARS gets it.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToMcdAlarm;
      chain = chain.andThen(NotifyDevice.this::notifyAddToPES)
          .andThen(NotifyDevice.this::notifyAddToARS);
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToMcdAlarm;
      chain = chain.andThen(NotifyDevice.this::notifyDeleteToPes)
          .andThen(NotifyDevice.this::notifyDeleteToARS);
      chain.accept(deviceInfo);
    }
  }

  private class LedDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isLedDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // Builds and runs the chain in one expression; notifyAddToPES sends the LED protocol for LED
      // categories.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToMcdLed;
      chain.andThen(NotifyDevice.this::notifyAddToPES)
          .andThen(NotifyDevice.this::notifyAddToARS)
          .accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToMcdLed;

      chain = chain.andThen(NotifyDevice.this::notifyDeleteToPes)
          .andThen(NotifyDevice.this::notifyDeleteToARS);
      chain.accept(deviceInfo);
    }
  }

  private class VideoIntercomDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isVideoIntercomDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // ARS is always tried first; unit and fence VTOs then go to ACDG and other intercom devices
      // to DMS.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToARS;
      if (DeviceType.VTO_UNIT.getCode().toString().equals(deviceInfo.getType()) ||
          DeviceType.VTO_FENCE.getCode().toString().equals(deviceInfo.getType())) {
        // acdg
        chain = chain.andThen(NotifyDevice.this::notifyAddToACDG);
      } else {
        // dms ars
        chain = chain.andThen(NotifyDevice.this::notifyAddToDMS);
      }
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToARS;
      if (DeviceType.VTO_UNIT.getCode().toString().equals(deviceInfo.getType()) ||
          DeviceType.VTO_FENCE.getCode().toString().equals(deviceInfo.getType())) {
        // acdg
        chain = chain.andThen(NotifyDevice.this::notifyDeleteToACDG);
      } else {
        // dms ars
        chain = chain.andThen(NotifyDevice.this::notifyDeleteToDms);
      }
      // Intercom deletes always end with the switch center, which skips devices without a SIP id.
      chain.andThen(NotifyDevice.this::notifyDeleteToSwitchCenter)
          .accept(deviceInfo);
    }
  }

  private class LiftControlDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isLiftControlDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // Lift controllers go to ACDG only.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToACDG;
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToACDG;
      chain.accept(deviceInfo);
    }
  }

  private class AccessControlDeviceNotify implements ICommonDeviceNotify {
    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isAccessControlDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      // ACDG first, then ARS, which applies its own isArsDevice check.
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToACDG;
      chain = chain.andThen(NotifyDevice.this::notifyAddToARS);
      chain.accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToACDG;
      chain = chain.andThen(NotifyDevice.this::notifyDeleteToARS);
      // Only the two second-generation access VTO types named here are also removed from the
      // switch center.
      if (DeviceType.ACCESS_VTO_UNIT_2ND.getCode().toString().equals(deviceInfo.getType())
          || DeviceType.ACCESS_VTO_FENCH_2ND.getCode().toString().equals(deviceInfo.getType())) {
        chain = chain.andThen(NotifyDevice.this::notifyDeleteToSwitchCenter);
      }
      chain.accept(deviceInfo);
    }
  }

  @Deprecated
  private class PosDeviceNotify implements ICommonDeviceNotify {

    @Override
    public boolean accept(DeviceInfo deviceInfo) {
      return DeviceInfoUtil.isPosDevice(deviceInfo);
    }

    @Override
    public void add(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyAddToMcdPos;
      chain.andThen(NotifyDevice.this::notifyAddToPES).accept(deviceInfo);
    }

    @Override
    public void delete(DeviceInfo deviceInfo) {
      Consumer<DeviceInfo> chain = NotifyDevice.this::notifyDeleteToMcdPos;
      chain.andThen(NotifyDevice.this::notifyDeleteToPes).accept(deviceInfo);
    }
  }
}
