/*
 * Serves the admin part's usage queries and a force-delete cleanup for an access-control device.
 * Each endpoint first compares the X-Subject-Token header with AtToken.AT_TOKEN and answers
 * Token_Invalid when it is missing or different. The two door endpoints share doorUsage and the
 * two lift endpoints share liftUsage; each is called with either a device code or a channel id
 * list, the other left null. The door form adds first-card and multi-card channels, narrowed by
 * channels(). forceDelete runs four cleanup calls in a fixed order and answers with a plain
 * response once all of them return.
 */
package com.lanlavo.obms.restapi.api.v1s0.deviceusage;

import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil.DoorUsageInfoResponse;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil.LiftControllerUsageInfoResponse;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.obms.accesscontrol.dao.FirstCardDao;
import com.lanlavo.obms.accesscontrol.dao.MultiCardDao;
import com.lanlavo.obms.accesscontrol.domain.DoorChannelSetting;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordService;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.service.AdvancedPassageRuleService;
import com.lanlavo.obms.person.dao.PersonDoorRightDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.visitor.service.VisitorService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The OBMS paths the admin part asks before a device or some of its channels go (InterfaceInvokeUtil, token in the
 * header): what uses the doors or lift channels - the passage rules on their points, the persons holding rights on
 * them, the first-card and multi-card settings. The data in the reader's shapes (DoorUsageInfoResponse,
 * LiftControllerUsageInfoResponse); door groups, remote verification, anti-passback, inter-door lock, visitor and lift
 * group fields stay empty. After an access-control device is deleted by force: its advanced rules, visitors' default
 * rights, authority tasks and super-password records go.
 */
@RestController
@RequestMapping("/v1.0")
public class DeviceUsageController {

    /**
     * Supplies the passage-rule names for both door and lift usage.
     */
    @Resource
    private PassageRuleMapper passageRuleMapper;

    /**
     * Supplies the ids of persons holding rights on the channels, for doors and lifts alike.
     */
    @Resource
    private PersonDoorRightDao personDoorRightDao;

    /**
     * Read per device; the results are narrowed to the requested channels in memory by channels().
     */
    @Resource
    private FirstCardDao firstCardDao;

    @Resource
    private MultiCardDao multiCardDao;

    @Resource
    private AdvancedPassageRuleService advancedPassageRuleService;

    @Resource
    private VisitorService visitorService;

    @Resource
    private AuthorityTaskService authorityTaskService;

    @Resource
    private SuperPasswordService superPasswordService;

    /**
     * Whole-device form: deviceCode is set and the channel list is null, so every channel of the
     * device counts.
     */
    @GetMapping("/accessControl/deviceRights/{deviceCode}")
    public ResponseInfo getDoorUsage(@PathVariable("deviceCode") String deviceCode,
                                     @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        // The header is optional in the mapping, so a request without it reaches this check and
        // gets Token_Invalid rather than a binding error.
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        return ResponseUtil.build(doorUsage(deviceCode, null));
    }

    /**
     * Channel form: the body carries a "channelIds" list, the device code stays null, and
     * doorUsage takes the device from the first id.
     */
    @PostMapping("/accessControl/channel/usage-info")
    public ResponseInfo getDoorChannelUsage(@RequestBody Map<String, List<String>> body,
                                            @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        return ResponseUtil.build(doorUsage(null, body.get("channelIds")));
    }

    @GetMapping("/liftControl/deviceRights/{deviceCode}")
    public ResponseInfo getLiftUsage(@PathVariable("deviceCode") String deviceCode,
                                     @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        return ResponseUtil.build(liftUsage(deviceCode, null));
    }

    /**
     * Lift channel form: same body shape as the door channel endpoint, with the device code left
     * null.
     */
    @PostMapping("/liftControl/deviceRights/channel")
    public ResponseInfo getLiftChannelUsage(@RequestBody Map<String, List<String>> body,
                                            @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        return ResponseUtil.build(liftUsage(null, body.get("channelIds")));
    }

    @DeleteMapping("/accessControl/forceDelete/{deviceCode}")
    public ResponseInfo forceDelete(@PathVariable("deviceCode") String deviceCode,
                                    @RequestHeader(value = "X-Subject-Token", required = false) String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        // Four cleanups, each keyed only by the device code and run in this order; if one throws,
        // the rest do not run and no success response is sent.
        advancedPassageRuleService.deleteAdvRuleByDeviceCode(deviceCode);
        visitorService.deleteDefaultRightsByDeviceCode(deviceCode);
        authorityTaskService.forceDeleteTasks(deviceCode);
        superPasswordService.forceDeleteSuperPasswords(deviceCode);
        return ResponseUtil.build();
    }

    /** the use of the device's doors (deviceCode) or of the given door channels (channelIds, of one device) */
    private DoorUsageInfoResponse doorUsage(String deviceCode, List<String> channelIds) {
        // Channel ids have the form device$channel, so the text before the first $ is the device;
        // for example, "D01$2" gives "D01". Only the first id is read, so in the channel form all
        // ids are expected to belong to one device.
        String device = deviceCode != null ? deviceCode : StringUtils.substringBefore(channelIds.get(0), "$");
        DoorUsageInfoResponse usage = new DoorUsageInfoResponse();
        // Both lookups receive the raw pair, one of them null, rather than the derived device.
        usage.setPassageRules(passageRuleMapper.getRuleNamesByChannels(deviceCode, channelIds));
        usage.setPersonIds(personDoorRightDao.getPersonIdsByChannels(deviceCode, channelIds));
        // First-card and multi-card settings are fetched by device alone and then narrowed to the
        // requested channels.
        usage.setFirstCardChnIds(channels(firstCardDao.find(null, device, null), channelIds));
        usage.setMultiCardChnIds(channels(multiCardDao.find(null, null, device, null), channelIds));
        return usage;
    }

    /**
     * Takes the same pair of arguments as doorUsage but fills only rules and persons; no
     * first-card or multi-card lookup is made.
     */
    private LiftControllerUsageInfoResponse liftUsage(String deviceCode, List<String> channelIds) {
        LiftControllerUsageInfoResponse usage = new LiftControllerUsageInfoResponse();
        usage.setPassageRules(passageRuleMapper.getRuleNamesByChannels(deviceCode, channelIds));
        usage.setPersonIds(personDoorRightDao.getPersonIdsByChannels(deviceCode, channelIds));
        return usage;
    }

    /** the channels of the device's settings, those of the list when one is given */
    private static List<String> channels(List<? extends DoorChannelSetting> settings, List<String> channelIds) {
        // A null channel list keeps every channel; a given list keeps only the channels in it.
        // distinct() removes repeats when several settings share a channel: for example, settings
        // on D01$1, D01$1 and D01$2 give [D01$2] with the list [D01$2], and [D01$1, D01$2] with
        // null.
        return settings.stream().map(DoorChannelSetting::getChannelId)
                .filter(c -> channelIds == null || channelIds.contains(c)).distinct().collect(Collectors.toList());
    }
}
