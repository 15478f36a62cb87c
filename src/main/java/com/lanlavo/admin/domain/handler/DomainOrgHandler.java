package com.lanlavo.admin.domain.handler;

import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.domain.mapper.DomainResourceMapper;
import com.lanlavo.admin.domain.protocol.response.DomainOrgInfo;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.message.eventnotify.handler.OrgEventNotify;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Keeps the organisations of the cascaded domains in adm_org: each domain has a node under the root (its name),
 * its organisations below it with their codes prefixed; tells the clients what changed.
 */
public final class DomainOrgHandler {

    private static final EnhancedLogger logger = EnhancedLogger.getCascadingLogger();

    private static final DomainOrgHandler INSTANCE = new DomainOrgHandler();

    private DomainOrgHandler() {
    }

    public static DomainOrgHandler getInstance() {
        return INSTANCE;
    }

    private DomainResourceMapper mapper() {
        return SpringContextUtils.getBean(DomainResourceMapper.class);
    }

    /** stores the domain's organisations (codes prefixed) and deletes those the domain no longer has */
    public synchronized void handle(long domainId, List<Organization> orgs) {
        Set<String> codes = new HashSet<>();
        String node = saveDomainNode(domainId);
        codes.add(node);
        for (Organization org : orgs) {
            org.setDomainId(domainId);
            mapper().saveOrg(org);
            codes.add(org.getOrgCode());
        }
        List<String> gone = mapper().getOrgsByDomainId(domainId).stream().map(OrganizationBean::getOrgCode)
                .filter(code -> !codes.contains(code)).collect(Collectors.toList());
        if (!gone.isEmpty()) {
            mapper().deleteOrgsUnder(domainId, gone);
        }
        logger.info(String.format("domain(%s) organisations stored: %s, deleted: %s", domainId, orgs.size(), gone.size()));
    }

    // 监控域节点
    private String saveDomainNode(long domainId) {
        Domain domain = SpringContextUtils.getBean(DomainService.class).findById(domainId);
        Organization node = new Organization();
        node.setOrgCode(DomainServiceUtil.generateDomainOrgPrefix(domainId));
        node.setOrgName(null == domain || null == domain.getName() ? node.getOrgCode() : domain.getName());
        node.setDomainId(domainId);
        node.setCreateDate(new Date());
        node.setUpdateDate(new Date());
        mapper().saveOrg(node);
        return node.getOrgCode();
    }

    /** the domain's organisations below its node */
    public List<OrganizationBean> getOrgList(long domainId) {
        String node = DomainServiceUtil.generateDomainOrgPrefix(domainId);
        return mapper().getOrgsByDomainId(domainId).stream().filter(org -> org.getOrgCode().length() > node.length())
                .collect(Collectors.toList());
    }

    /** stores the organisations added or modified and tells the clients */
    public void notifyAddOrUpdate(long domainId, List<Organization> orgs) {
        List<OrganizationBean> beans = new ArrayList<>();
        for (Organization org : orgs) {
            org.setDomainId(domainId);
            mapper().saveOrg(org);
            OrganizationBean bean = new OrganizationBean();
            bean.setOrgCode(org.getOrgCode());
            bean.setOrgName(org.getOrgName());
            bean.setParentOrgCode(DomainServiceUtil.getParentOrgCode(org.getOrgCode()));
            bean.setDomainId(domainId);
            beans.add(bean);
        }
        new OrgEventNotify().notifyAddOrUpdate(beans);
    }

    public void notifyAddOrUpdateForGatewayDomain(long domainId, List<DomainOrgInfo> orgsInfo) {
        List<Organization> orgs = new ArrayList<>();
        for (DomainOrgInfo orgInfo : orgsInfo) {
            orgs.add(orgInfo.getPojo(domainId));
        }
        notifyAddOrUpdate(domainId, orgs);
    }

    /** deletes the organisations (codes here) with those below them and tells the clients */
    public void notifyDelete(long domainId, List<String> orgCodes) {
        if (CollectionUtils.isEmpty(orgCodes)) {
            return;
        }
        mapper().deleteOrgsUnder(domainId, orgCodes);
        new OrgEventNotify().notifyDelete(orgCodes);
    }

    /** deletes all organisations of the domain */
    public void remove(long domainId) {
        mapper().deleteOrgsByDomainId(domainId);
    }

    /**
     * deletes the organisations of the domain's sub-domains: a sub-domain's node on the domain's platform is coded
     * the same way as the domain's node here
     */
    public void remove(long domainId, List<String> subDomainIds) {
        List<String> codes = new ArrayList<>();
        for (String subDomainId : subDomainIds) {
            codes.add(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0",
                    DomainServiceUtil.generateDomainOrgPrefix(Long.parseLong(subDomainId))));
        }
        notifyDelete(domainId, codes);
    }
}
