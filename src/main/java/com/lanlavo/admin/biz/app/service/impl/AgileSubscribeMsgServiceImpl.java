/*
 * Returns one user's subscription row for a message type straight from the agile app mapper.
 */
package com.lanlavo.admin.biz.app.service.impl;

import com.lanlavo.admin.biz.app.bean.AgileSubscribeMessage;
import com.lanlavo.admin.biz.app.mapper.AgileAppMapper;
import com.lanlavo.admin.biz.app.service.AgileSubscribeMsgService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The agile app users' subscriptions from adm_agile_subscribe_message.
 */
@Service
public class AgileSubscribeMsgServiceImpl implements AgileSubscribeMsgService {

    @Autowired
    private AgileAppMapper agileAppMapper;

    @Override
    public AgileSubscribeMessage getSubscribeStatus(Long userId, Integer msgType) {
        // Gives null when the mapper finds no row for the user and message type.
        return agileAppMapper.getSubscribeStatus(userId, msgType);
    }
}
