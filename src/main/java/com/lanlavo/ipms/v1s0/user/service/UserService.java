package com.lanlavo.ipms.v1s0.user.service;

import java.util.List;

/**
 * The users as the parking part reads them.
 */
public interface UserService {

    List<Long> getRoleIds(Long userId);

    List<String> getUserChannelCodes(List<Long> roleIds);
}
