package com.lanlavo.admin.biz.ss.service;

import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.request.ss.StartPlaybackRequestParam;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Playback of recordings through a storage server (SS): asks the SS for the URL to play.
 */
public interface SSPlaybackService {

    ResponseInfo startPlaybackByFile(StartPlaybackRequestParam requestParam, PlaybackXo xo, HttpService ss,
            HttpServletRequest request);

    ResponseInfo startPlaybackByTime(StartPlaybackRequestParam requestParam, PlaybackXo xo, HttpService ss,
            HttpServletRequest request);
}
