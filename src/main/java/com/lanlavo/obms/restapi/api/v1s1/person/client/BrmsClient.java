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
