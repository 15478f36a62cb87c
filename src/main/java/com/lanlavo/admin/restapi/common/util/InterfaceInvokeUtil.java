/*
 * A lazily created singleton that sends REST calls over HTTPS to endpoints on the same machine, at
 * the loopback address and the Tomcat HTTPS port, and for a few methods to another server whose
 * address is passed in or looked up. Each call builds a URL, puts the token header on the one
 * shared headers object, sends the request through one shared RestTemplate and reads a
 * ResponseInfo envelope. The envelope's data is turned into a typed bean through a fastjson round
 * trip. Command-style calls log and swallow RestClientException. Most usage-info queries let
 * failures propagate, or throw BusinessException when the code is not Success. The device-info
 * path either handles a request locally or forwards it to the server that runs the device.
 */
package com.lanlavo.admin.restapi.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.attendance.mapper.AttendanceLocationMapper;
import com.lanlavo.admin.biz.attendance.service.AttendanceSyncService;
import com.lanlavo.admin.biz.device.bean.GeneratePointXo;
import com.lanlavo.admin.biz.device.bean.ancient.DoorUsageInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUsageInfo;
import com.lanlavo.admin.biz.filetask.bean.DAMSGetPicture;
import com.lanlavo.admin.biz.personCard.mapper.PersonPublicPassMapper;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.subsystem.ExtractDeviceLogTask;
import com.lanlavo.admin.message.bean.subsystem.UpgradeDeviceTask;
import com.lanlavo.admin.message.cache.UpgradeDeviceTaskHandler;
import com.lanlavo.admin.message.eventnotify.handler.AttendanceSyncEventNotify;
import com.lanlavo.admin.restapi.api.v1s0.vo.PublicKeyVo;
import com.lanlavo.admin.restapi.api.v1s0.vo.vtalk.VTHPersonVO;
import com.lanlavo.admin.restapi.api.v1s0.xo.device.IntercomDelXo;
import com.lanlavo.admin.restapi.api.v1s0.xo.vtalk.SyncContactXO;
import com.lanlavo.admin.restapi.common.constant.MethodEnum;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.RestTemplateUtils;
import com.lanlavo.admin.util.SSLClient;
import com.lanlavo.admin.util.ServiceUtils;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.Constants;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.tlog.TraceRestTemplateInterceptor;
import com.lanlavo.commons.util.BeanMapUtils;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 同一个服务不同端口的http请求
 */
public class InterfaceInvokeUtil {

    /**
     * Obtained once per instance; every method logs through it, at info for successful calls and
     * at error for swallowed exceptions.
     */
    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();
    /**
     * Built once in the constructor and reused by every call, so its timeouts and interceptor
     * apply to all requests this class sends.
     */
    private RestTemplate restTemplate;
    /**
     * One header set shared by almost every method. The JSON content type is set once in the
     * constructor, and each call then sets X-Subject-Token on it before wrapping it in an
     * HttpEntity. getOMMSDeviceUsedInfo builds its own headers because an Accept-Language set here
     * would stay on the shared object and go out with every later request.
     */
    private HttpHeaders headers;
    /**
     * Read once at construction from GlobalParamUtil. A port change after the singleton exists is
     * not seen by any later URL this class builds.
     */
    private String port;
    private static final String urlPrefix = "https://127.0.0.1:";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to an instance whose constructor has not finished.
     */
    private volatile static InterfaceInvokeUtil interfaceUtil = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static InterfaceInvokeUtil getInstance() {
        if (null == interfaceUtil) {
            synchronized (InterfaceInvokeUtil.class) {
                if (null == interfaceUtil){
                    interfaceUtil = new InterfaceInvokeUtil();
                }
            }
        }
        return interfaceUtil;
    }

    /**
     * Private, so getInstance is the only way to get an instance. If SSLClient throws, the error
     * is only logged and construction goes on with a null client.
     */
    private InterfaceInvokeUtil() {
        SSLClient client = null;
        try {
            client = new SSLClient();
        } catch (Exception e) {
            logger.error(e);
        }
        // The cast treats SSLClient as an Apache HttpClient. The connect timeout is 2000 ms and
        // the read timeout 5000 ms, so a local endpoint that hangs makes a call fail with a
        // RestClientException after about seven seconds at most.
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory((HttpClient) client);
        requestFactory.setConnectTimeout(2000);
        requestFactory.setReadTimeout(5000);
        restTemplate = new RestTemplate(requestFactory);
        // Adds the trace interceptor to every request sent through this template, including calls
        // to remote servers.
        restTemplate.setInterceptors(Collections.singletonList(new TraceRestTemplateInterceptor()));
        headers = new HttpHeaders();
        // The shared headers start with this content type, so request bodies built from maps or
        // beans are sent as JSON.
        headers.setContentType(MediaType.parseMediaType("application/json;charset=utf-8"));
        port = GlobalParamUtil.getTomcatHttpsPort();
    }

    /**
     * Joins prefix, port and path into a builder. Callers then add query parameters or path
     * segments and call encode(), so values with spaces or non-ASCII characters are
     * percent-encoded. Methods that concatenate strings instead get no such encoding.
     */
    private UriComponentsBuilder localUriBuilder(String path) {
        return UriComponentsBuilder.fromHttpUrl(urlPrefix + port + path);
    }

    /**
     * 检测删除设备权限
     *
     * @param deviceCode 设备编号
     * @return 返回状态：true可删除，false不可删除
     */
    public boolean checkDeleteDeviceEnable(String deviceCode) {
        // The body is read straight into DeviceDelResponse, not into a ResponseInfo envelope, so
        // the service must return deleteEnable as a top-level field.
        URI url = localUriBuilder("/obms/api/v1.0/vtalk/device/" + MethodEnum.EXPRESS_DELETE_DEVICE.getMethod())
                .queryParam("deviceCode", deviceCode).build().encode().toUri();
        // Set on the shared headers before each call; every local endpoint here receives the same
        // constant token.
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        // A GET carries no body, so the entity holds only the headers.
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            ResponseEntity<DeviceDelResponse> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, DeviceDelResponse.class);
            // Logged only after exchange returns; a failed request goes straight to the catch
            // block.
            logger.info(String.format("check delete device enable state: deviceCode=%s", deviceCode));
            // Only RestClientException is caught. An unreachable service or an error status is
            // therefore reported as not deletable (false).
            DeviceDelResponse deviceDelResponse = responseEntity.getBody();
            return deviceDelResponse.isDeleteEnable();
        } catch (RestClientException e) {
            logger.error(String.format("check delete device enable state failed: errors=%s", e.getMessage()));
            return false;
        }
    }

    /**
     * 检测删除用户权限
     *
     * @param userId 用户ID
     * @return 返回状态：true可删除，false不可删除
     */
    public boolean checkDeleteUserEnable(Long userId) {
        // The URL is built by plain concatenation, so userId is neither encoded nor checked; a
        // null userId becomes the text "userId=null".
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/user/" +
                MethodEnum.EXPRESS_DELETE_USER.getMethod() + "?userId=" + userId;
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            ResponseEntity<UserDelResponse> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, UserDelResponse.class);
            logger.info(String.format("check delete user enable state: userId=%s", userId));
            UserDelResponse userDelResponse = responseEntity.getBody();
            // The boolean comes from the top level of the body; a missing field reads as false.
            return userDelResponse.isDeleteEnable();
        } catch (RestClientException e) {
            // Unlike the device check, this log line records the userId and not the exception
            // message.
            logger.error(String.format("check delete user enable state failed: userId=%s", userId));
            return false;
        }
    }

    /**
     * 添加对讲设备到微访平台的设备组
     *
     * @param deviceCode 设备编号
     */
    public void addIntercomDevToDeviceGroup(String deviceCode) {
        // Fire and forget: the response body is discarded. An HTTP error status makes the default
        // error handler throw a RestClientException, which is only logged, so the caller cannot
        // tell whether the device was added.
        URI url = localUriBuilder("/obms/api/v1.0/vtalk/device/" + MethodEnum.EXPRESS_ADD_DEV_TO_DEVICEGROUP.getMethod())
                .queryParam("deviceCode", deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            // ResponseInfo is given only so the body can be read; nothing uses the result.
            restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            logger.info(String.format("add intercom device to default device group: deviceCode=%s", deviceCode));
        } catch (RestClientException e) {
            logger.error(String.format("add intercom device to default device group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 修改微访平台的对讲设备
     *
     * @param deviceCode 设备编号
     */
    public void updateIntercomDevToDeviceGroup(String deviceCode) {
        // Same shape as addIntercomDevToDeviceGroup, using a different method name from
        // MethodEnum; errors are logged and not reported.
        URI url = localUriBuilder("/obms/api/v1.0/vtalk/device/" + MethodEnum.EXPRESS_UPDATE_DEV_TO_DEVICEGROUP.getMethod())
                .queryParam("deviceCode", deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            logger.info(String.format("update intercom device to default device group: deviceCode=%s", deviceCode));
        } catch (RestClientException e) {
            logger.error(String.format("update intercom device to default device group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 获取门禁设备信息
     *
     * @param deviceCode 设备编号
     * @return 设备详情，失败时为null
     */
    public Object getDoorDeviceVersionInfo(String deviceCode) {
        // Returns the envelope's data without checking its code, so a non-success reply can still
        // hand back its data field. The result is null when the call fails or the body is empty.
        URI url = localUriBuilder("/obms/api/v1.0/accessControl/door/doorDetail")
                .queryParam("deviceCode", deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        Object object = null;
        try {
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            // Both the entity and its body are checked before data is read, so object stays null
            // instead of throwing.
            if(!Objects.isNull(responseEntity)) {
                ResponseInfo body = responseEntity.getBody();
                if (!Objects.isNull(body)) {
                    object = body.getData();
                }
            }
            // JSONObject.toJSON turns the returned data into a JSON structure for the log; with a
            // null object the log shows null.
            logger.info(String.format("get door device  detail :%s", JSONObject.toJSON(object)));
        } catch (RestClientException e) {
            logger.error(String.format("get door device failed: errors=%s", e.getMessage()));
        }
        return object;
    }

    /**
     * 从微访平台的设备组删除对讲设备
     *
     * @param deviceCode 设备编号
     */
    public void deleteIntercomDevFromGroup(String deviceCode,Long deviceId, Integer deviceCategory, String deviceType) {
        // Four query parameters are added in order and encoded together, so a deviceType or
        // deviceCode that holds reserved characters reaches the service escaped.
        URI url = localUriBuilder("/obms/api/v1.0/vtalk/device/" + MethodEnum.EXPRESS_DELETE_DEV_FROM_GROUP.getMethod())
                .queryParam("deviceCode", deviceCode)
                .queryParam("deviceId", deviceId)
                .queryParam("deviceCategory", deviceCategory)
                .queryParam("deviceType", deviceType)
                .build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            // A DELETE with no body; all arguments travel in the query string.
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            logger.info(String.format("delete intercom device from group: deviceCode=%s", deviceCode));
        } catch (RestClientException e) {
            logger.error(String.format("delete intercom device from group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 批量从微访平台的设备组删除对讲设备
     *
     * @param deviceXos 需要删除的对讲设备
     */
    public void batchDeleteIntercomDevFromGroup(List<IntercomDelXo> deviceXos) {
        // The device list goes in a JSON body {"deviceXos": [...]} on a DELETE, not in the query
        // string as in the single-device variant.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/device/" +
                MethodEnum.EXPRESS_BATCH_DELETE_DEV_FROM_GROUP.getMethod();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceXos", deviceXos);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            // Logs the whole list through its toString, under the label deviceCode.
            logger.info(String.format("batch delete intercom device from group: deviceCode=%s", deviceXos.toString()));
        } catch (RestClientException e) {
            logger.error(String.format("batch delete intercom device from group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 获取公钥
     */
    public String getPublicKey() {
        // Catches every Exception, not just RestClientException, so a failed request, a
        // non-success code and a failed data conversion all end with null.
        String url = urlPrefix + port + "/obms/api/v1.0/security/getPublicKey";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        ResponseInfo responseInfo = null;
        try {
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            responseInfo = responseEntity.getBody();
            // A null body or any code other than Success returns null before the data is touched.
            if(responseInfo == null || responseInfo.getCode() != ReturnCode.Success.getCode()){
                return null;
            }
            // getData is an untyped Object. It is first written to a JSON string and then parsed
            // into PublicKeyVo, which binds whatever structure came back to the bean's properties.
            PublicKeyVo publicKeyVo = JSON.parseObject(JSON.toJSONString(responseInfo.getData()), PublicKeyVo.class);
            return publicKeyVo.getPublicKey();
        }catch (Exception e){
            logger.error(String.format("get rsa public key failed: errors=%s", e.getMessage()));
        }
        return null;
    }

    /**
     * 同步通讯录
     * @param syncContactXO
     */
    public void syncContact(SyncContactXO syncContactXO){
        // POSTs a JSON object with two keys, vtoDeviceCode and vthDeviceInfos, both taken from the
        // given XO.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/vtoContact";
        Map<String, Object> params = new HashMap<>();
        // syncContactXO is dereferenced before the try, so a null argument throws here instead of
        // being logged.
        params.put("vtoDeviceCode", syncContactXO.getVtoDeviceCode());
        params.put("vthDeviceInfos", syncContactXO.getVthDeviceInfos());
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);
        try {
            restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
            logger.info(String.format("syncContact : vtoDeviceCode=%s, vthDeviceInfos=%s", syncContactXO.getVtoDeviceCode(), syncContactXO.getVthDeviceInfos()));
        } catch (RestClientException e) {
            logger.error(String.format("syncContact: errors %s", e.getMessage()));
        }
    }

    /**
     * 查询关联的人员和同一个微访平台的vto的所有关联的人员(使用通讯录的方式)
     * @param vthDeviceCodes
     * @return
     */
    public VTHPersonVO getVTHPerson(String vthDeviceCodes){
        // The codes go as one query parameter, vthDeviceCodes, exactly as passed; a
        // comma-separated list stays a single value.
        URI url = localUriBuilder("/obms/api/v1.0/vtalk/device/person")
                .queryParam("vthDeviceCodes", vthDeviceCodes).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        // Preset to an empty bean, so a failed call or a non-success code still returns an object
        // and not null.
        VTHPersonVO vthPersonVO = new VTHPersonVO();
        try {
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            ResponseInfo responseInfo = responseEntity.getBody();
            if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
                Object data = responseInfo.getData();
                // The same JSON round trip used elsewhere; when the data itself is null this parse
                // gives null, which then replaces the empty default.
                vthPersonVO = JSON.parseObject(JSON.toJSONString(data), VTHPersonVO.class);
            }
            logger.info(String.format("getVTHPerson : vtoDeviceCodes=%s", vthDeviceCodes));
        } catch (RestClientException e) {
            logger.error(String.format("getVTHPerson: errors %s", e.getMessage()));
        }
        return vthPersonVO;
    }

    /**
     * 删除报警主机设备
     *
     * @param deviceCode 设备编号
     */
    public void deleteAlarmHost(String deviceCode) {
        // pathSegment adds deviceCode as one segment, and encode() escapes a slash inside it. For
        // example "A/1" becomes ".../alarm-host/delete/A%2F1" and not two segments.
        URI url = localUriBuilder("/obms/api/v1.1/alarm-host/delete").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            logger.info(String.format("delete alarm host device: deviceCode=%s", deviceCode));
        } catch (RestClientException e) {
            logger.error(String.format("delete alarm host device failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 创建用户时添加到默认的用户组
     * @param userId
     */
    public void addUserToManagerGroup(Long userId) {
        // userId is appended to the query string by concatenation, as in checkDeleteUserEnable.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/user/" +
                MethodEnum.EXPRESS_ADD_USER_TO_MANAGERGROUP.getMethod() + "?userId=" + userId;
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            logger.info(String.format("add user to default manager group: userId=%s", userId));
        } catch (RestClientException e) {
            logger.error(String.format("add user to default manager group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 从默认的用户组删除用户
     * @param userId
     */
    public void deleteUserFromManagerGroup(Long userId) {
        // The userId goes in the path. This method does not set X-Subject-Token itself; the
        // request carries whatever the shared headers already hold.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/user/" +
                MethodEnum.DELETE_USER_FROM_MANAGERGROUP.getMethod() + "/" + userId;
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            // RestTemplate.put sends a PUT and returns nothing, so any response body is ignored.
            restTemplate.put(url, request);
        } catch (RestClientException e) {
            // This log line uses the same message text as the add method.
            logger.error(String.format("add user to default manager group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * Sends a PUT whose JSON body has three keys, sipID, firstName and lastName; a name passed as
     * null is put into the map as null.
     */
    public void addVTHPerson(String sipID, String firstName, String lastName){
        String url = urlPrefix + port + "/obms/api/v1.0/accessControl/person/sip";
        Map<String, Object> params = new HashMap<>();
        params.put("sipID", sipID);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);
        try {
            restTemplate.exchange(url, HttpMethod.PUT, request, ResponseInfo.class);
            logger.info(String.format("add vth person : sipID=%s, firstName=%s, lastName=%s", sipID, firstName, lastName));
        } catch (RestClientException e) {
            logger.error(String.format("add vth person failed: errors %s", e.getMessage()));
        }
    }

    /**
     * A shortcut for callers that have only the SIP id; it passes null for both names.
     */
    public void addVTHPerson(String sipID){
        addVTHPerson(sipID, null, null);
    }

    /**
     * 恢复默认用户组
     */
    public void restoreDefaultManagerGroup(){
        // Triggered by a GET with no body; only failures are logged and nothing is returned.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/managerGroup/default";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error(String.format("restore default manager group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * 恢复默认设备组
     */
    public void restoreDefaultDeviceGroup(){
        // Same pattern as restoreDefaultManagerGroup, on the device group endpoint.
        String url = urlPrefix + port + "/obms/api/v1.0/vtalk/deviceGroup/default";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error(String.format("restore default device group failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * Collects what still refers to a door device: attendance locations and public passwords from
     * the database, running record-extraction, log-extraction and upgrade tasks from caches, then
     * rights from the local service. A blank code returns null. The HTTP call is not wrapped, so a
     * RestClientException reaches the caller, and a non-success code throws BusinessException.
     */
    public DoorUsageInfoBean getDoorUsageInfo(String deviceCode) {
        if(StringUtils.isBlank(deviceCode)) {
            return null;
        }

        // The mappers are looked up from the Spring context on each call, because this singleton
        // is built with new and gets no injection.
        AttendanceLocationMapper attendanceLocationMapper = SpringContextUtils.getBean(AttendanceLocationMapper.class);

        DoorUsageInfoBean doorUsageInfoBean = new DoorUsageInfoBean();
        List<String> ls = attendanceLocationMapper.getLocationNamesByDeviceCode(deviceCode);
        // A field is set only when the list has entries, so an empty result leaves it at whatever
        // DoorUsageInfoBean starts with.
        if (!CollectionUtils.isEmpty(ls)) {
            doorUsageInfoBean.setAttendanceLocations(ls);
        }

        PersonPublicPassMapper personPublicPassMapper = SpringContextUtils.getBean(PersonPublicPassMapper.class);
        List<String> publicPasswords = personPublicPassMapper.getUsingPublicPasswords(deviceCode);
        if (!CollectionUtils.isEmpty(publicPasswords)) {
            doorUsageInfoBean.setPublicPasswords(publicPasswords);
        }

        // 提取门禁记录
        Cache extractCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName());
        // The concurrent extraction cache is keyed by device code, so containKey tells whether
        // this device has a running record extraction. The bean stores the code itself as the
        // marker.
        if(extractCache.containKey(deviceCode)) {
            doorUsageInfoBean.setExtractRecord(deviceCode);
        }

        boolean extractDeviceLog = false;
        Cache redisCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_DEVICE_LOG_TASK.getName());
        if(redisCache != null) {
            // The log-extraction cache is read under a key equal to its own cache name, so it
            // holds a single task. The flag is set only when that task's deviceCode equals this
            // one.
            ExtractDeviceLogTask task = (ExtractDeviceLogTask) redisCache.get(CacheName.EXTRACT_DEVICE_LOG_TASK.getName());
            extractDeviceLog = (task != null && deviceCode.equals(task.getDeviceCode()));
        }

        if(extractDeviceLog) {
            doorUsageInfoBean.setExtractDeviceLog(deviceCode);
        }

        // The upgrade handler also exposes a single current task, matched on deviceCode the same
        // way.
        UpgradeDeviceTask upgradeDeviceTask = UpgradeDeviceTaskHandler.getCurrentTask();
        boolean upgradeDevice = (upgradeDeviceTask != null && deviceCode.equals(upgradeDeviceTask.getDeviceCode()));
        if(upgradeDevice) {
            doorUsageInfoBean.setDeviceUpgrade(deviceCode);
        }

        // The device code is its own encoded path segment under /deviceRights.
        URI url = localUriBuilder("/obms/api/v1.0/accessControl/deviceRights")
                .pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get door usage info: responseInfo=%s", responseInfo));
        // A null body or a non-success code goes to the else branch and throws.
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            // The data is bound to DoorUsageInfoResponse through a JSON string so the remote
            // fields can be copied with typed getters.
            DoorUsageInfoResponse doorUsageInfoResponse = JSON.parseObject(JSON.toJSONString(data), DoorUsageInfoResponse.class);
            // Ten fields are copied one by one. The local values set above, such as attendance
            // locations, public passwords and task markers, stay as they are because the response
            // class has no such fields.
            doorUsageInfoBean.setDoorGroupNames(doorUsageInfoResponse.getDoorGroupNames());
            doorUsageInfoBean.setPersonIds(doorUsageInfoResponse.getPersonIds());
            doorUsageInfoBean.setFirstCardChnIds(doorUsageInfoResponse.getFirstCardChnIds());
            doorUsageInfoBean.setMultiCardChnIds(doorUsageInfoResponse.getMultiCardChnIds());
            doorUsageInfoBean.setRemoteVerificationChnIds(doorUsageInfoResponse.getRemoteVerificationChnIds());
            doorUsageInfoBean.setAntiPassBackNames(doorUsageInfoResponse.getAntiPassBackNames());
            doorUsageInfoBean.setInterDoorLockNames(doorUsageInfoResponse.getInterDoorLockNames());
            doorUsageInfoBean.setExtractPerson(doorUsageInfoResponse.getExtractPerson());
            doorUsageInfoBean.setVisitorDefaultRight(doorUsageInfoResponse.getVisitorDefaultRight());
            doorUsageInfoBean.setPassageRules(doorUsageInfoResponse.getPassageRules());
            return doorUsageInfoBean;
        } else {
            throw new BusinessException("get door usage info fail.");
        }
    }

    /**
     * The lift-controller counterpart of getDoorUsageInfo, with no database or cache checks. A
     * blank code returns null, transport errors propagate, and a non-success code throws
     * BusinessException.
     */
    public LiftControllerUsageInfo getLiftControllerUsageInfo(String deviceCode) {
        if(StringUtils.isBlank(deviceCode)) {
            return null;
        }

        LiftControllerUsageInfo liftControllerUsageInfo = new LiftControllerUsageInfo();

        URI url = localUriBuilder("/obms/api/v1.0/liftControl/deviceRights")
                .pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get lift controller usage info by device: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            LiftControllerUsageInfoResponse liftControllerUsageInfoResponse = JSON.parseObject(JSON.toJSONString(data), LiftControllerUsageInfoResponse.class);
            // Four fields are copied: person ids, visitor default right, lift groups and passage
            // rules.
            liftControllerUsageInfo.setPersonIds(liftControllerUsageInfoResponse.getPersonIds());
            liftControllerUsageInfo.setVisitorDefaultRight(liftControllerUsageInfoResponse.getVisitorDefaultRight());
            liftControllerUsageInfo.setLiftGroups(liftControllerUsageInfoResponse.getLiftGroups());
            liftControllerUsageInfo.setPassageRules(liftControllerUsageInfoResponse.getPassageRules());
            return liftControllerUsageInfo;
        } else {
            throw new BusinessException("get liftControl usage info fail.");
        }
    }

    /**
     * Sends the channel ids as a JSON body {"channelIds": [...]}. There is no empty-list check
     * here, so an empty or null list still goes to the service.
     */
    public LiftControllerUsageInfo getLiftControllerUsageInfoByChannelId(List<String> channelIds) {
        String url = urlPrefix + port + "/obms/api/v1.0/liftControl/deviceRights/channel";

        LiftControllerUsageInfo liftControllerUsageInfo = new LiftControllerUsageInfo();

        Map<String, Object> params = new HashMap<>();
        params.put("channelIds", channelIds);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get lift controller usage info by channel: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            LiftControllerUsageInfoResponse liftControllerUsageInfoResponse = JSON.parseObject(JSON.toJSONString(data), LiftControllerUsageInfoResponse.class);
            liftControllerUsageInfo.setPersonIds(liftControllerUsageInfoResponse.getPersonIds());
            liftControllerUsageInfo.setVisitorDefaultRight(liftControllerUsageInfoResponse.getVisitorDefaultRight());
            liftControllerUsageInfo.setLiftGroups(liftControllerUsageInfoResponse.getLiftGroups());
            liftControllerUsageInfo.setPassageRules(liftControllerUsageInfoResponse.getPassageRules());
            return liftControllerUsageInfo;
        } else {
            throw new BusinessException("get lift controller usage info by channel.");
        }
    }

    /**
     * An empty or null channel list returns null before any database or HTTP work. The channel
     * lists go to both mappers and to the service. The per-device cache checks of getDoorUsageInfo
     * are not made here, because those caches are keyed by device code.
     */
    public DoorUsageInfoBean getAccessControlUsageInfoByChannelId(List<String> channelIds) {
        if(CollectionUtils.isEmpty(channelIds)) {
            return null;
        }

        DoorUsageInfoBean doorUsageInfoBean = new DoorUsageInfoBean();

        AttendanceLocationMapper attendanceLocationMapper = SpringContextUtils.getBean(AttendanceLocationMapper.class);
        List<String> ls = attendanceLocationMapper.getLocationNamesByChannelId(channelIds);
        if (!CollectionUtils.isEmpty(ls)) {
            doorUsageInfoBean.setAttendanceLocations(ls);
        }

        PersonPublicPassMapper personPublicPassMapper = SpringContextUtils.getBean(PersonPublicPassMapper.class);
        List<String> publicPasswords = personPublicPassMapper.getUsingPublicPasswordsByChannelId(channelIds);
        if (!CollectionUtils.isEmpty(publicPasswords)) {
            doorUsageInfoBean.setPublicPasswords(publicPasswords);
        }

        // The channel ids go in a POST body, which avoids a long query string.
        String url = urlPrefix + port + "/obms/api/v1.0/accessControl/channel/usage-info";

        Map<String, Object> params = new HashMap<>();
        params.put("channelIds", channelIds);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get Access controller usage info by channel: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            DoorUsageInfoResponse doorUsageInfoResponse = JSON.parseObject(JSON.toJSONString(data), DoorUsageInfoResponse.class);
            doorUsageInfoBean.setDoorGroupNames(doorUsageInfoResponse.getDoorGroupNames());
            doorUsageInfoBean.setPersonIds(doorUsageInfoResponse.getPersonIds());
            doorUsageInfoBean.setFirstCardChnIds(doorUsageInfoResponse.getFirstCardChnIds());
            doorUsageInfoBean.setMultiCardChnIds(doorUsageInfoResponse.getMultiCardChnIds());
            doorUsageInfoBean.setRemoteVerificationChnIds(doorUsageInfoResponse.getRemoteVerificationChnIds());
            doorUsageInfoBean.setAntiPassBackNames(doorUsageInfoResponse.getAntiPassBackNames());
            doorUsageInfoBean.setInterDoorLockNames(doorUsageInfoResponse.getInterDoorLockNames());
            doorUsageInfoBean.setExtractPerson(doorUsageInfoResponse.getExtractPerson());
            doorUsageInfoBean.setVisitorDefaultRight(doorUsageInfoResponse.getVisitorDefaultRight());
            doorUsageInfoBean.setPassageRules(doorUsageInfoResponse.getPassageRules());
            return doorUsageInfoBean;
        } else {
            throw new BusinessException("get Access controller usage info by channel.");
        }
    }

    /**
     * Logs the full URL before sending, then sends a DELETE; failures are only logged.
     */
    public void deleteLiftControlDevice(String deviceCode) {
        URI url = localUriBuilder("/obms/api/v1.0/liftControl/forceDelete").pathSegment(deviceCode).build().encode().toUri();
        logger.info("url : " + url);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("forceDelete liftControl failed, " + e.getMessage());
        }
    }

    /**
     * Runs the same task-cache checks as getDoorUsageInfo but skips the database queries, and
     * copies only extractPerson from the rights reply. The bean it returns reports only running
     * tasks and person extraction. It throws BusinessException on a non-success code.
     */
    public DoorUsageInfoBean getForceDoorUsageInfo(String deviceCode) {
        if(StringUtils.isBlank(deviceCode)) {
            return null;
        }

        DoorUsageInfoBean doorUsageInfoBean = new DoorUsageInfoBean();

        // 提取门禁记录
        Cache extractCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName());
        // As in getDoorUsageInfo, the code itself is stored as the marker of a running record
        // extraction.
        if(extractCache.containKey(deviceCode)) {
            doorUsageInfoBean.setExtractRecord(deviceCode);
        }

        boolean extractDeviceLog = false;
        Cache redisCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_DEVICE_LOG_TASK.getName());
        if(redisCache != null) {
            ExtractDeviceLogTask task = (ExtractDeviceLogTask) redisCache.get(CacheName.EXTRACT_DEVICE_LOG_TASK.getName());
            extractDeviceLog = (task != null && deviceCode.equals(task.getDeviceCode()));
        }

        if(extractDeviceLog) {
            doorUsageInfoBean.setExtractDeviceLog(deviceCode);
        }

        UpgradeDeviceTask upgradeDeviceTask = UpgradeDeviceTaskHandler.getCurrentTask();
        boolean upgradeDevice = (upgradeDeviceTask != null && deviceCode.equals(upgradeDeviceTask.getDeviceCode()));
        if(upgradeDevice) {
            doorUsageInfoBean.setDeviceUpgrade(deviceCode);
        }

        URI url = localUriBuilder("/obms/api/v1.0/accessControl/deviceRights")
                .pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get door usage info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            DoorUsageInfoResponse doorUsageInfoResponse = JSON.parseObject(JSON.toJSONString(data), DoorUsageInfoResponse.class);
            // Only this one remote field is kept; the rest of DoorUsageInfoResponse is dropped.
            doorUsageInfoBean.setExtractPerson(doorUsageInfoResponse.getExtractPerson());
            return doorUsageInfoBean;
        } else {
            throw new BusinessException("get door usage info fail.");
        }
    }

    /**
     * The body is read straight into AttendancePositionResponse, not a ResponseInfo envelope. On a
     * failed request the method returns an empty list.
     */
    public List<String> getAllAtPositionChnNames() {
        String url = urlPrefix + port + "/obms/api/v1.0/attendance/position/channel"+"/all";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        List<String> atPositionChns = new ArrayList<>();
        try {
            ResponseEntity<AttendancePositionResponse> responseEntity = restTemplate
                    .exchange(url, HttpMethod.GET, request, AttendancePositionResponse.class);
            AttendancePositionResponse atPositionResponse = responseEntity.getBody();
            if(null != atPositionResponse) {
                logger.info("get attendance position channels success, " + JSON.toJSONString(atPositionResponse));
                // addAll copies the ids into the list created above, so the caller gets a list it
                // can change.
                atPositionChns.addAll(atPositionResponse.getChannelIds());
            }
        } catch (RestClientException e) {
            logger.error("get attendance position channels failed, " + e.getMessage());
        }
        return atPositionChns;
    }

    /**
     * A POST with no body; the logger gets the exception itself, so the stack trace is kept.
     */
    public void regularClearOverDueVisitors() {
        String url = urlPrefix + port + "/obms/api/v1.0/visitors/visitor/overdue/clear/regular";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.POST, requestEntity, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("regularClearOverDueVisitors error!", e);
        }
    }

    /**
     * personId is one encoded path segment; a PUT with no body.
     */
    public void autoVisit(String personId) {
        URI url = localUriBuilder("/obms/api/v1.0/visitors/visitor/autoVisit").pathSegment(personId).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.PUT, requestEntity, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("autoVisit error! personId=" + personId, e);
        }
    }

    /**
     * Mirrors autoVisit, on the autoLeave endpoint.
     */
    public void autoLeave(String personId) {
        URI url = localUriBuilder("/obms/api/v1.0/visitors/visitor/autoLeave").pathSegment(personId).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.PUT, requestEntity, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("autoLeave error! personId=" + personId, e);
        }
    }

    /**
     * The remote DELETE runs first. Only if it returns without throwing does the attendance
     * service handle the deleted device, and then the current automatic sync rule is broadcast. If
     * the DELETE throws RestClientException, both attendance steps are skipped. Exceptions from
     * the attendance steps are not caught here.
     */
    public void deleteAccessControlDevice(String deviceCode) {
        URI url = localUriBuilder("/obms/api/v1.0/accessControl/forceDelete").pathSegment(deviceCode).build().encode().toUri();
        logger.info("url : " + url);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            // The service is looked up from the Spring context only when needed, after the delete
            // has succeeded.
            AttendanceSyncService attendanceSyncService = (AttendanceSyncService) SpringContextUtils.getBean(AttendanceSyncService.class);
            attendanceSyncService.processDeviceForceDelete(deviceCode);
            AttendanceSyncEventNotify.getInstance().notifyModifyAutoSyncAttendanceRule(attendanceSyncService.getAutomaticSynchronizeRule());
        } catch (RestClientException e) {
            logger.error("forceDelete accessControl failed, " + e.getMessage());
        }
    }

    /**
     * The XO is sent as the JSON body itself, not wrapped in a map, so the endpoint receives its
     * fields at the top level.
     */
    public void generatePoint(GeneratePointXo generatePointXo) {
        String url = urlPrefix + port + "/obms/api/v1.1/acp/point/generate";
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<GeneratePointXo> request = new HttpEntity<>(generatePointXo, headers);
        try {
            restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
            logger.info("generate access control points.");
        } catch (RestClientException e) {
            logger.error(String.format("generate access control points failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * A DELETE with the device code as a path segment; success and failure are both only logged.
     */
    public void deletePointByDeviceCode(String deviceCode) {
        URI url = localUriBuilder("/obms/api/v1.1/acp/point/device/delete").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            logger.info("delete device relate point, deviceCode: " + deviceCode);
        } catch (RestClientException e) {
            logger.error(String.format("delete device relate point failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * Same shape as deletePointByDeviceCode, on the authority review task endpoint.
     */
    public void deleteReviewTaskByDeviceCode(String deviceCode) {
        URI url = localUriBuilder("/obms/api/v1.1/acs/authority/review/task/device/delete").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            logger.info("delete device relate authority task, deviceCode: " + deviceCode);
        } catch (RestClientException e) {
            logger.error(String.format("delete device relate authority task failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * Same shape again, on the normalDelete endpoint for authority failure info.
     */
    public void deleteAuthorityFailureInfoWithDeviceCode(String deviceCode) {
        URI url = localUriBuilder("/obms/api/v1.0/accessControl/normalDelete").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
            logger.info("delete device authority failure info, deviceCode: " + deviceCode);
        } catch (RestClientException e) {
            logger.error(String.format("delete device authority failure info failed: errors=%s", e.getMessage()));
        }
    }

    /**
     * A DELETE on the force-delete parking lot path; getParkingLotUsageInfo sends a GET to the
     * same path.
     */
    public void deleteParkingLot(String deviceCode) {
        URI url = localUriBuilder("/ipms/api/v1.1/force-delete/parkinglot").pathSegment(deviceCode).build().encode().toUri();
        logger.info("url : " + url);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("forceDelete itc failed, " + e.getMessage());
        }
    }

    /**
     * A GET to the same path that deleteParkingLot deletes; the HTTP method alone tells query from
     * deletion. The data is cast without checking to List<String>. Transport errors propagate, and
     * a non-success code leaves the result null.
     */
    public List<String> getParkingLotUsageInfo(String deviceCode) {
        List<String> parkingLots = null;
        if(StringUtils.isBlank(deviceCode)) {
            return null;
        }
        URI url = localUriBuilder("/ipms/api/v1.1/force-delete/parkinglot").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get parkinglot usage info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            parkingLots = (List<String>) responseInfo.getData();
        }
        //如果车道都没有被停车场使用，则返回Null,
        //如果返回的list长度大于0，则返回使用停车场名称
        return parkingLots;
    }

    /**
     * configType and userId become encoded query parameters. The data is bound to
     * ParkingPermission, and a non-success code throws BusinessException.
     */
    public ParkingPermission getParkingLotPermissionInfo(String configType, Long userId) {
        URI url = localUriBuilder("/ipms/api/v1.1/parking-lot/permission/getAuthPark")
                .queryParam("configType", configType)
                .queryParam("userId", userId)
                .build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get parkingLot permission info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            Object data = responseInfo.getData();
            ParkingPermission parkingPermission = JSON.parseObject(JSON.toJSONString(data), ParkingPermission.class);
            return parkingPermission;
        } else {
            throw new BusinessException("get parkingLot permission fail!");
        }
    }

    /**
     * Returns the envelope's data as a raw Map with no conversion. The result is null for a blank
     * code or a non-success reply, and transport errors propagate.
     */
    public Map getDeviceUseChannelIds(String deviceCode) {
        Map map = null;
        if(StringUtils.isBlank(deviceCode)) {
            return null;
        }
        URI url = localUriBuilder("/ipms/api/v1.1/force-delete/parkinglot/map").pathSegment(deviceCode).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get deviceUseChannelIds usage info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            map = (Map) responseInfo.getData();
        }
        return map;
    }

    /**
     * 输出omms的通道使用情况
     *
     * @param channelIdList
     * @return
     */
    public ResponseInfo getOMMSChannelUsedInfo(List<String> channelIdList) {
        // The ids are joined with commas, so ["c1","c2"] becomes the single value "c1,c2". Query
        // encoding leaves the comma as is, giving channelIds=c1,c2. Only a relative path is built
        // here, because getOrDeleteRemoteHttp adds the prefix and port.
        if (CollectionUtils.isEmpty(channelIdList)) {
            return null;
        }
        String channelIds = StringUtils.join(channelIdList, ",");
        String url = UriComponentsBuilder.fromPath("/omms/api/v1.1/force-delete/channel")
                .queryParam("channelIds", channelIds).build().encode().toUriString();
        return getOrDeleteRemoteHttp(url, HttpMethod.GET);
    }

    /**
     * 获取omms设备使用情况
     *
     * @param deviceCode
     * @param locale
     * @return
     */
    public ResponseInfo getOMMSDeviceUsedInfo(String deviceCode, Locale locale) {
        // Uses its own header set, with the caller's locale as Accept-Language, so the service can
        // answer in that language without changing the shared headers. The whole body is returned
        // whatever its code; null on a failed request.
        if (StringUtil.isEmpty(deviceCode)) {
            return null;
        }
        URI url = localUriBuilder("/omms/api/v1.1/force-delete/device").pathSegment(deviceCode).build().encode().toUri();
        HttpHeaders customHeaders = new HttpHeaders();
        customHeaders.setContentType(MediaType.parseMediaType("application/json;charset=utf-8"));
        customHeaders.setAcceptLanguageAsLocales(Arrays.asList(locale));
        customHeaders.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, customHeaders);
        try {
            ResponseEntity<ResponseInfo> responseEntity = restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            ResponseInfo responseInfo = responseEntity.getBody();
            logger.info(String.format("%s info: responseInfo=%s", url, responseInfo));
            return responseInfo;
        } catch (RestClientException e) {
            logger.error("forceDelete itc failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * 删除OMMS设备
     *
     * @param deviceCode
     * @return
     */
    public ResponseInfo deleteOMMSDevice(String deviceCode) {
        // Builds an encoded relative path with the device code as one segment and hands it to
        // getOrDeleteRemoteHttp as a DELETE.
        if (StringUtil.isEmpty(deviceCode)) {
            return null;
        }
        String url = UriComponentsBuilder.fromPath("/omms/api/v1.1/force-delete/device")
                .pathSegment(deviceCode).build().encode().toUriString();
        return getOrDeleteRemoteHttp(url, HttpMethod.DELETE);
    }

    /**
     * An empty serverId returns null before any request.
     */
    public ResponseInfo deleteOMMSServer(String serverId, String deleteType) {
        if (StringUtil.isEmpty(serverId)) {
            return null;
        }
        // Any value other than the exact string "1", null included, becomes "2"; for example "3"
        // is sent as deleteType=2.
        deleteType = "1".equals(deleteType) ? "1" : "2";
        String url = UriComponentsBuilder.fromPath("/omms/api/v1.1/force-delete/server")
                .pathSegment(serverId)
                .queryParam("deleteType", deleteType)
                .build().encode().toUriString();
        return getOrDeleteRemoteHttp(url, HttpMethod.DELETE);
    }

    /**
     * Expects a path and query that are already encoded, because URI.create does no encoding and
     * rejects illegal characters. The whole body is returned whatever its code, and null only when
     * a RestClientException is caught.
     */
    private ResponseInfo getOrDeleteRemoteHttp(String url, HttpMethod method) {
        URI uri = URI.create(urlPrefix + port + url);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            ResponseEntity<ResponseInfo> responseEntity = restTemplate.exchange(uri, method, request, ResponseInfo.class);
            ResponseInfo responseInfo = responseEntity.getBody();
            logger.info(String.format("%s info: responseInfo=%s", uri, responseInfo));
            return responseInfo;
        } catch (RestClientException e) {
            logger.error("forceDelete itc failed, " + e.getMessage());
            return null;
        }
    }


    /**
     * An empty or null list returns a fresh empty map. The codes are sent as one comma-joined
     * query value. On success the map is replaced by the data, so the result can be null if the
     * data is null.
     */
    public Map getDeviceUsedByPark(List<String> deviceCodeList) {
        Map map = new HashMap();
        if(CollectionUtils.isEmpty(deviceCodeList)) {
            return map;
        }
        String deviceCodes = StringUtils.join(deviceCodeList, ",");
        URI url = localUriBuilder("/ipms/api/v1.1/force-delete/parkinglot/itc/device/use-info")
                .queryParam("deviceCodes", deviceCodes).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);

        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get getDeviceUsedByPark usage info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            map = (Map) responseInfo.getData();
        }
        return map;
    }

    /**
     * The channel counterpart of getDeviceUsedByPark, with the same empty-input and success
     * handling; transport errors propagate.
     */
    public Map getChannelUsedByPark(List<String> channelIdList) {
        Map map = new HashMap<>();
        if(CollectionUtils.isEmpty(channelIdList)) {
            return map;
        }
        String channelIds = StringUtils.join(channelIdList, ",");
        URI url = localUriBuilder("/ipms/api/v1.1/force-delete/parkinglot/itc/channel/use-info")
                .queryParam("channelIds", channelIds).build().encode().toUri();
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        ResponseEntity<ResponseInfo> responseEntity =
                restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
        ResponseInfo responseInfo = responseEntity.getBody();
        logger.info(String.format("get getChannelUsedByPark usage info: responseInfo=%s", responseInfo));
        if(responseInfo != null && responseInfo.getCode() == ReturnCode.Success.getCode()) {
            map = (Map) responseInfo.getData();
        }
        return map;
    }

    /**
     * The only method here that calls a server address given by the caller. serverAddress must
     * carry scheme, host and port, since it is parsed as a URI before "/brms/..." and the encoded
     * serial segment are added. Any Exception, including a bad address, gives null.
     */
    public ResponseInfo getDeviceInfoFromP2PServer(String serverAddress,String deviceSn) {
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(null, headers);
        try {
            URI url = UriComponentsBuilder.fromUriString(serverAddress + "/"+ "brms" + "/api/v1.1/device/p2p/device-info")
                    .pathSegment(deviceSn).build().encode().toUri();
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.GET, request, ResponseInfo.class);
            return responseEntity.getBody();
        }catch(Exception e) {
            logger.error("getDeviceInfoFromP2PServer faild",e);
            return null;
        }
    }




    /**
     * Shape of the top-level body returned by the attendance position endpoint;
     * getAllAtPositionChnNames binds it directly.
     */
    public static class AttendancePositionResponse {
        private List<String> channelIds;

        public List<String> getChannelIds() {
            return channelIds;
        }

        public void setChannelIds(List<String> channelIds) {
            this.channelIds = channelIds;
        }

        @Override
        public String toString() {
            return "AttendancePositionResponse{" +
                "channelIds=" + channelIds +
                '}';
        }
    }

    /**
     * A plain bean with a getter and a setter for each of its twelve fields; toString lists them
     * all.
     */
    public static class CallLogResponse {
        /**主键*/
        private String id;
        /**主叫号码*/
        private String callingParty;
        /**被叫号码*/
        private String calledParty;
        /**通话时间*/
        private Date callTime;
        /**通话时长*/
        private Integer talkTime;
        /**结束状态*/
        private Integer endState;
        /**通话图片*/
        private String picturePath;
        /**录像标识*/
        private String recordId;
        /**通话类型*/
        private Integer callType;
        /**位置地址*/
        private String address;
        /**通话时间(用于显示)*/
        private String formatCallTime;
        /**通话时长(用于显示)*/
        private String formatTalkTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCallingParty() {
            return callingParty;
        }

        public void setCallingParty(String callingParty) {
            this.callingParty = callingParty;
        }

        public String getCalledParty() {
            return calledParty;
        }

        public void setCalledParty(String calledParty) {
            this.calledParty = calledParty;
        }

        public Date getCallTime() {
            return callTime;
        }

        public void setCallTime(Date callTime) {
            this.callTime = callTime;
        }

        public Integer getTalkTime() {
            return talkTime;
        }

        public void setTalkTime(Integer talkTime) {
            this.talkTime = talkTime;
        }

        public Integer getEndState() {
            return endState;
        }

        public void setEndState(Integer endState) {
            this.endState = endState;
        }

        public String getPicturePath() {
            return picturePath;
        }

        public void setPicturePath(String picturePath) {
            this.picturePath = picturePath;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public Integer getCallType() {
            return callType;
        }

        public void setCallType(Integer callType) {
            this.callType = callType;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFormatCallTime() {
            return formatCallTime;
        }

        public void setFormatCallTime(String formatCallTime) {
            this.formatCallTime = formatCallTime;
        }

        public String getFormatTalkTime() {
            return formatTalkTime;
        }

        public void setFormatTalkTime(String formatTalkTime) {
            this.formatTalkTime = formatTalkTime;
        }

        @Override
        public String toString() {
            return "CallLogResponse [id=" + id + ", callingParty=" + callingParty + ", calledParty=" + calledParty
                    + ", callTime=" + callTime + ", talkTime=" + talkTime + ", endState=" + endState + ", picturePath="
                    + picturePath + ", recordId=" + recordId + ", callType=" + callType + ", address=" + address
                    + ", formatCallTime=" + formatCallTime + ", formatTalkTime=" + formatTalkTime + "]";
        }
    }

    /**
     * The annotation lets Jackson skip other fields of the reply. A reply without deleteEnable
     * leaves the primitive false, which reads as not deletable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeviceDelResponse {
        private boolean deleteEnable;

        public boolean isDeleteEnable() {
            return deleteEnable;
        }

        public void setDeleteEnable(boolean deleteEnable) {
            this.deleteEnable = deleteEnable;
        }
    }

    /**
     * Same contract as DeviceDelResponse, with a toString for logging.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserDelResponse {
        private boolean deleteEnable;

        public boolean isDeleteEnable() {
            return deleteEnable;
        }

        public void setDeleteEnable(boolean deleteEnable) {
            this.deleteEnable = deleteEnable;
        }

        @Override
        public String toString() {
            return "UserDelResponse [deleteEnable=" + deleteEnable + "]";
        }
    }

    /**
     * Target of the JSON round trip in the door and channel usage-info methods; its fields are
     * copied into DoorUsageInfoBean.
     */
    public static class DoorUsageInfoResponse {
        private List<String> doorGroupNames;
        private List<String> personIds;
        private String visitorDefaultRight;
        private List<String> firstCardChnIds;
        private List<String> multiCardChnIds;
        private List<String> remoteVerificationChnIds;
        private List<String> antiPassBackNames;
        private List<String> interDoorLockNames;
        private String extractPerson;
        private List<String> passageRules;

        public String getVisitorDefaultRight() {
            return visitorDefaultRight;
        }

        public void setVisitorDefaultRight(String visitorDefaultRight) {
            this.visitorDefaultRight = visitorDefaultRight;
        }

        public List<String> getDoorGroupNames() {
            return doorGroupNames;
        }

        public void setDoorGroupNames(List<String> doorGroupNames) {
            this.doorGroupNames = doorGroupNames;
        }

        public List<String> getPersonIds() {
            return personIds;
        }

        public void setPersonIds(List<String> personIds) {
            this.personIds = personIds;
        }

        public List<String> getFirstCardChnIds() {
            return firstCardChnIds;
        }

        public void setFirstCardChnIds(List<String> firstCardChnIds) {
            this.firstCardChnIds = firstCardChnIds;
        }

        public List<String> getMultiCardChnIds() {
            return multiCardChnIds;
        }

        public void setMultiCardChnIds(List<String> multiCardChnIds) {
            this.multiCardChnIds = multiCardChnIds;
        }

        public List<String> getRemoteVerificationChnIds() {
            return remoteVerificationChnIds;
        }

        public void setRemoteVerificationChnIds(List<String> remoteVerificationChnIds) {
            this.remoteVerificationChnIds = remoteVerificationChnIds;
        }

        public List<String> getAntiPassBackNames() {
            return antiPassBackNames;
        }

        public void setAntiPassBackNames(List<String> antiPassBackNames) {
            this.antiPassBackNames = antiPassBackNames;
        }

        public List<String> getInterDoorLockNames() {
            return interDoorLockNames;
        }

        public void setInterDoorLockNames(List<String> interDoorLockNames) {
            this.interDoorLockNames = interDoorLockNames;
        }

        public String getExtractPerson() {
            return extractPerson;
        }

        public void setExtractPerson(String extractPerson) {
            this.extractPerson = extractPerson;
        }

        public List<String> getPassageRules() {
            return passageRules;
        }

        public void setPassageRules(List<String> passageRules) {
            this.passageRules = passageRules;
        }

        /**
         * True when any of the seven lists has entries or extractPerson is not empty.
         * visitorDefaultRight and passageRules are ignored, so a reply with only passageRules
         * ["r1"] gives false.
         */
        public boolean isInUse() {
            return !CollectionUtils.isEmpty(doorGroupNames) || !CollectionUtils.isEmpty(personIds)
                    || !CollectionUtils.isEmpty(firstCardChnIds) || !CollectionUtils.isEmpty(multiCardChnIds)
                    || !CollectionUtils.isEmpty(remoteVerificationChnIds) || !CollectionUtils.isEmpty(antiPassBackNames)
                    || !CollectionUtils.isEmpty(interDoorLockNames) || !StringUtil.isEmpty(extractPerson);
        }
    }

    /**
     * Target of the round trip in both lift-controller usage methods; its four fields are copied
     * into LiftControllerUsageInfo.
     */
    public static class LiftControllerUsageInfoResponse {
        private List<String> personIds;
        private String visitorDefaultRight;
        private List<String> liftGroups;
        private List<String> passageRules;

        public List<String> getPersonIds() {
            return personIds;
        }

        public void setPersonIds(List<String> personIds) {
            this.personIds = personIds;
        }

        public String getVisitorDefaultRight() {
            return visitorDefaultRight;
        }

        public void setVisitorDefaultRight(String visitorDefaultRight) {
            this.visitorDefaultRight = visitorDefaultRight;
        }

        public List<String> getLiftGroups() {
            return liftGroups;
        }

        public void setLiftGroups(List<String> liftGroups) {
            this.liftGroups = liftGroups;
        }

        public List<String> getPassageRules() {
            return passageRules;
        }

        public void setPassageRules(List<String> passageRules) {
            this.passageRules = passageRules;
        }
    }

    /**
     * Bound from JSON in getParkingLotPermissionInfo. The fields are package-private and some
     * start with a capital letter, so binding goes through the public getter and setter pairs,
     * such as setAuthParkingLotIds.
     */
    public static class ParkingPermission{
        boolean haveAll;
        Set<Long> AuthParkingLotIds;
        Set<Long> unAuthParkingLotIds;
        Map<Long,Set<Long>> AuthParkingPositions;

        public boolean isHaveAll()
        {
            return haveAll;
        }

        public Set<Long> getAuthParkingLotIds()
        {
            return AuthParkingLotIds;
        }

        public Set<Long> getUnAuthParkingLotIds()
        {
            return unAuthParkingLotIds;
        }

        public Map<Long, Set<Long>> getAuthParkingPositions()
        {
            return AuthParkingPositions;
        }

        public void setHaveAll(boolean haveAll)
        {
            this.haveAll = haveAll;
        }

        public void setAuthParkingLotIds(Set<Long> authParkingLotIds)
        {
            AuthParkingLotIds = authParkingLotIds;
        }

        public void setUnAuthParkingLotIds(Set<Long> unAuthParkingLotIds)
        {
            this.unAuthParkingLotIds = unAuthParkingLotIds;
        }

        public void setAuthParkingPositions(Map<Long, Set<Long>> authParkingPositions)
        {
            AuthParkingPositions = authParkingPositions;
        }
    }
    /**
     * The SIP id is first turned into a room id by the admin GlobalParamUtil, not the commons one
     * imported at the top. It is then sent as a one-element list in the body {"sipIds": [...]} of
     * a DELETE.
     */
    public void deleteRoom(String sipId) {
        String url = urlPrefix + port + "/obms/api/v1.1/vtalk/config/room/remove/batch";
        logger.info("url : " + url);
        Map<String, Object> params = new HashMap<>();
        String roomSip = com.lanlavo.admin.util.GlobalParamUtil.getRoomId(sipId);
        List<String> sipIds = new ArrayList<>();
        sipIds.add(roomSip);
        params.put("sipIds",sipIds);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params, headers);
        try {
            restTemplate.exchange(url, HttpMethod.DELETE, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("delete room failed, " + e.getMessage());
        }
    }

    /**
     * An empty personId returns without a request. The body is an empty map and not null, so an
     * empty JSON object is sent with the POST.
     */
    public void setHouseHolder(String personId){
        if(StringUtils.isEmpty(personId)){
            return;
        }
        URI url = localUriBuilder("/obms/api/v1.1/acs/person/setHouseHolder").pathSegment(personId).build().encode().toUri();
        logger.info("url : " + url);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(new HashMap<>(), headers);
        try {
            restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
        } catch (RestClientException e) {
            logger.error("set house holder failed, " + e.getMessage());
        }
    }

    /**
     * 通过snmp,p2p等方式获取设备信息
     * @param videoServerCode
     * @param urlBundleKey
     * @param urlSuffix
     * @param params
     * @return
     */
    public String getDeviceInfoFromSoso(String videoServerCode,String urlBundleKey,String urlSuffix,boolean hasTimeout,Object ... params){
        // The varargs only fill the placeholders of the bundle pattern. The built suffix is then
        // passed on with isRestTemplate false and no body params.
        String sosoUrlSuffix = handleBundleKeyParam(urlBundleKey,urlSuffix,params);
        return getDeviceInfoFromSoso(videoServerCode,sosoUrlSuffix,false,hasTimeout,null);
    }

    /**
     * A blank server code falls back to "video#local". The running server code is looked up; if it
     * is blank, SERVER_OFF_LINE is thrown. If it equals the current video code the request is
     * handled locally, otherwise it is forwarded to that server's soso handle endpoint.
     */
    public String getDeviceInfoFromSoso(String videoServerCode,String urlSuffix,boolean isRestTemplate,boolean hasTimeout,Object params){
        if(StringUtils.isBlank(videoServerCode)){
            videoServerCode= "video#local";
        }
        ServerService serverService = SpringContextUtils.getBean(ServerService.class);
        String runningServerCode = serverService.getRunningServerCodeByServerCode(videoServerCode);
        logger.info("get runingServerCode:"+runningServerCode);

        if (StringUtils.isBlank(runningServerCode)) {
            // The message and its argument are built from runningServerCode, which is blank at
            // this point.
            throw new BusinessException(ReturnCode.SERVER_OFF_LINE.getCodeStr(),
                    String.format(ReturnCode.SERVER_OFF_LINE.getDesc(),runningServerCode), ReturnCode.SERVER_OFF_LINE.getDesc(),new String[]{runningServerCode});
        }
        //如果是同一个server
        if (HotDataConsts.CURRENT_VIDEO_CODE.equals(runningServerCode)) {
            logger.info("soso url suffix: " + urlSuffix);
            if (isRestTemplate) {
                // ServiceUtils turns the suffix into a full URL. With hasTimeout, 10000 and 60000
                // are passed as timeouts; otherwise RestTemplateUtils uses its own.
                String httpUrl = ServiceUtils.getUrlTemplate(urlSuffix);
                if (hasTimeout) {
                    return RestTemplateUtils.post(httpUrl, Constants.AT_TOKEN, params, 10000, 60000, String.class);
                } else {
                    return RestTemplateUtils.post(httpUrl, Constants.AT_TOKEN, params, String.class);
                }
            } else {
                // When isRestTemplate is false, the work goes to ServiceUtils with the suffix and
                // the timeout flag, and params are not used.
                return ServiceUtils.getMessageWithUrlSuffix(urlSuffix, hasTimeout);
            }
        }

        // 非同一个server
        String serverAddress = serverService.getServerIpAndTomcatPortByServerCode(runningServerCode);
        String url = serverAddress + "/"+ "brms" + "/api/v1.1/device/soso/handle";
        // Sized for the four entries below, which carry everything the local branch would have
        // used.
        Map<String, Object> bodyParams = new HashMap<>(4);
        bodyParams.put("urlSuffix", urlSuffix);
        bodyParams.put("isTimeout", hasTimeout);
        bodyParams.put("params", params);
        bodyParams.put("isRestTemplate", isRestTemplate);

        return getRedirectInfo(bodyParams,url);
    }

    /**
     * POSTs the body and returns the envelope's data cast to String. A non-success code throws
     * BusinessException inside the try, where the catch (Exception) itself takes it, so every
     * failure ends as a logged error and null.
     */
    private String getRedirectInfo(Map<String, Object> bodyParams,String url){
        if(logger.isDebugAble()){
            logger.debug("get information from inner server: "+url);
        }
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(bodyParams, headers);
        try {
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
            if (responseEntity.getBody() == null || responseEntity.getBody().getCode() != ReturnCode.Success.getCode()) {
                throw new BusinessException("get information failed from inner server.");
            }
           return (String) responseEntity.getBody().getData();
        }catch(Exception e){
            logger.error("get information from inner service is failed.",e);
        }

        return null;
    }
    /**
     * Resolves the server's address from its code, converts the DAMSGetPicture bean into a map for
     * the JSON body and POSTs it. Errors are handled as in getRedirectInfo: logged, then null.
     */
    public String getRedirectPicture(String runningServerCode,DAMSGetPicture damsGetPicture){
        ServerService serverService = SpringContextUtils.getBean(ServerService.class);
        String serverAddress = serverService.getServerIpAndTomcatPortByServerCode(runningServerCode);
        String url = serverAddress + "/"+ "brms" + "/api/v1.1/common/request/inner/picture";
        // The check is on debug level, but the line is written at info.
        if(logger.isDebugAble()){
            logger.info("getRedirectPicture url:"+url);
        }
        Map<String, Object> bodyParams = BeanMapUtils.beanToMap(damsGetPicture);
        headers.set("X-Subject-Token", Constants.AT_TOKEN);
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(bodyParams, headers);
        try {
            ResponseEntity<ResponseInfo> responseEntity =
                    restTemplate.exchange(url, HttpMethod.POST, request, ResponseInfo.class);
            if (responseEntity.getBody() == null || responseEntity.getBody().getCode() != ReturnCode.Success.getCode()) {
                throw new BusinessException("get picture from dams service is failed.");
            }
            return (String) responseEntity.getBody().getData();
        }catch(Exception e){
            logger.error("get picture from dams service is failed.",e);
        }

        return null;
    }

    /**
     * ConfigReader.getString gives a MessageFormat pattern whose {0}, {1} and so on are filled
     * from params. For example "/dev/{0}/info" with "D1" gives "/dev/D1/info", and a suffix "?a=1"
     * makes it "/dev/D1/info?a=1". Numbers get locale grouping, so an Integer 12345 becomes
     * "12,345" in the default locale, and single quotes in the pattern act as escapes.
     */
    public String handleBundleKeyParam(String bundleKey, String keySuffix, Object... params) {
        String keyStr = MessageFormat.format(ConfigReader.getString(bundleKey), params);

        // A null, empty or whitespace-only suffix is skipped, so the formatted pattern is returned
        // unchanged.
        if (org.springframework.util.StringUtils.hasText(keySuffix)) {
            keyStr = keyStr + keySuffix;
        }
        return keyStr;
    }
}
