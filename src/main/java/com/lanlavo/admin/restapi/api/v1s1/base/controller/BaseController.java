package com.lanlavo.admin.restapi.api.v1s1.base.controller;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.ReturnCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The common part of the v1.1 REST controllers: the user of the request (header "userId"), its locale, and the
 * replies built from a service call and the VO of its result.
 */
public abstract class BaseController {

    /** the header that names the logged-in user of a request */
    public static final String USER_ID_HEADER = "userId";

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    protected HttpServletRequest request;

    @Resource
    protected HttpServletResponse response;

    @Resource
    protected DeviceCacheService deviceCacheService;

    @Resource
    private UserMapper userMapper;

    /** The user named by the "userId" header, else the user of the login token. */
    protected Long getCurrentUserId() {
        String userId = request.getHeader(USER_ID_HEADER);
        if (userId == null) {
            TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
            return tokenInfo == null ? null : tokenInfo.getUserId();
        }
        return Long.valueOf(userId);
    }

    /** The login token of the request (header X-Subject-Token). */
    protected String getToken() {
        return request.getHeader("X-Subject-Token");
    }

    protected boolean isAdministratorUser() {
        Long userId = getCurrentUserId();
        return userId != null && userMapper.isAdministrator(userId);
    }

    protected Locale getLocale() {
        return request.getLocale();
    }

    /**
     * Calls the query with the parameter and answers its result as VOs (each item of a collection).
     */
    @SuppressWarnings("unchecked")
    protected <P, E, V> ResponseInfo success(P param, Function<P, ?> query, Function<E, V> toVo) {
        Object result = query.apply(param);
        if (result instanceof Collection) {
            List<V> vos = new ArrayList<>();
            for (Object item : (Collection<?>) result) {
                vos.add(toVo.apply((E) item));
            }
            return build(ReturnCode.Success, vos);
        }
        return build(ReturnCode.Success, result == null ? null : toVo.apply((E) result));
    }

    /**
     * Carries out the action with the parameter and answers success.
     */
    protected <P> ResponseInfo success(P param, Consumer<P> action) {
        action.accept(param);
        return build(ReturnCode.Success, null);
    }

    /**
     * Answers a page: its rows as VOs and the total count.
     */
    protected <P, E, V> ResponseInfo getPageResponse(P page, Function<P, PageBean<E>> query, Function<E, V> toVo) {
        PageBean<E> pageBean = query.apply(page);
        List<V> vos = new ArrayList<>();
        pageBean.getPageData().forEach(e -> vos.add(toVo.apply(e)));
        Map<String, Object> data = new HashMap<>();
        data.put("totalRows", pageBean.getTotalRows());
        data.put("currentPage", pageBean.getCurrentPage());
        data.put("pageSize", pageBean.getPageSize());
        data.put("pageData", vos);
        return build(ReturnCode.Success, data);
    }

    protected ResponseInfo build(ReturnCode returnCode, Object data) {
        return ResponseUtil.build(returnCode, data);
    }

    /** Answers with what the function makes of the parameter. */
    protected <P, R> ResponseInfo success(P param, Function<P, R> function) {
        return build(ReturnCode.Success, function.apply(param));
    }

    /** Answers with everything the query finds, as VOs, under "results". */
    protected <P, E, V> ResponseInfo getAllResponse(P param, Function<P, List<E>> query, Function<E, V> toVo) {
        List<V> vos = new ArrayList<>();
        query.apply(param).forEach(e -> vos.add(toVo.apply(e)));
        return ResponseUtil.buildList(vos);
    }

    @Resource
    protected com.lanlavo.admin.biz.property.service.ChannelPropertyService channelPropertyService;

    @Resource
    protected com.lanlavo.admin.biz.config.service.ConfigService configService;

    @Resource
    private javax.validation.Validator validator;

    /** Answers success (v1.0 reply). */
    protected com.lanlavo.admin.restapi.common.base.ResponseInfo success() {
        return ResponseUtil.build();
    }

    /** whether the current user may see the channel (the administrator sees all) */
    protected boolean checkChannelAuth(String channelId) {
        return isAdministratorUser() || com.lanlavo.admin.cache.business.UserDeviceCache.getInstance()
                .getUserChannelList(getCurrentUserId()).contains(channelId);
    }

    /** refuses the request when the current user may not see one of the nodes */
    protected void checkTreeNodeAuthFilter(List<String> nodeIds, com.lanlavo.admin.constants.TreeNodeTypeEnum type) {
        for (String nodeId : nodeIds) {
            if (!checkChannelAuth(nodeId)) {
                throw new com.lanlavo.admin.restapi.common.exception.BusinessException(
                        com.lanlavo.admin.restapi.common.constant.ReturnCode.User_No_Authorization);
            }
        }
    }

    /** checks the request body against the validation group */
    protected void validate(Object xo, Class<?> group) {
        if (!validator.validate(xo, group).isEmpty()) {
            throw new com.lanlavo.admin.restapi.common.exception.BusinessException(
                    com.lanlavo.admin.restapi.common.constant.ReturnCode.Param_Error);
        }
    }

    /** where exported files are fetched from: the scheme and host the client used */
    protected String getExportAddrPre() {
        return com.lanlavo.commons.util.NginxUtils.getUrlWithScheme(request);
    }

    /** the file name without its extension */
    protected String removeSuffix(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** the client's time zone (header X-Client-Timezone, e.g. +08:00), null when it sends none */
    protected com.lanlavo.admin.biz.config.bean.Timezone getClientTimeZoneFormHead() {
        String offset = request.getHeader("X-Client-Timezone");
        if (offset == null || !offset.matches("[+-]\\d{2}:\\d{2}")) {
            return null;
        }
        com.lanlavo.admin.biz.config.bean.Timezone timezone = new com.lanlavo.admin.biz.config.bean.Timezone();
        timezone.setTimezoneName("GMT" + offset);
        return timezone;
    }
}
