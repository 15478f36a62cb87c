package com.lanlavo.admin.biz.grouptalk.service.impl;

import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;
import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupMapper;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Talk groups in MariaDB.
 */
@Service
public class TalkGroupServiceImpl implements TalkGroupService {

    @Resource
    private TalkGroupMapper talkGroupMapper;

    @Override
    public List<TalkGroupUser> findAllGroupUsers() {
        return talkGroupMapper.findAllGroupUsers();
    }

    @Override
    public void resetAllGroupStatus() {
        talkGroupMapper.resetAllGroupStatus();
    }
}
