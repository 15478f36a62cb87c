package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.dms.FacePersonDetailRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.response.dms.FaceModelingInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The modelling query the face poller (FacePersonHandler.getFaceModelingInfo) sends: cms.findGroupDetailInfo goes
 * to the DMS of the device as generalJsonTransport, and its answer is read the way the poller reads it.
 */
class FaceModellingQueryTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void theDmsAnswersTheModellingStateOfThePersonsAsked() throws Exception {
        String code = "i6fm" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, server_code,"
                + " status) VALUES (?, ?, ?, 14, ?, 1)", code, code, DeviceCategory.ENCODER_DEVICE.getCategory(),
                HotDataConsts.CURRENT_VIDEO_CODE);
        DeviceInfo device = NotifyDeviceTest.device(code, DeviceCategory.ENCODER_DEVICE.getCategory(), "14");
        CacheManager.getInstance().getCache(CacheName.Devices.getName()).put(code, device);
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--model-fail", "8")) {
            HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
                    code);
            assertNotNull(dmsService);
            FacePersonDetailRequest req = new FacePersonDetailRequest();
            req.setDeviceCode(code);
            req.setDevRepositoryId("3");
            req.setPage(0);
            req.setPageSize(2);
            req.setUid(Arrays.asList("7", "8"));
            HttpResult httpResult = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_CMS_FINDGROUPDETAILINFO.getName(),
                    req, true, 10, null);
            assertNotNull(httpResult);

            JSONObject sent = JSON.parseObject(dms.awaitReceived("/generalJsonTransport", "findGroupDetailInfo", 10)
                    .getString("body"));
            assertEquals("cms.findGroupDetailInfo", sent.getString("method"));
            assertEquals(code, sent.getJSONObject("params").getString("deviceCode"));
            assertEquals("3", sent.getJSONObject("params").getString("devRepositoryId"));

            GeneralJsonResponse<FaceModelingInfo> response = JsonToObjectConvert.getInstance().convert(
                    httpResult.getData(), new TypeToken<GeneralJsonResponse<FaceModelingInfo>>() {
                    }.getType());
            assertTrue(response.getResult());
            FaceModelingInfo info = response.getParams();
            assertEquals(2, info.getPersons().size());
            assertEquals(Long.valueOf(7), info.getPersons().get(0).getDevPersonId());
            assertEquals(2, info.getPersons().get(0).getFeatureState());
            assertEquals(1, info.getPersons().get(1).getFeatureState());
            assertEquals(1, info.getPersons().get(1).getFeatureErrorCode());

            // without the device's library id the DMS refuses
            req.setDevRepositoryId(null);
            HttpResult refused = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_CMS_FINDGROUPDETAILINFO.getName(),
                    req, true, 10, null);
            GeneralJsonResponse<FaceModelingInfo> refusal = JsonToObjectConvert.getInstance().convert(
                    refused.getData(), new TypeToken<GeneralJsonResponse<FaceModelingInfo>>() {
                    }.getType());
            assertFalse(refusal.getResult());
            NotifyDeviceTest.awaitOffline(dms, ServiceType.DMS);
        } finally {
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", code);
            CacheManager.getInstance().getCache(CacheName.Devices.getName()).remove(code);
        }
    }
}
