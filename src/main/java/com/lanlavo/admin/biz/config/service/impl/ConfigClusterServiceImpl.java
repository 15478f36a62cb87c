/*
 * Forwards the method and its info string unchanged to the cluster producer and adds nothing of
 * its own.
 */
package com.lanlavo.admin.biz.config.service.impl;

import com.lanlavo.admin.biz.config.service.ConfigClusterService;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Sends the notice through the cluster producer (in-process).
 */
@Service
public class ConfigClusterServiceImpl implements ConfigClusterService {

    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    @Override
    public void notifyCluser(MessageMethodEnum method, String info) {
        // Any exception from sendMsg goes straight to the caller; none is caught here.
        clusterMessageProducer.sendMsg(method, info);
    }
}
