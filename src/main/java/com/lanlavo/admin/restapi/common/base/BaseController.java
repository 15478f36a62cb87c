package com.lanlavo.admin.restapi.common.base;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.constant.FunctionType;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.auth.TokenInfo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the v1.0 REST controllers: the request, its token and the user's function rights.
 */
public class BaseController {

    /** header holding the login token */
    public static final String TOKEN_HEADER = "X-Subject-Token";

    /** the system administrator, who has every right */
    private static final long ADMIN_USER_ID = 1L;

    protected EnhancedLogger logger = EnhancedLogger.getApiLogger();

    @Autowired
    protected HttpServletRequest request;

    @Autowired
    protected DeviceCacheService deviceCacheService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    protected String getToken() {
        return request.getHeader(TOKEN_HEADER);
    }

    /**
     * Checks that the token's user has the right of the function on the channel (or the device): null when he
     * has, else the reply to answer.
     */
    protected ResponseInfo functionAuth(FunctionType type, String channelId, String deviceCode) {
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        if (null == tokenInfo) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        if (ADMIN_USER_ID == tokenInfo.getUserId()) {
            return null;
        }
        String nodeCode = null != channelId ? channelId : deviceCode;
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_user_function_right WHERE user_id = ?"
                + " AND function_type = ? AND node_code = ?", Integer.class, tokenInfo.getUserId(), type.getCode(),
                nodeCode);
        return count > 0 ? null : ResponseUtil.build(ReturnCode.No_Function_Right);
    }

    /**
     * The request to hand to another server: the same token header and the body as JSON.
     */
    protected HttpEntity<?> buildRedirectHttpRequest(RequestInfo<?> requestInfo, HttpServletRequest request) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set(TOKEN_HEADER, request.getHeader(TOKEN_HEADER));
        return new HttpEntity<RequestInfo<?>>(requestInfo, headers);
    }
}
