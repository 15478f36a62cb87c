package com.lanlavo.admin.restapi.api.v1s1.base.controller;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.api.common.ResponseInfo;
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

/**
 * The common part of the v1.1 REST controllers: the user of the request (header "userId"), its locale, and the
 * replies built from a service call and the VO of its result.
 */
public abstract class BaseController {

    /** the header that names the logged-in user of a request */
    public static final String USER_ID_HEADER = "userId";

    @Resource
    private HttpServletRequest request;

    @Resource
    private UserMapper userMapper;

    protected Long getCurrentUserId() {
        String userId = request.getHeader(USER_ID_HEADER);
        return userId == null ? null : Long.valueOf(userId);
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
}
