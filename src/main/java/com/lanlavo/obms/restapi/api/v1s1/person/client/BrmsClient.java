package com.lanlavo.obms.restapi.api.v1s1.person.client;

import com.lanlavo.obms.acp.dao.ResourceGisDao;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.area.PointChannelGisXo;
import com.lanlavo.obms.restapi.api.v1s1.person.xo.area.RemoveResourcesXo;

import java.util.Collections;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * The platform (brms) side obms uses: the most persons a door or lift rule may hold, and the places of the points'
 * channels on the platform's maps.
 */
@Component
public class BrmsClient {

    @Resource
    private ResourceGisDao resourceGisDao;

    @Value("${lanlavo.obms.passage-rule.door-person-max-count:30000}")
    private int passageRuleDoorPersonMaxCount;

    @Value("${lanlavo.obms.passage-rule.lift-person-max-count:20000}")
    private int passageRuleLiftPersonMaxCount;

    @Value("${lanlavo.obms.person.single-face-repository-person-max-count:50000}")
    private int singleFaceRepositoryPersonCount;

    @Value("${lanlavo.obms.person.all-face-repository-person-max-count:300000}")
    private int allFaceRepositoryPersonCount;

    @Value("${lanlavo.obms.person.car-max-count:30000}")
    private int carMaxCount;

    @Value("${lanlavo.obms.person.person-max-count:30000}")
    private int personMaxCount;

    @javax.annotation.Resource
    private com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao personDao;

    public int getSingleFaceRepositoryPersonCount() {
        return singleFaceRepositoryPersonCount;
    }

    public int getAllFaceRepositoryPersonCount() {
        return allFaceRepositoryPersonCount;
    }

    public int getCarMaxCount() {
        return carMaxCount;
    }

    /**
     * Whether the person licence takes count more persons (lanlavo.obms.person.person-max-count with the persons kept),
     * and how many more it takes.
     */
    public com.lanlavo.obms.restapi.api.v1s1.person.bo.AvailablePersonBo getPersonAvailableCount(int count) {
        com.lanlavo.obms.restapi.api.v1s1.person.bo.AvailablePersonBo bo = new com.lanlavo.obms.restapi.api.v1s1.person.bo.AvailablePersonBo();
        int available = personMaxCount - personDao.getPersonCount();
        bo.setAvailableCount(Math.max(available, 0));
        bo.setResult(available >= count);
        return bo;
    }

    public int getPassageRuleDoorPersonMaxCount() {
        return passageRuleDoorPersonMaxCount;
    }

    public int getPassageRuleLiftPersonMaxCount() {
        return passageRuleLiftPersonMaxCount;
    }

    /** Takes the resources off the map. */
    public void removePointChannelGisInfos(String mapId, RemoveResourcesXo xo) {
        if (CollectionUtils.isEmpty(xo.getResourceIds())) {
            return;
        }
        resourceGisDao.deleteByMapAndChannels(mapId, xo.getResourceIds());
    }

    /** Places the resource on the map (replacing its former place there). */
    public void updatePointChannelGisInfo(String mapId, PointChannelGisXo xo) {
        resourceGisDao.deleteByMapAndChannels(mapId, Collections.singletonList(xo.getResourceId()));
        resourceGisDao.insert(mapId, xo.getResourceId(), String.valueOf(xo.getGpsX()), String.valueOf(xo.getGpsY()));
    }
}
