package com.lanlavo.admin.commucation.server.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.face.FaceFeatureTaskMonitor;
import com.lanlavo.admin.biz.face.service.FaceFeatureService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * The DMS's answer to a face search by picture (getFeatureAbstract, isDelTaskAfterNotify: one notice per device
 * task): POST /DMS/notifyFeatureAbstract, {"method": "dms.notifyFeatureAbstract", "params": {DevID, nTaskId, picId
 * (the search's session), matches: [{code, deviceCode, channelSeq, captureTime (s), similarity, personId,
 * faceImageUrl, pictureUrl, sex, age, mask}]}}, handed to the search's task.
 */
@ServiceName(value = "/DMS")
public class DMSFaceFeatureController {

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    @MethodName(value = "/notifyFeatureAbstract")
    public Object notifyFeatureAbstract(String body) {
        JSONObject params = JSON.parseObject(body).getJSONObject("params");
        if (params == null) {
            logger.error("feature abstract notice without params: " + body);
            return null;
        }
        SpringContextUtils.getBean(FaceFeatureTaskMonitor.class).addAnswer(params.getString("picId"),
                params.getString("DevID"), SpringContextUtils.getBean(FaceFeatureService.class).isSearchFromPlat(),
                params.getJSONArray("matches"));
        return null;
    }
}
