package com.lanlavo.commons.api.base.controller;

import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;

/**
 * The v1.1 controller base with the plain success answer with the data given (without data: the parent's).
 */
public abstract class BaseController extends com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController {

    protected ResponseInfo success(Object data) {
        return build(ReturnCode.Success, data);
    }
}
