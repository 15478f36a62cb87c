/*
 * Registers a Spring MVC interceptor that runs before each mapped handler method. When the target
 * method carries @AuthCheck with onlySuperAdminUser set, isSuperAdmin resolves the caller's user
 * ID and asks RolePrivilegeMapper for that user's role IDs. If the super administrator code is
 * among them, the request continues. Otherwise a JSON No_Function_Right body is written and the
 * handler is skipped.
 */
package com.lanlavo.admin.config;

import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.enums.UserTypeEnum;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @AuthCheck(onlySuperAdminUser = true): only a user with the super administrator role may call the method; others
 * are answered No_Function_Right.
 */
@Configuration
public class AuthCheckWebConfig implements WebMvcConfigurer {

    /**
     * Shared by every request the interceptor sees; isSuperAdmin uses it to load the role IDs of
     * one user.
     */
    @Resource
    private RolePrivilegeMapper rolePrivilegeMapper;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
                    throws Exception {
                // Static resources and other handlers that are not controller methods carry no
                // annotation, so they pass without any role lookup.
                if (!(handler instanceof HandlerMethod)) {
                    return true;
                }
                AuthCheck authCheck = ((HandlerMethod) handler).getMethodAnnotation(AuthCheck.class);
                // Short-circuit order matters: a missing annotation or a false flag returns before
                // isSuperAdmin, so the database is queried only for protected methods.
                if (null == authCheck || !authCheck.onlySuperAdminUser() || isSuperAdmin(request)) {
                    return true;
                }
                response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                // Returning false after writing the body stops the chain, so the controller method
                // never runs for a denied caller.
                new ObjectMapper().writeValue(response.getOutputStream(), ResponseUtil.build(ReturnCode.No_Function_Right));
                return false;
            }
        });
    }

    /** Whether the user of the request ("userId" header, else its login token) has the super administrator role. */
    public boolean isSuperAdmin(HttpServletRequest request) {
        // The userId header takes precedence over the X-Subject-Token token; a non-numeric header
        // makes Long.valueOf throw NumberFormatException out of preHandle.
        String userId = request.getHeader(BaseController.USER_ID_HEADER);
        Long id = null;
        if (userId != null) {
            id = Long.valueOf(userId);
        } else {
            TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(request.getHeader("X-Subject-Token"));
            id = tokenInfo == null ? null : tokenInfo.getUserId();
        }
        // The mapper returns Long role IDs, so the enum code is widened to long before contains;
        // an int would box to Integer and equals would never match a Long.
        return id != null && rolePrivilegeMapper.getRoleIdsByUserId(id)
                .contains((long) UserTypeEnum.SUPER_ADMINISTARTOR.getCode());
    }
}
