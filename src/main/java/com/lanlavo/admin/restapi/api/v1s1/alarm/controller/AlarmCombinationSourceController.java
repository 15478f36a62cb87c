/*
 * Exposes REST endpoints to list, page, read, add, update and delete combination event sources.
 * Each endpoint converts its request object into a business object, calls
 * AlarmCombinationSourceService and wraps the result in a view object through helpers inherited
 * from BaseController. Add, update and delete first check that the current user is an
 * administrator. Update also reads the source's existing targets before saving, then broadcasts
 * the change to the cluster and hands the new and old targets to AlarmPlanService.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.controller;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.DeleteCombinationSourcePlan;
import com.lanlavo.admin.biz.alarm.bean.GetAlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmCombinationSourcePage;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.admin.restapi.api.v1s1.alarm.vo.AddAlarmCombinationSourceVo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.vo.AlarmCombinationSourceInfoVo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.vo.AlarmCombinationSourcePageVo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.vo.DeleteCombinationSourceVo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.xo.AlarmCombinationSourcePageXo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.xo.AlarmCombinationSourceXo;
import com.lanlavo.admin.restapi.api.v1s1.alarm.xo.DeleteAlarmCombinationSourceXo;
import com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.MenuCodeEnum;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 组合事件接入控制层
 *
 */
@Controller("v1s1AlarmCombinationSourceController")
@RequestMapping("/v1.1/alarm/combination/source")
@Validated
public class AlarmCombinationSourceController extends BaseController {

    /**
     * Service that performs the lookups and writes for every endpoint here.
     */
    @Resource
    private AlarmCombinationSourceService alarmCombinationSourceService;

    /**
     * Used only by update, to broadcast the changed source id to other nodes.
     */
    @Resource
    private ClusterMessageProducer clusterMessageProducer;
    /**
     * Used only by update, to pass the saved source and its previous targets to plan handling.
     */
    @Resource
    private AlarmPlanService alarmPlanService;

    /**
     * 查询所有组合事件接入信息
     *
     * @param keyword 搜索关键字
     * @return 组合事件接入信息;
     */
    @PostMapping(value = "/combination/getAlarmCombinationSources")
    @AuthCheck(menuCode = {MenuCodeEnum.COMBINATION_EVENT, MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.HISTORY_EVENT})
    @ResponseBody
    public ResponseInfo getAlarmCombinationSources(@RequestParam("keyword") String keyword) {
        // Hands the keyword, the service lookup and the view-object constructor to the inherited
        // success helper, which builds the response.
        return success(keyword, alarmCombinationSourceService::getAlarmCombinationSources,
                AlarmCombinationSourceInfoVo::new);
    }

    /**
     * 分页查询告警事件接入信息
     *
     * @param sourcePageXo 查询条件
     * @return List<AlarmCombinationSource>
     */
    @GetMapping(value = "/page")
    @AuthCheck(menuCode = {MenuCodeEnum.COMBINATION_EVENT, MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.HISTORY_EVENT})
    @ResponseBody
    public ResponseInfo getPageAlarmSources(@Valid AlarmCombinationSourcePageXo sourcePageXo) {
        // The user id comes from the session and overwrites any value the client sent, so paging
        // is scoped to the caller.
        sourcePageXo.setUserId(getCurrentUserId());
        AlarmCombinationSourcePage alarmCombinationSourcePage = sourcePageXo.convertXoToObj();
        // The locale is set on the converted page object rather than the request object, so it is
        // applied after conversion.
        alarmCombinationSourcePage.setLocale(getLocale());
        return super.getPageResponse(alarmCombinationSourcePage, alarmCombinationSourceService::getPageAlarmCombinationSources,
                AlarmCombinationSourcePageVo::new);
    }

    /**
     * 查询指定Id的组合事件接入信息
     *
     * @param id 指定Id
     * @return 组合事件接入信息;
     */
    @GetMapping(value = "/{id}")
    @AuthCheck(menuCode = {MenuCodeEnum.COMBINATION_EVENT, MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.HISTORY_EVENT})
    @ResponseBody
    public ResponseInfo getAlarmCombinationSource(@PathVariable @NotEmpty String id) {
        // The path id must be numeric, because Long.valueOf throws NumberFormatException for text
        // such as "abc".
        GetAlarmCombinationSource getAlarmCombinationSource = new GetAlarmCombinationSource();
        getAlarmCombinationSource.setId(Long.valueOf(id));
        getAlarmCombinationSource.setLocale(getLocale());
        return success(getAlarmCombinationSource,
                alarmCombinationSourceService::getAlarmCombinationSource,
                AlarmCombinationSourceInfoVo::new);
    }

    /**
     * 添加组合事件接入信息
     *
     * @param xo vo对象
     * @return 组合事件信息;
     */
    @PostMapping(value = "")
    @AuthCheck(menuCode = MenuCodeEnum.COMBINATION_EVENT)
    @ResponseBody
    public ResponseInfo insertAlarmCombinationSource(@RequestBody @Valid AlarmCombinationSourceXo xo) {
        // Non-administrators get User_No_Authorization before the body is converted or anything is
        // stored.
        if (!isAdministratorUser()) {
            return ResponseUtil.build(ReturnCode.User_No_Authorization);
        }
        return success(xo.convertXoToObj(),
                alarmCombinationSourceService::insertAlarmCombinationSource,
                AddAlarmCombinationSourceVo::new);
    }

    /**
     * 修改组合事件接入信息
     *
     * @param id 指定Id
     * @param xo vo对象
     * @return 组合事件信息;
     */
    @PutMapping(value = "/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.COMBINATION_EVENT)
    @ResponseBody
    public ResponseInfo updateAlarmCombinationSource(@PathVariable @NotEmpty String id, @RequestBody @Valid AlarmCombinationSourceXo xo) {
        // Same administrator check as insert, done before the path id is parsed.
        if (!isAdministratorUser()) {
            return ResponseUtil.build(ReturnCode.User_No_Authorization);
        }
        // The path id replaces any id in the body, so the URL decides which source is updated.
        xo.setId(Long.valueOf(id));
        // Each step inside this lambda runs only after the request object is converted, and the
        // steps run in a fixed order.
        return success(xo.convertXoToObj(), alarmCombinationSource -> {
            // The old targets are read before the update, so they still hold the stored state from
            // before this change.
            List<AlarmCombinationSourceTarget> oldAlarmCombinationSourceTargets = alarmCombinationSourceService.getTargetsBySourceIds(Arrays.asList(Long.valueOf(id)));
            // Spring's Assert throws IllegalArgumentException when no targets are found, so
            // nothing is updated or broadcast for a source without targets.
            Assert.notEmpty(oldAlarmCombinationSourceTargets, "oldAlarmCombinationSourceTargets can not be empty");
            alarmCombinationSourceService.updateAlarmCombinationSource(alarmCombinationSource);
            // The message carries the id as the raw path string, and it is sent only after the
            // update call returns.
            clusterMessageProducer.sendMsg(MessageMethodEnum.UPADTEE_PLAN_BY_COMBINATION_SOURCEIDS, id);
            // Receives both the saved source and the targets captured before the update, so it can
            // compare the old and new targets.
            alarmPlanService.updateCombinaSourceNotifyService(alarmCombinationSource, oldAlarmCombinationSourceTargets);
        });
    }

    /**
     * 删除组合事件接入信息
     *
     * @param xo 删除 选中组合事件信息对象
     * @return  删除是否成功;
     */
    @DeleteMapping(value = "")
    @AuthCheck(menuCode = MenuCodeEnum.COMBINATION_EVENT)
    @ResponseBody
    public ResponseInfo deleteAlarmCombinationSource(@RequestBody @Valid DeleteAlarmCombinationSourceXo xo) {
        // Same administrator check as the other write endpoints.
        if (!isAdministratorUser()) {
            return ResponseUtil.build(ReturnCode.User_No_Authorization);
        }
        // The result lists what the deletion did; it is converted to a view object with the
        // Success code instead of going through the success helper.
        DeleteCombinationSourcePlan deleteCombinationSourcePlan = alarmCombinationSourceService.deleteAlarmCombinationSource(xo.convertXoToObj(), true);
        return build(ReturnCode.Success, new DeleteCombinationSourceVo().convertObjToVO(deleteCombinationSourcePlan));
    }

}
