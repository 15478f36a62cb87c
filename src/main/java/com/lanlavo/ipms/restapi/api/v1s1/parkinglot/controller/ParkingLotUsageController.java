/*
 * Answers two GET paths under /v1.1/force-delete/parkinglot that report which parking lots use a
 * device. One returns the distinct lot names, and the other maps each lot name to the device's
 * channel ids it uses. Both reject a request whose X-Subject-Token header differs from
 * AtToken.AT_TOKEN with Token_Invalid before querying. Both build their answer from the same
 * mapper query, whose rows carry name and channelId.
 */
package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.controller;

import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The IPMS paths the admin part asks before a device or some of its channels go (InterfaceInvokeUtil, token in the
 * header): the names of the lots whose lanes, detectors or LEDs use the device; per lot, the device's channels it uses.
 */
@RestController
@RequestMapping("/v1.1/force-delete/parkinglot")
public class ParkingLotUsageController {

    @Resource
    private ParkPointRelChannelMapper parkPointRelChannelMapper;

    @GetMapping("/{deviceCode}")
    public ResponseInfo getParkingLotUsage(@PathVariable("deviceCode") String deviceCode,
                                           @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        // The constant is the receiver of equals, so a missing header arrives as null and fails
        // the check instead of throwing.
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        // Rows can repeat a lot name. distinct keeps the first occurrence of each, so names A, B,
        // A give [A, B].
        List<String> names = parkPointRelChannelMapper.getParkingLotUsageByDevice(deviceCode).stream()
                .map(row -> row.get("name")).distinct().collect(Collectors.toList());
        return ResponseUtil.build((Object) names);
    }

    @GetMapping("/map/{deviceCode}")
    public ResponseInfo getParkingLotChannels(@PathVariable("deviceCode") String deviceCode,
                                              @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        // LinkedHashMap keeps lots in the order the query first returns them.
        Map<String, List<String>> channels = new LinkedHashMap<>();
        for (Map<String, String> row : parkPointRelChannelMapper.getParkingLotUsageByDevice(deviceCode)) {
            // Rows without a channel id are skipped. A lot seen only in such rows appears in the
            // name list but not in this map.
            if (row.get("channelId") != null) {
                channels.computeIfAbsent(row.get("name"), name -> new ArrayList<>()).add(row.get("channelId"));
            }
        }
        return ResponseUtil.build((Object) channels);
    }
}
