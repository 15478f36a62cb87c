/*
 * Three token-checked GET endpoints that the admin part calls about a time template. validate asks
 * PassageRuleMapper for the names of the passage rules that use the template. An empty answer gets
 * a plain response; otherwise the names go back wrapped in a TimeTemplateInUsed and serialized to
 * JSON text. notify and position only log the id and answer with a plain response, changing no
 * OBMS data.
 */
package com.lanlavo.obms.restapi.api.v1s0.timetemplate;

import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateInUsed;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The OBMS time-template paths the admin part calls (TimeTemplateServiceImpl): whether OBMS uses a time template,
 * that one changed, that one is deleted. The passage rules (obms_passage_rule) are the OBMS settings that use one.
 */
@RestController
@RequestMapping("/v1.0/timeTemplate")
public class TimeTemplateController {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(TimeTemplateController.class);

    @Resource
    private PassageRuleMapper passageRuleMapper;

    @GetMapping("/validate/{id}")
    public ResponseInfo validate(@PathVariable("id") Long id, @RequestParam("token") String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        List<String> ruleNames = passageRuleMapper.getRuleNamesByTimeTemplateId(id);
        // An empty list means no passage rule uses the template, and the response then carries no
        // data.
        if (ruleNames.isEmpty()) {
            return ResponseUtil.build();
        }
        // Logged only when the template is in use.
        logger.info(String.format("OBMS: time template %s is used by the passage rules %s", id, ruleNames));
        TimeTemplateInUsed inUsed = new TimeTemplateInUsed();
        inUsed.setPassageRuleNames(ruleNames);
        // as JSON text, which the admin part reads back with the same Gson (TimeTemplateServiceImpl.getTimeTemplateInUsed)
        return ResponseUtil.build(GsonUtils.getAllFieldsGson().toJson(inUsed));
    }

    /**
     * Only logs; passage rules that use the template are neither changed nor re-sent here.
     */
    @GetMapping("/notify/{id}")
    public ResponseInfo notifyUpdate(@PathVariable("id") Long id, @RequestParam("token") String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        logger.info(String.format("OBMS: time template %s changed", id));
        return ResponseUtil.build();
    }

    /**
     * Only logs the id; no OBMS data is removed or changed by this handler.
     */
    @GetMapping("/position/{id}")
    public ResponseInfo deletePosition(@PathVariable("id") Long id, @RequestParam("token") String token) {
        if (!AtToken.AT_TOKEN.equals(token)) {
            return ResponseUtil.build(ReturnCode.Token_Invalid);
        }
        logger.info(String.format("OBMS: time template %s deleted", id));
        return ResponseUtil.build();
    }
}
