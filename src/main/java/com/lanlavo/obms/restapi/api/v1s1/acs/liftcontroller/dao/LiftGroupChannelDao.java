/*
 * MyBatis mapper that reads lift-group channel rows, either for one group or for many groups in
 * one query.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao;

import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupChannel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The lift-controller channels of the lift groups (obms_lift_group_channel).
 */
public interface LiftGroupChannelDao {

    /**
     * Loads several groups in one query instead of one call to the single-id form per group.
     */
    List<LiftGroupChannel> getListByLiftGroupIds(@Param("liftGroupIds") List<Long> liftGroupIds);

    List<LiftGroupChannel> getListByLiftGroupId(@Param("liftGroupId") Long liftGroupId);
}
