package com.lanlavo.admin.domain.service;

import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.restapi.api.v1s0.xo.PlaybackXo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection to a cascaded domain's platform: offline when its address does not take a TCP connection. Playback
 * through the domain needs the kinds of platform of issue 8 and is refused here.
 */
public class CascadeDomainService extends AbstractDomainService {

    private final Domain domain;

    public CascadeDomainService(Domain domain) {
        this.domain = domain;
    }

    @Override
    public boolean isOffline() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(domain.getIp(), domain.getPort()), 3000);
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public Object startPlaybackByFile(PlaybackXo xo) {
        throw new UnsupportedOperationException("playback through domain " + domain.getName());
    }

    @Override
    public Object startPlaybackByTime(PlaybackXo xo) {
        throw new UnsupportedOperationException("playback through domain " + domain.getName());
    }
}
