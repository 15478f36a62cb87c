package com.lanlavo.admin.restapi.api.v1s1.base.controller;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.api.v1s1.base.vo.BaseVo;
import com.lanlavo.admin.restapi.api.v1s1.common.vo.PageVo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.auth.TokenInfo;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the v1.1 REST controllers: the request, the caller's token, user and language.
 */
public class BaseController {

    protected final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Autowired
    protected HttpServletRequest request;

    @Autowired
    protected HttpServletResponse response;

    @Resource
    protected DeviceCacheService deviceCacheService;

    protected String getToken() {
        return request.getHeader("X-Subject-Token");
    }

    protected Locale getLocale() {
        return request.getLocale();
    }

    protected long getCurrentUserId() {
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        return tokenInfo.getUserId();
    }

    /** Answers with what the function makes of the query. */
    protected <Q, R> ResponseInfo success(Q query, Function<Q, R> function) {
        return ResponseUtil.build(function.apply(query));
    }

    /** Answers with the list the function finds for the query, each converted to its reply object. */
    protected <Q, T, V extends BaseVo<T, V>> ResponseInfo success(Q query, Function<Q, List<T>> function,
        Supplier<V> voSupplier) {
        List<V> vos = function.apply(query).stream().map(t -> voSupplier.get().convertObjToVO(t))
            .collect(Collectors.toList());
        return ResponseUtil.buildList(vos);
    }

    /** Answers with the page the function finds for the query, its rows converted to their reply objects. */
    protected <Q, T, V extends BaseVo<T, V>> ResponseInfo getPageResponse(Q query, Function<Q, PageVo<T>> function,
        Supplier<V> voSupplier) {
        PageVo<T> page = function.apply(query);
        PageVo<V> vo = new PageVo<>();
        vo.setPageData(page.getPageData().stream().map(t -> voSupplier.get().convertObjToVO(t)).collect(Collectors.toList()));
        vo.setTotalCount(page.getTotalCount());
        return ResponseUtil.build(vo);
    }

    /** Answers with everything the function finds for the query, converted to reply objects. */
    protected <Q, T, V extends BaseVo<T, V>> ResponseInfo getAllResponse(Q query, Function<Q, List<T>> function,
        Supplier<V> voSupplier) {
        return success(query, function, voSupplier);
    }
}
