package com.lanlavo.admin.domain.mapper;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The organisations (adm_org), devices (adm_dev) and encoder channels (adm_dev_encoder_chn) of the cascaded
 * domains.
 */
public interface DomainResourceMapper {

    List<OrganizationBean> getOrgsByDomainId(@Param("domainId") long domainId);

    int saveOrg(Organization org);

    /** deletes the organisations with the codes and those below them */
    int deleteOrgsUnder(@Param("domainId") long domainId, @Param("orgCodes") List<String> orgCodes);

    int deleteOrgsByDomainId(@Param("domainId") long domainId);

    List<String> getDeviceCodesByDomainId(@Param("domainId") long domainId);

    List<String> getDeviceCodesByPrefix(@Param("domainId") long domainId, @Param("prefix") String prefix);

    int saveDevice(@Param("device") DeviceBean device, @Param("updateTime") long updateTime);

    int deleteChannels(@Param("deviceCodes") List<String> deviceCodes);

    int saveChannels(@Param("domainId") Long domainId, @Param("unitType") int unitType,
            @Param("channels") List<EncoderChannel> channels);

    int deleteDevices(@Param("deviceCodes") List<String> deviceCodes);

    int updateDeviceStatus(@Param("deviceCodes") List<String> deviceCodes, @Param("status") int status,
            @Param("updateTime") long updateTime);

    int updateChannelStatus(@Param("deviceCodes") List<String> deviceCodes, @Param("status") int status);
}
