/*
 * Exposes REST endpoints under /v1.1/parking-lot for parking lot management: listing devices and
 * channels not yet bound to a lot, creating, updating and deleting lots, setting the idle space
 * count, reading lot and space trees, editing event settings, and fetching or exporting
 * statistics. Handlers that depend on the caller take the user id from BaseController. Each
 * handler delegates to ParkingLotService, ParkPositionService or ParkingLotEventService and
 * converts the returned beans into view objects, either wrapped in a ListVo or handed straight to
 * success. Lot writes follow a fixed order: convert the request, stamp the user, validate,
 * persist, publish an event through ParkingLotCommonEventProducer, then write a LogProcessor
 * entry. A caught exception writes a failure entry and is rethrown.
 */
package com.lanlavo.ipms.restapi.api.v1s1.parkinglot.controller;

import com.lanlavo.common.util.DateUtils;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.base.controller.BaseController;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.api.common.vo.ExportFileVo;
import com.lanlavo.commons.api.common.vo.IdVo;
import com.lanlavo.commons.api.common.vo.ListVo;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.BindingLedVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.EventSettingVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.LedPartitionsVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkEventConfigVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkingLotHistoryStatisticsVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkingLotRealTimeStatisticsVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkingLotResourceInfoVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkingLotVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.ParkingPermissionVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.SimpleParkPositionParkingLotVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.SimplePositionVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.UnbindingChannelVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.UnbindingCommonLedChannelVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.UnbindingDetectorVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.UnbindingLedVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.UnbindingRemainLedChannelVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.vo.VtoBindingItcVo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkEventBatchSettingXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkEventConfigXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkingLotHistoryStatisticsXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkingLotIdleSpaceXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkingLotRealTimeStatisticsXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkingLotStatisticsExportXo;
import com.lanlavo.ipms.restapi.api.v1s1.parkinglot.xo.ParkingLotXo;
import com.lanlavo.ipms.v1s0.log.OperateResultEnum;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s1.capturemsg.producer.DeviceOperateProducer;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedIdleParkingSpaceCount;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotAuthTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceTree;
import com.lanlavo.ipms.v1s1.parkinglot.producer.ParkingLotCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkPositionService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotEventService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Registered under an explicit bean name, and every handler declares its access rule with an
 * AuthCheck menu code. Each returns a ResponseInfo built by the inherited success helpers.
 */
@RestController("v1s1ParkingLotController")
@RequestMapping("/v1.1/parking-lot")
public class ParkingLotController extends BaseController {

    /**
     * Main service for lot data. It supplies device and channel lists, lot CRUD and validation,
     * the trees, the idle count, the resource summary and the statistics used by most handlers.
     */
    @Autowired
    private ParkingLotService parkingLotService;

    /**
     * Supplies the per-lot position list and the position lookup behind the direction-filtered
     * position endpoint.
     */
    @Autowired
    private ParkPositionService parkPositionService;

    /**
     * Publishes add, update, delete and idle-count events, always after the matching service call
     * has returned.
     */
    @Autowired
    private ParkingLotCommonEventProducer parkingLotCommonEventProducer;

    /**
     * Backs the four event setting endpoints: single update, filtered list, batch status update
     * and detail.
     */
    @Autowired
    private ParkingLotEventService parkingLotEventService;

    @Resource
    private DeviceOperateProducer deviceOperateProducer;

    /**
     * 获取未绑定到停车场的ITC通道
     */
    @RequestMapping(value = "/unbinding-itc-channel/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingItcChannelList() {
        // The user id is passed so the service can build the unbound ITC channel list for this
        // caller.
        long userId = getCurrentUserId();
        List<Device> unbindingItcList = parkingLotService.getUnbindingItcChannelList(userId);
        // A null or empty list returns success() with no payload argument and no ListVo. Clients
        // therefore get nothing instead of an empty results array. The same shortcut recurs in the
        // other device list handlers.
        if (CollectionUtils.isEmpty(unbindingItcList)) {
            return success();
        }
        // The static converter receives the target class explicitly and maps each Device to one
        // UnbindingChannelVo, keeping the service's order.
        List<UnbindingChannelVo> listVo = UnbindingChannelVo.convertObjListToVOList(unbindingItcList, UnbindingChannelVo.class);
        ListVo<UnbindingChannelVo> res = new ListVo<>();
        res.setResults(listVo);
        return super.success(res);
    }

    /**
     * 获取VTO通道(车控器通道)
     */
    @RequestMapping(value = "/unbinding-vto-channel/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingVtoChannelList() {
        // Same shape as the ITC list, but the service call selects VTO channels instead.
        long userId = getCurrentUserId();
        List<Device> unbindingVtoList = parkingLotService.getUnbindingVtoChannelList(userId);
        if (CollectionUtils.isEmpty(unbindingVtoList)) {
            return success();
        }
        ListVo<UnbindingChannelVo> res = new ListVo<>();
        // VTO channels reuse UnbindingChannelVo, so this list and the ITC list share one response
        // layout.
        List<UnbindingChannelVo> vtoList = UnbindingChannelVo.convertObjListToVOList(unbindingVtoList, UnbindingChannelVo.class);
        res.setResults(vtoList);
        return super.success(res);
    }

    /**
     * VTO已绑定的ITC通道
     *
     * @return
     */
    @RequestMapping(value = "/vto-binding-itc-channel/list", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getVtoBindingItcChannel(@RequestParam(value = "vtoDeviceCode") @NotBlank(message = "Argument [{0}] can not be empty.") String vtoDeviceCode) {
        // No user id is passed here, unlike the neighbouring lists. The result depends only on the
        // vtoDeviceCode query value.
        List<Device> getVtoBindingItcList = parkingLotService.getVtoBindingItcChannel(vtoDeviceCode);
        if (CollectionUtils.isEmpty(getVtoBindingItcList)) {
            return success();
        }
        // Bound channels map to VtoBindingItcVo rather than UnbindingChannelVo.
        List<VtoBindingItcVo> voList = VtoBindingItcVo.convertObjListToVOList(getVtoBindingItcList, VtoBindingItcVo.class);
        ListVo<VtoBindingItcVo> res = new ListVo<>();
        res.setResults(voList);
        return super.success(res);
    }

    /**
     * 获取未绑定的剩余车位LED通道
     */
    @RequestMapping(value = "/unbinding-remain-led-channel/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingRemainLedChannel() {
        long userId = getCurrentUserId();
        // Remaining-space LED channels get their own VO type, UnbindingRemainLedChannelVo,
        // separate from the common LED channels further down.
        List<Device> getUnBindingRemainLedChannelList = parkingLotService.getUnbindingRemainLedChannel(userId);
        if (CollectionUtils.isEmpty(getUnBindingRemainLedChannelList)) {
            return success();
        }
        List<UnbindingRemainLedChannelVo> ledList = UnbindingRemainLedChannelVo.convertObjListToVOList(getUnBindingRemainLedChannelList, UnbindingRemainLedChannelVo.class);
        ListVo<UnbindingRemainLedChannelVo> res = new ListVo<>();
        res.setResults(ledList);
        return super.success(res);
    }

    /**
     * 添加停车场时,查询未绑定到停车场的LED
     *
     * @return
     */
    @RequestMapping(value = "/unbinding-led/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingLeds(@RequestParam(value = "orgCode", required = false) String orgCode,
                                         @RequestParam(value = "keyword", required = false) String keyword) {
        long userId = getCurrentUserId();
        // orgCode and keyword are optional and reach the service as null when absent, along with
        // the caller's id.
        List<Device> getUnBindingLedList = parkingLotService.getUnbindingLeds(userId, orgCode, keyword);
        if (CollectionUtils.isEmpty(getUnBindingLedList)) {
            return success();
        }
        List<UnbindingLedVo> ledList = UnbindingLedVo.convertObjListToVOList(getUnBindingLedList, UnbindingLedVo.class);
        ListVo<UnbindingLedVo> res = new ListVo<>();
        res.setResults(ledList);
        return super.success(res);
    }

    /**
     * 查询绑定关系LED关系列表
     *
     * @param parkingLotId
     * @return
     */
    @RequestMapping(value = "/binding-led/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_LAYER)
    public ResponseInfo getBindingLeds(@RequestParam(value = "parkingLotId", required = false) String parkingLotId) {
        // A missing or blank parkingLotId becomes null rather than an error. A non-numeric value
        // such as "abc" makes Long.valueOf throw NumberFormatException before the service is
        // called.
        Long id = StringUtil.isBlank(parkingLotId) ? null : Long.valueOf(parkingLotId);
        // The id may be null here, and the service receives no user id for this lookup.
        List<Device> getBindingLedList = parkingLotService.getBindingLeds(id);
        if (CollectionUtils.isEmpty(getBindingLedList)) {
            return success();
        }
        List<BindingLedVo> ledList = BindingLedVo.convertObjListToVOList(getBindingLedList, BindingLedVo.class);
        ListVo<BindingLedVo> res = new ListVo<>();
        res.setResults(ledList);
        return super.success(res);
    }

    /**
     * 获取未绑定到ITC的探测器通道
     *
     * @return
     */
    @RequestMapping(value = "/unbinding-detector/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingDetectors(@RequestParam(value = "orgCode", required = false) String orgCode,
                                              @RequestParam(value = "keyword", required = false) String keyword) {
        long userId = getCurrentUserId();
        // Same optional filters as the unbound LED list, but the service returns detector
        // channels.
        List<Device> getUnBindingDetectorList = parkingLotService.getUnbindingDetectors(userId, orgCode, keyword);
        if (CollectionUtils.isEmpty(getUnBindingDetectorList)) {
            return success();
        }
        List<UnbindingDetectorVo> ledList = UnbindingDetectorVo.convertObjListToVOList(getUnBindingDetectorList, UnbindingDetectorVo.class);
        ListVo<UnbindingDetectorVo> res = new ListVo<>();
        res.setResults(ledList);
        return super.success(res);
    }

    /**
     * 获取未绑定到ITC的常规LED的通道
     *
     * @return
     */
    @RequestMapping(value = "/unbinding-common-led-channel/list")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getUnbindingCommonLedChannel() {
        long userId = getCurrentUserId();
        // Only the user id is passed; this list takes no org or keyword filter.
        List<Device> getUnBindingCommonLedChannelList = parkingLotService.getUnbindingCommonLedChannel(userId);
        if (CollectionUtils.isEmpty(getUnBindingCommonLedChannelList)) {
            return success();
        }
        List<UnbindingCommonLedChannelVo> ledList = UnbindingCommonLedChannelVo.convertObjListToVOList(getUnBindingCommonLedChannelList, UnbindingCommonLedChannelVo.class);
        ListVo<UnbindingCommonLedChannelVo> res = new ListVo<>();
        res.setResults(ledList);
        return super.success(res);
    }

    /**
     * 新增停车场信息
     */
    @PostMapping
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo addParkingLot(@Valid @RequestBody ParkingLotXo parkingLotXo) {
        // Declared before the try so the catch block can read the lot name for the failure log.
        ParkingLot parkinglot = null;
        try {
            // Conversion runs first, so every later step works on the domain ParkingLot rather
            // than the request object.
            parkinglot = parkingLotXo.convertXoToObj();
            Long userId = super.getCurrentUserId();
            // The creator is stored as text, so the numeric user id is converted to a string.
            parkinglot.setCreateUser(StringUtil.convertToString(userId));
            // The true flag marks a create. The update handler calls the same validation with
            // false.
            parkingLotService.validate(parkinglot, true);
            // Persisting happens only after validation returns, so a rejected lot never reaches
            // storage or the event producer.
            parkingLotService.addParkingLot(parkinglot);
            // 停车场信息通知
            this.parkingLotCommonEventProducer.notifyAdd(parkinglot);
            // The success entry is written only after both the save and the add notification have
            // returned.
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_ADD, getLocale(), OperateResultEnum.SUCCESS, parkinglot.getParkingLotName());
        } catch (Exception e) {
            // Any exception, whether from validation, persistence or notification, gets a failure
            // entry. It is then rethrown unchanged so the framework's error handling still builds
            // the response.
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_ADD, getLocale(), OperateResultEnum.FAIL, parkinglot.getParkingLotName());
            throw e;
        }
        // The id is held as a string on ParkingLot and parsed back to a number for the response.
        // For example, "1024" becomes IdVo(1024).
        return success(new IdVo(Long.valueOf(Long.parseLong(parkinglot.getId()))));
    }

    /**
     * 根据编号获取停车场详情
     *
     * @param id
     * @return
     */
    @GetMapping("/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getParkingLot(@PathVariable Long id) {
        // The id, the service lookup and the VO constructor are handed to the three-argument
        // success helper inherited from BaseController.
        return success(id, parkingLotService::getParkingLot, ParkingLotVo::new);
    }

    /**
     * 根据编号获取停车场下泊位信息
     *
     * @param id
     * @return
     */
    @GetMapping("/position/{id}")
    @AuthCheck(menuCode = {MenuCodeEnum.PARKING_LOT_CONFIGURATION, MenuCodeEnum.PARKING_LOT_LAYER})
    public ResponseInfo getSimplePosition(@PathVariable Long id) {
        // This is the same helper pattern, but with the position service and SimplePositionVo. It
        // is allowed for either of two menu codes.
        return success(id, parkPositionService::getSimplePosition, SimplePositionVo::new);
    }


    /**
     * 更新停车场基本信息
     *
     * @param id
     * @param parkingLotXo
     * @return
     */
    @PutMapping(value = "/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo updateParkingLot(@PathVariable Long id, @RequestBody @Validated ParkingLotXo parkingLotXo) {
        ParkingLot parkinglot = null;
        try {
            // Conversion runs inside the try so that any failure after it can be logged with the
            // lot name.
            parkinglot = parkingLotXo.convertXoToObj();
            Long userId = super.getCurrentUserId();
            // An update records updateUser, whereas a create sets createUser.
            parkinglot.setUpdateUser(StringUtil.convertToString(userId));
            // The path id replaces whatever id the converted body carries, so the URL decides
            // which lot is updated.
            parkinglot.setId(StringUtil.convertToString(id));
            // The false flag selects the update branch of the validation shared with
            // addParkingLot.
            parkingLotService.validate(parkinglot, false);
            parkingLotService.updateParkingLot(parkinglot);
            // The update event is published only after the service update returns.
            this.parkingLotCommonEventProducer.notifyUpdate(parkinglot);
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_UPDATE, getLocale(), OperateResultEnum.SUCCESS, parkinglot.getParkingLotName());
        } catch (BusinessException e) {
            // Only BusinessException gets a failure log entry here. Any other exception propagates
            // without one, unlike the add handler, which catches Exception.
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_UPDATE, getLocale(), OperateResultEnum.FAIL, parkinglot.getParkingLotName());
            throw e;
        }
        return success();
    }

    /**
     * 删除停车场
     *
     * @param ids
     * @return
     */
    @DeleteMapping
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo deleteParkingLots(@RequestParam(value = "ids") @NotBlank(message = "Argument [{0}] can not be empty.") String ids) {
        // The ids string is split on commas and each part is parsed. For example, "3,7,12" becomes
        // [3, 7, 12]. A part with spaces, such as " 7", or an empty part from "3,,7", makes
        // Long.parseLong throw NumberFormatException before anything is deleted.
        List<Long> parkingLotIds = Arrays.asList(ids.split(",")).stream().map(x -> Long.parseLong(x)).collect(Collectors.toList());
        // Deletion runs before the delete event, so listeners are told only about lots the service
        // call finished removing. No operation log is written for deletes.
        parkingLotService.deleteParkingLots(parkingLotIds);
        this.parkingLotCommonEventProducer.notifyDelete(parkingLotIds);
        return success();
    }

    /**
     * Sets a lot's idle space count by hand and pushes the new value out. Saving and reading back
     * the lot happen outside the try; only the push and notify steps are covered by the success or
     * failure log.
     */
    @PutMapping("/{id}/idle-parking-space-count")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo updateParkingLotIdleCount(@PathVariable Long id, @RequestBody @Validated ParkingLotIdleSpaceXo xo) {
        // The count is saved before the lot is read back, so the object sent to the LED and the
        // producers is loaded after the update.
        this.parkingLotService.updateParkingLotIdleCount(id, xo.getIdleParkingSpaceCount());
        // The reloaded lot supplies the name used in both log branches.
        ParkingLot parkingLot = this.parkingLotService.getBaseParkingLotInfo(id);
        try {
            // The service pushes the idle count to the LED first; the device operate producer is
            // called only if this returns.
            this.parkingLotService.issueIdleToLed(parkingLot);
            // 推组件下发剩余车位数指令
            this.deviceOperateProducer.notifyItcLedNormalIdleInfo(parkingLot, null);
            // The idle-change event is published last, after both device instructions have been
            // issued.
            this.parkingLotCommonEventProducer.notifyUpdateIdle(parkingLot);
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_UPDATE_IDLE, getLocale(), OperateResultEnum.SUCCESS, parkingLot.getParkingLotName());
        } catch (Exception e) {
            // A failure in any of the three push steps logs FAIL with the lot name and rethrows.
            // The count saved earlier is not rolled back by this handler.
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_UPDATE_IDLE, getLocale(), OperateResultEnum.FAIL, parkingLot.getParkingLotName());
            throw e;
        }

        return success();
    }

    /**
     * 获取停车场树
     *
     * @return
     */
    @GetMapping("/list")
    @AuthCheck(menuCode = MenuCodeEnum.VEHICLE_ENTRANCE_MONITORING)
    public ResponseInfo getParkingLotTree(@RequestParam(value = "parkingLotId", required = false) Long parkingLotId) {
        long userId = getCurrentUserId();
        // parkingLotId is optional; a null value is passed through to the service unchanged.
        List<ParkingLotTree> treeList = parkingLotService.getParkingLotUseTree(userId, parkingLotId);

        // Unlike the device lists, the trees have no empty shortcut. Whatever the service returns,
        // null or empty included, is wrapped in a ListVo.
        ListVo<ParkingLotTree> res = new ListVo<>();
        res.setResults(treeList);
        return success(res);
    }

    /**
     * 获取停车场树
     *
     * @return
     */
    @GetMapping("/record/list")
    @AuthCheck(menuCode = MenuCodeEnum.VEHICLE_SEARCH)
    public ResponseInfo getParkingLotRecordTree(@RequestParam(value = "parkingLotId", required = false) Long parkingLotId) {
        long userId = getCurrentUserId();
        // The same tree response as the monitoring tree, but built by a different service method
        // and guarded by the vehicle search menu code.
        List<ParkingLotTree> treeList = parkingLotService.getParkingLotRecordTree(userId, parkingLotId);
        ListVo<ParkingLotTree> res = new ListVo<>();
        res.setResults(treeList);
        return success(res);
    }

    /**
     * 获取停车场树
     *
     * @return
     */
    @GetMapping("/config/list")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getParkingLotConfigTree(@RequestParam(value = "parkingLotId", required = false) Long parkingLotId) {
        long userId = getCurrentUserId();
        // This is the configuration variant of the lot tree; it is reached through the parking lot
        // configuration menu code.
        List<ParkingLotTree> treeList = parkingLotService.getParkingLotConfigTree(userId, parkingLotId);
        ListVo<ParkingLotTree> res = new ListVo<>();
        res.setResults(treeList);
        return success(res);
    }

    /**
     * 根据设备用途获取用户拥有权限的停车场
     *
     * @param configType 设备用途
     * @param userId     用户id
     * @return 停车场权限信息
     */
    @AuthCheck(menuCode = {MenuCodeEnum.PUBLIC})
    @GetMapping("/permission/getAuthPark")
    @ResponseBody
    public ResponseInfo getDeviceUseIfo(@RequestParam(value = "configType") String configType, @RequestParam(value = "userId") Long userId) {
        // The user id comes from the query string, not from the session, so callers can ask about
        // any user. A null id returns success() with no payload.
        if (userId == null) {
            return success();
        }
        // The third argument is passed as null. The result for the user and configType becomes the
        // ParkingPermission converted below.
        ParkingPermission permission = parkingLotService.getParkingLotIds(userId, configType,null);
        ParkingPermissionVo vo = new ParkingPermissionVo();
        // convertObjToVO fills this VO in place; its return value is not used here.
        vo.convertObjToVO(permission);
        return success(vo);
    }

    /**
     * 查询绑定车位树
     *
     * @param parkingLotId
     * @return
     */
    @GetMapping("/binding-parking-space/list")
    @AuthCheck(menuCode = {MenuCodeEnum.PARKING_LOT_SPECIAL_SPACE, MenuCodeEnum.PARKING_LOT_LAYER})
    public ResponseInfo getParkingSpaceAuthTree(@RequestParam(value = "parkingLotId", required = false) String parkingLotId) {
        Long userId = super.getCurrentUserId();
        // A blank parkingLotId becomes null, and a non-numeric value makes Long.valueOf throw.
        Long aLong = StringUtil.isBlank(parkingLotId) ? null : Long.valueOf(parkingLotId);
        // This call passes the literal "2" as the tree type. The config endpoint below passes "1"
        // and is otherwise identical.
        List<ParkingSpaceTree> authTreeList = parkingLotService.getParkingSpaceTree(userId, "2", aLong);
        ListVo<ParkingSpaceTree> res = new ListVo<>();
        res.setResults(authTreeList);
        return success(res);
    }

    /**
     * 查询配置车位树
     *
     * @param parkingLotId
     * @return
     */
    @GetMapping("/binding-parking-space/config/list")
    @AuthCheck(menuCode = {MenuCodeEnum.PARKING_LOT_SPECIAL_SPACE, MenuCodeEnum.PARKING_LOT_LAYER})
    public ResponseInfo getConfigParkingSpaceAuthTree(@RequestParam(value = "parkingLotId", required = false) String parkingLotId) {
        Long userId = super.getCurrentUserId();
        Long aLong = StringUtil.isBlank(parkingLotId) ? null : Long.valueOf(parkingLotId);
        // The only difference from the binding tree handler is the literal "1" passed as the tree
        // type.
        List<ParkingSpaceTree> authTreeList = parkingLotService.getParkingSpaceTree(userId, "1", aLong);
        ListVo<ParkingSpaceTree> res = new ListVo<>();
        res.setResults(authTreeList);
        return success(res);
    }

    /**
     * 获取停车场权限树
     *
     * @return
     */
    @GetMapping("/tree")
    @AuthCheck(menuCode = {MenuCodeEnum.VEHICLE_ENTRANCE_MONITORING, MenuCodeEnum.VEHICLE_SEARCH, MenuCodeEnum.VISITOR_MANAGEMENT})
    public ResponseInfo getParkingLotAuthTree() {
        Long userId = super.getCurrentUserId();
        // Only the user id is passed; no lot filter exists for this tree. Any of three menu codes
        // grants access.
        List<ParkingLotAuthTree> authTreeList = parkingLotService.getParkingLotAuthTree(userId);
        ListVo<ParkingLotAuthTree> res = new ListVo<>();
        res.setResults(authTreeList);
        return success(res);
    }

    /**
     * 获取泊位树
     *
     * @return
     */
    @GetMapping("/position/list")
    @AuthCheck(menuCode = {MenuCodeEnum.EVENT})
    public ResponseInfo getParkPositionList(@RequestParam(value = "parkingLotId", required = false) Long parkingLotId, @RequestParam("direction") String direction) {
        long userId = getCurrentUserId();
        // direction is a required query string passed to the service unchanged, and the lot filter
        // may be null.
        List<ParkPosition> positions = parkPositionService.getSimpleParkPositionList(userId, parkingLotId, direction);
        // Empty or null results return success() without a ListVo, the same as the device lists.
        if (positions == null || positions.size() == 0) {
            return success();
        }
        // The flat position list is regrouped into one entry per lot before it is wrapped.
        List<SimpleParkPositionParkingLotVo> resList = getSimpleParkPositionVoData(positions);
        ListVo<SimpleParkPositionParkingLotVo> res = new ListVo<>();
        res.setResults(resList);
        return success(res);
    }

    /**
     * Builds one SimpleParkPositionParkingLotVo per lot id, each holding its positions as id and
     * name pairs. For example, positions A in lot 1, B in lot 2 and C in lot 1 become two entries:
     * lot 1 with [A, C] and lot 2 with [B].
     */
    private List<SimpleParkPositionParkingLotVo> getSimpleParkPositionVoData(List<ParkPosition> positions) {
        // groupingBy keeps each position in input order within its lot, but the order of lots
        // follows the map's key iteration, not the input. A position whose getParkingLotId returns
        // null makes groupingBy throw NullPointerException.
        Map<Long, List<ParkPosition>> positionCollect = positions.stream().collect(Collectors.groupingBy(ParkPosition::getParkingLotId, Collectors.toList()));
        List<SimpleParkPositionParkingLotVo> voList = new ArrayList<>();
        positionCollect.keySet().stream().forEach(x -> {
            List<ParkPosition> parkPositions = positionCollect.get(x);
            List<SimpleParkPositionParkingLotVo.SimpleParkPositionVo> positionVos = new ArrayList<>();
            parkPositions.stream().forEach(z -> {
                SimpleParkPositionParkingLotVo.SimpleParkPositionVo positionVo = new SimpleParkPositionParkingLotVo.SimpleParkPositionVo();
                // Position and lot ids are sent as strings, converted with
                // StringUtil.convertToString.
                positionVo.setId(StringUtil.convertToString(z.getId()));
                positionVo.setPositionName(z.getPositionName());
                positionVos.add(positionVo);
            });
            SimpleParkPositionParkingLotVo vo = new SimpleParkPositionParkingLotVo();
            vo.setParkingLotId(StringUtil.convertToString(x));
            // The lot name is taken from the first position in the group. A group always holds at
            // least one element, because groupingBy creates a key only when a position maps to it.
            vo.setParkingLotName(parkPositions.get(0).getParkingLotName());
            vo.setPositions(positionVos);
            voList.add(vo);
        });
        return voList;
    }

    /**
     * Returns the idle space counts for the LED named by deviceCode in the path. The service's
     * list is handed whole to the LedPartitionsVo constructor.
     */
    @GetMapping("/led/{deviceCode}/idle-parking-space-count")
    @AuthCheck(menuCode = {MenuCodeEnum.PARKING_LOT_LAYER})
    public ResponseInfo getLedIdleParkingSpaceCount(@PathVariable String deviceCode) {
        List<LedIdleParkingSpaceCount> spaceCounts = this.parkingLotService.getLedIdleParkingSpaceCount(deviceCode);
        return success(new LedPartitionsVo(spaceCounts));
    }

    /**
     * 更新停车场事件设置
     *
     * @param id
     * @param parkEventConfigXo
     * @return
     */
    @PutMapping("/event/setting/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo updateParkingLotEvent(@PathVariable Long id, @RequestBody @Valid ParkEventConfigXo parkEventConfigXo) {
        // The path id and the converted body go to the event service; no event is published and no
        // log entry is written here.
        this.parkingLotEventService.updateParkingLotEvent(id, parkEventConfigXo.convertXoToObj());
        return success();
    }

    /**
     * 查询停车场事件列表
     *
     * @param parkingLotId
     * @param eventTypeId
     * @return
     */
    @GetMapping("/event/setting/list")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getParkingLotEventList(@RequestParam(value = "parkingLotId", required = false) Long parkingLotId,
                                               @RequestParam(value = "eventTypeId", required = false) String eventTypeId) {
        long userId = getCurrentUserId();
        // Both filters are optional and reach the service as null when absent, along with the
        // caller's id.
        List<ParkEventConfig> parkEventConfigList = parkingLotEventService.getParkingLotEventList(userId, parkingLotId, eventTypeId);
        // There is no empty shortcut here. The list is converted and wrapped even when it has no
        // entries.
        List<ParkEventConfigVo> resList = ParkEventConfigVo.convertObjListToVOList(parkEventConfigList, ParkEventConfigVo.class);
        ListVo<ParkEventConfigVo> res = new ListVo<>();
        res.setResults(resList);
        return success(res);
    }

    /**
     * 批量修改停车场事件配置开关
     *
     * @param parkEventBatchSettingXo
     * @return
     */
    @PostMapping("/event/setting/status/update/batch")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo batchUpdateParkingLotEventSetting(@RequestBody @Valid ParkEventBatchSettingXo parkEventBatchSettingXo) {
        // The whole batch is converted once and handed to the event service in a single call.
        parkingLotEventService.batchUpdateParkingLotEventSetting(parkEventBatchSettingXo.convertXoToObj());
        return success();
    }

    /**
     * 查看停车场事件配置
     *
     * @param id
     * @return
     */
    @GetMapping("/event/setting/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getParkingLotEventDetail(@PathVariable Long id) {
        // Uses the same three-argument success helper as getParkingLot, with the event service
        // lookup and EventSettingVo.
        return success(id, parkingLotEventService::getParkingLotEventDetail, EventSettingVo::new);
    }

    /**
     * 获取已经使用的资源信息
     *
     * @return
     */
    @GetMapping("/resource/used/info")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_CONFIGURATION)
    public ResponseInfo getParkingLotUsedResourceInfo() {
        // No user id is passed, so the summary does not depend on who calls.
        ParkingLotResourceInfo resourceInfo = parkingLotService.getParkingLotUsedResourceInfo();
        // The VO is created, filled from the service result and returned by convertObjToVO in one
        // expression.
        return success(new ParkingLotResourceInfoVo().convertObjToVO(resourceInfo));
    }

    /**
     * 获取停车场当前实时统计信息
     *
     * @param xo
     * @return
     */
    @PostMapping("/statistics/real-time")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_STATISTICS_DASHBOARD)
    public ResponseInfo getParkingLotRealTimeStatistics(@RequestBody @Valid ParkingLotRealTimeStatisticsXo xo) {
        // The converted request supplies the filter. The two setters below then overwrite any
        // start and end time it may carry.
        ParkingLotStatistics lotStatistics = xo.convertXoToObj();
        // The window starts at the value DateUtils.getCurrentZeroPointTimeMills returns and ends
        // at the current system time in milliseconds.
        lotStatistics.setStartTime(DateUtils.getCurrentZeroPointTimeMills());
        lotStatistics.setEndTime(System.currentTimeMillis());
        // The caller's id is passed alongside the statistics object, and the result is converted
        // to ParkingLotRealTimeStatisticsVo.
        return success(new ParkingLotRealTimeStatisticsVo().convertObjToVO(parkingLotService.getParkingLotRealTimeStatistics(lotStatistics, getCurrentUserId())));
    }

    /**
     * 获取停车场历史统计信息
     *
     * @param xo
     * @return
     */
    @PostMapping("/statistics/history")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_STATISTICS_DASHBOARD)
    public ResponseInfo getParkingLotHistoryStatistics(@RequestBody @Valid ParkingLotHistoryStatisticsXo xo) {
        // Unlike the real-time handler, the time range is left as the converted request supplied
        // it; no times are set here.
        return success(new ParkingLotHistoryStatisticsVo().convertObjToVO(parkingLotService.getParkingLotHistoryStatistics(xo.convertXoToObj(), getCurrentUserId())));
    }

    /**
     * 导出停车场统计报告
     *
     * @param xo
     * @return
     */
    @PostMapping("/statistics/report/export")
    @AuthCheck(menuCode = MenuCodeEnum.PARKING_LOT_STATISTICS_DASHBOARD)
    public ResponseInfo exportParkingLotStatisticsReport(@RequestBody @Valid ParkingLotStatisticsExportXo xo) {
        // The converted export request, the export service method and the ExportFileVo constructor
        // go to the same three-argument success helper used by the detail lookups.
        return success(xo.convertXoToObj(), parkingLotService::exportParkingLotStatisticsReport, ExportFileVo::new);
    }
}
