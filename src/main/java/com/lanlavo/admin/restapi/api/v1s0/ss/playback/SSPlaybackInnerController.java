/*
 * Two POST endpoints start a playback on an SS. They differ only in how they find the SS: the
 * by-file call looks it up by the server code taken from ssId, and the by-time call looks it up by
 * the device's code. Both then go through startPlayback, which returns SS_Not_Ready when no SS is
 * found. Otherwise it builds the request parameters from the body and the caller's token info,
 * passes them to the matching SSPlaybackService method, and logs the reply.
 */
package com.lanlavo.admin.restapi.api.v1s0.ss.playback;

import com.lanlavo.admin.biz.ss.service.SSPlaybackService;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.request.ss.StartPlaybackRequestParam;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.base.BaseController;
import com.lanlavo.admin.restapi.common.base.RequestInfo;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The server that holds the SS of a playback: SSPlaybackController hands it the checked request (its device
 * looked up), and this asks the SS (the one of the server named in ssId, or the device's) through
 * SSPlaybackService.
 */
@Controller
@RequestMapping("/v1.0/SS/Playback/inner")
public class SSPlaybackInnerController extends BaseController {

    @Autowired
    private SSPlaybackService ssPlaybackService;

    @RequestMapping(value = "/StartPlaybackByFile", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo startPlaybackByFile(@RequestBody RequestInfo<PlaybackXo> requestInfo) {
        PlaybackXo xo = requestInfo.getData();
        // ssId must contain '@'. The server code is the part after the first '@' and before any
        // next one, so "x@srv1" gives "srv1". Without '@' the array has a single element, and
        // index 1 throws ArrayIndexOutOfBoundsException.
        HttpService ss = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.SS.getType(),
                xo.getSsId().split("@")[1]);
        return startPlayback(xo, ss, true);
    }

    @RequestMapping(value = "/StartPlaybackByTime", method = RequestMethod.POST)
    @ResponseBody
    public ResponseInfo startPlaybackByTime(@RequestBody RequestInfo<PlaybackXo> requestInfo) {
        PlaybackXo xo = requestInfo.getData();
        // Needs deviceInfo to have been filled in the body; if it is null, getCode throws
        // NullPointerException before any SS lookup.
        HttpService ss = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.SS.getType(),
                xo.getDeviceInfo().getCode());
        return startPlayback(xo, ss, false);
    }

    /**
     * byFile only picks which service method runs. The null check, the parameter building and the
     * logging are shared by both endpoints.
     */
    private ResponseInfo startPlayback(PlaybackXo xo, HttpService ss, boolean byFile) {
        // No SS is registered for the code, so the reply is returned without calling the service.
        if (null == ss) {
            return ResponseUtil.build(ReturnCode.SS_Not_Ready);
        }
        // Token info comes from AuthManager using the request's login token. Building the
        // parameters needs the body fields as well as the caller's token.
        StartPlaybackRequestParam requestParam = StartPlaybackRequestParam.build(xo,
                AuthManager.getInstance().getTokenInfo(getToken()), 0);
        ResponseInfo responseInfo = byFile ? ssPlaybackService.startPlaybackByFile(requestParam, xo, ss, request)
                : ssPlaybackService.startPlaybackByTime(requestParam, xo, ss, request);
        // Logs the request URI with the reply, for both success and error replies from the
        // service.
        logger.info(String.format("%s: %s", request.getRequestURI(), responseInfo));
        return responseInfo;
    }
}
