package com.lanlavo.admin.domain.service;

import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;

/**
 * The connection to the platform of one cascaded domain (issue 8 brings in the kinds of platform). Here: the
 * playback calls and whether it is offline.
 */
public abstract class AbstractDomainService {

    public abstract boolean isOffline();

    /** asks the domain's platform to play the file; its reply (DhDomainResponseInfo of PlaybackFileVo) */
    public abstract Object startPlaybackByFile(PlaybackXo xo);

    /** asks the domain's platform to play the time span; its reply (DhDomainResponseInfo of PlaybackFileVo) */
    public abstract Object startPlaybackByTime(PlaybackXo xo);
}
