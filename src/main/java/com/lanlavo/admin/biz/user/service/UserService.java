package com.lanlavo.admin.biz.user.service;

import java.util.List;

/**
 * The users as reached by a call number.
 */
public interface UserService {

    /** the user whose own (app) call number it is, null when none */
    Long getUserIdByCallNumber(String callNumber);

    /** the app users bound to the indoor stations (VTH) that answer the call number */
    List<Long> getAllAppUsersByCallNumber(String callNumber);
}
