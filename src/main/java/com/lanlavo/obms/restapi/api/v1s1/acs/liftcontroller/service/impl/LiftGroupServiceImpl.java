/*
 * Builds a lift group's detail from two lookups keyed by the group id: the channel rows, and the
 * person rows reduced to their person ids.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.bo.LiftGroupBo;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupChannelDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupPersonDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupPerson;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.service.LiftGroupService;

import java.util.Collections;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Lift groups from their channels (obms_lift_group_channel) and persons (obms_lift_group_person).
 */
@Service
public class LiftGroupServiceImpl implements LiftGroupService {

    @Resource
    private LiftGroupChannelDao liftGroupChannelDao;

    @Resource
    private LiftGroupPersonDao liftGroupPersonDao;

    @Override
    public LiftGroupBo findDetailById(Long id) {
        // The group's own row is never read; the id is copied as given, so an unknown id still
        // yields a detail carrying that id.
        LiftGroupBo liftGroupBo = new LiftGroupBo();
        liftGroupBo.setId(id);
        // A one-element list lets the DAOs' lookup by several group ids serve a single group.
        liftGroupBo.setChannels(liftGroupChannelDao.getListByLiftGroupIds(Collections.singletonList(id)));
        // Person ids keep the order the DAO returns them in, and any duplicates, since toList does
        // not dedupe.
        liftGroupBo.setPersonIds(liftGroupPersonDao.getListByLiftGroupIds(Collections.singletonList(id)).stream()
            .map(LiftGroupPerson::getPersonId).collect(Collectors.toList()));
        return liftGroupBo;
    }
}
