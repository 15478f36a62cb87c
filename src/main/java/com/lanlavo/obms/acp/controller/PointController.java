/*
 * Exposes two REST paths under /v1.1/acp/point that are guarded by a token and hand device point
 * work to PointService. Each handler first compares the X-Subject-Token header with
 * AtToken.AT_TOKEN. If they differ, it returns a Token_Invalid response without calling the
 * service. Otherwise it calls the service and returns the default success response.
 */
package com.lanlavo.obms.acp.controller;

import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.obms.acp.service.PointService;
import com.lanlavo.obms.acp.xo.DevicePointXO;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The point paths the admin part calls when an access-control or lift-control device is saved or deleted
 * (InterfaceInvokeUtil, token in the header): the device's points made from its channels, or removed.
 */
@RestController
@RequestMapping("/v1.1/acp/point")
public class PointController {

    @Resource
    private PointService pointService;

    @PostMapping("/generate")
    public ResponseInfo generatePoint(@RequestBody DevicePointXO devicePoint,
                                      @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        // The header is optional, so a missing token arrives here as null. Calling equals on the
        // constant means a null token does not throw and goes to the invalid branch.
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        // Success is built only after the service returns; an exception from the service is not
        // caught here.
        pointService.generatePointByChannels(devicePoint);
        return ResponseUtil.build();
    }

    @DeleteMapping("/device/delete/{deviceCode}")
    public ResponseInfo deletePointByDeviceCode(@PathVariable("deviceCode") String deviceCode,
                                                @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        // The device code comes straight from the path and is not checked here before it is passed
        // on.
        pointService.deletePointsByDeviceCode(deviceCode);
        return ResponseUtil.build();
    }
}
