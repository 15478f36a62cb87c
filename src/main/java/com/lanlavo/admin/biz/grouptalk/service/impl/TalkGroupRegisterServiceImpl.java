/*
 * Passes the reset of group-talk registration status straight to its mapper.
 */
package com.lanlavo.admin.biz.grouptalk.service.impl;

import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupRegisterMapper;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupRegisterService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Group talk registrations in MariaDB.
 */
@Service
public class TalkGroupRegisterServiceImpl implements TalkGroupRegisterService {

    @Resource
    private TalkGroupRegisterMapper talkGroupRegisterMapper;

    @Override
    public void resetAllPocStatus() {
        // The mapper's count of updated rows is discarded.
        talkGroupRegisterMapper.resetAllPocStatus();
    }
}
