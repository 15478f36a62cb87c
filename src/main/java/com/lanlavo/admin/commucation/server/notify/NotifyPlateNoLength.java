/*
 * Pushes a fixed plate-number length setting to the PTS service picked by server code. notifyAdd
 * finds that service in ServiceContainer and wraps a PlateNoLengthRequest (length 128, non-motor
 * display flag on) in a GeneralJsonRequest. It logs the JSON and posts it through the
 * generalJsonTransport endpoint, sending again until a call answers with code 200 or the attempts
 * run out.
 */
package com.lanlavo.admin.commucation.server.notify;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.request.pts.PlateNoLengthRequest;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.commons.enums.TrueFalse;
import com.google.common.reflect.TypeToken;

import org.apache.commons.lang3.math.NumberUtils;

public class NotifyPlateNoLength extends NotifyMessage<String> {

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     *车牌长度
     */
    private final static Integer PLATENO_LENGTH = 128;

    /**
     * 配置项是否显示非机动车
     */
    private final static int IS_SHOW_NONMOTOR_FLAG = TrueFalse.TRUE.getIntCode();


    @Override
    public void notifyAdd(String serverCode) {

        // A null lookup means no PTS is registered under this code, so the call only logs and
        // returns without sending anything.
        HttpService ptsService = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.PTS.getType(), serverCode);
        if (null == ptsService) {
            logger.info("pts is offline.");
            return;
        }

        JsonToObjectConvert jsonConvert = JsonToObjectConvert.getInstance();

        GeneralJsonRequest<PlateNoLengthRequest> jsonRequest = new GeneralJsonRequest<PlateNoLengthRequest>();
        
        // NumberUtils.toInt yields 0 when the generated id is not a parsable int, so the request
        // then carries id 0 instead of failing.
        jsonRequest.setId(NumberUtils.toInt(MessageUtil.generateId()));
        jsonRequest.setMethod(Cms2ServiceMessageEnum.PTS_SET_PLATENO_LENGTH.getName());
        jsonRequest.setParams(new PlateNoLengthRequest(PLATENO_LENGTH, IS_SHOW_NONMOTOR_FLAG));

        logger.debug("send request to pts, json=" + jsonConvert.convert(jsonRequest, new TypeToken<GeneralJsonRequest<PlateNoLengthRequest>>() {}.getType()));

        // retry up to 5 times until PTS answers with HTTP 200
        for (int i = 0; i < 5; i++) {
            // The same request, with the same id, is serialized again for each attempt.
            HttpResult result = ptsService.sendRequest("generalJsonTransport", jsonConvert.convert(jsonRequest, new TypeToken<GeneralJsonRequest<PlateNoLengthRequest>>() {}.getType()),true);
            logger.debug("issue plateNo length to PTS, and PTS's response is " + result);

            // A null result and any non-200 code both count as a failed attempt. After the last
            // one fails, the method ends with no error raised and nothing logged beyond the debug
            // lines.
            if (result!=null && 200 == result.getCode()) {
                break;
            }

        }
    }


    @Override
    public void notifyDelete(String serverCode) {

    }
}
