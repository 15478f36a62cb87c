package com.lanlavo.obms.user.service;

import java.util.List;

/**
 * Platform users as access control sees them: their roles and the channels the roles grant.
 */
public interface UserService {

    List<Long> getRoleIds(Long userId);

    List<String> getUserChannelCodes(List<Long> roleIds);
}
