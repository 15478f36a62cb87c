/*
 * Starts a playback of recordings on a storage server. Both public methods wrap the request
 * parameters in a JSON request whose method name selects playback by file or by time. The request
 * is sent to the server's generalJsonTransport endpoint, and the reply's Url and Token become a
 * PlaybackFileVo inside a ResponseInfo. A missing result or an HTTP code other than 200 gives
 * Communication_Error, and a reply whose result is not true, or that has no params, gives
 * Playback_Failed. The PlaybackXo and servlet request arguments are not used.
 */
package com.lanlavo.admin.biz.ss.service.impl;

import com.lanlavo.admin.biz.ss.service.SSPlaybackService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.request.ss.StartPlaybackRequestParam;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.restapi.api.v1s0.vo.PlaybackFileVo;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * Asks the SS (generalJsonTransport, Playback.startByFile / Playback.startByTime) for the URL and token of a
 * playback; the SS's Url and Token are the reply's data.
 */
@Service
public class SSPlaybackServiceImpl implements SSPlaybackService {

    /**
     * Method names sent in the JSON request body; each selects which kind of playback the storage
     * server starts.
     */
    static final String START_BY_FILE = "Playback.startByFile";

    static final String START_BY_TIME = "Playback.startByTime";

    private final EnhancedLogger logger = EnhancedLogger.getApiLogger();

    /** params of the SS's reply */
    static class PlaybackUrl {

        /**
         * Gson maps the reply's capitalised Url and Token keys onto these lowercase fields through
         * SerializedName.
         */
        @SerializedName("Url")
        private String url;

        @SerializedName("Token")
        private String token;
    }

    @Override
    public ResponseInfo startPlaybackByFile(StartPlaybackRequestParam requestParam, PlaybackXo xo, HttpService ss,
            HttpServletRequest request) {
        return startPlayback(START_BY_FILE, requestParam, ss);
    }

    @Override
    public ResponseInfo startPlaybackByTime(StartPlaybackRequestParam requestParam, PlaybackXo xo, HttpService ss,
            HttpServletRequest request) {
        return startPlayback(START_BY_TIME, requestParam, ss);
    }

    /**
     * Builds, sends and decodes one request; method is always one of the two constants above.
     */
    private ResponseInfo startPlayback(String method, StartPlaybackRequestParam requestParam, HttpService ss) {
        GeneralJsonRequest<StartPlaybackRequestParam> jsonRequest = new GeneralJsonRequest<StartPlaybackRequestParam>();
        // Each request carries a new sequence number from the server object as its id.
        jsonRequest.setId(Integer.valueOf(ss.createSequence()));
        jsonRequest.setMethod(method);
        jsonRequest.setParams(requestParam);
        // The body is serialised with GsonUtils.getAllFieldsGson(), while the reply below is read
        // with GsonUtils.getGson().
        HttpResult result = ss.sendRequest("generalJsonTransport", GsonUtils.getAllFieldsGson().toJson(jsonRequest), true);
        // The null check comes before getCode, so a send with no result is logged with the method
        // and server id and reported as a communication error instead of throwing.
        if (null == result || 200 != result.getCode()) {
            logger.error(String.format("%s to SS %s failed: %s", method, ss.getId(), result));
            return ResponseUtil.build(ReturnCode.Communication_Error);
        }
        GeneralJsonResponse<PlaybackUrl> reply = GsonUtils.getGson().fromJson(result.getData(),
                new TypeToken<GeneralJsonResponse<PlaybackUrl>>() {
                }.getType());
        // Boolean.TRUE.equals treats a null result the same as false, so either gives
        // Playback_Failed.
        if (!Boolean.TRUE.equals(reply.getResult()) || null == reply.getParams()) {
            return ResponseUtil.build(ReturnCode.Playback_Failed);
        }
        PlaybackFileVo vo = new PlaybackFileVo();
        vo.setUrl(reply.getParams().url);
        vo.setToken(reply.getParams().token);
        ResponseInfo responseInfo = ResponseUtil.build();
        responseInfo.setData(vo);
        return responseInfo;
    }
}
