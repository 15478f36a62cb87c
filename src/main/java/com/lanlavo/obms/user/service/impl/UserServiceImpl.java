package com.lanlavo.obms.user.service.impl;

import com.lanlavo.obms.user.dao.ObmsUserDao;
import com.lanlavo.obms.user.service.UserService;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;

/**
 * Platform users as access control sees them, read from the platform's roles; bean obmsUserService (admin has a
 * UserServiceImpl too).
 */
@Service("obmsUserService")
public class UserServiceImpl implements UserService {

    @Resource
    private ObmsUserDao obmsUserDao;

    @Override
    public List<Long> getRoleIds(Long userId) {
        return obmsUserDao.getRoleIds(userId);
    }

    @Override
    public List<String> getUserChannelCodes(List<Long> roleIds) {
        if (CollectionUtils.isEmpty(roleIds)) {
            return new ArrayList<>();
        }
        return obmsUserDao.getChannelCodesByRoleIds(roleIds);
    }
}
