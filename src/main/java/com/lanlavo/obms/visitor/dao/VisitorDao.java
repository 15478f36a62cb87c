package com.lanlavo.obms.visitor.dao;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.visitor.domain.Visitor;
import com.lanlavo.obms.visitor.domain.VisitorDefaultRight;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Visitors (obms_visitor) and the visitors' default rights (obms_visitor_default_right).
 */
public interface VisitorDao extends MyBatisDao<Visitor, Long> {

    int update(Visitor visitor);

    int deleteById(@Param("visitorId") Long visitorId);

    Long countVisitor();

    /** the visitors whose expected leave time is before the time */
    List<Long> getOverDueVisitors(@Param("currentMillis") Long currentMillis);

    Visitor findByPersonId(@Param("personId") String personId);

    /** the visitors the filters select, from filters.exportStartNo, at most filters.exportNumber */
    List<Visitor> getByFilter(Map<String, Object> filters);

    /** the appointments (status 0) and the visitors on visit (status 1), in that order */
    List<Integer> getVisitingAppointmentCount();

    List<VisitorDefaultRight> getVisitorDefaultRights();

    List<VisitorDefaultRight> getVisitorDefaultRightsByDeviceCode(@Param("deviceCode") String deviceCode);

    List<VisitorDefaultRight> getVisitorDefaultRightsByChannelIds(@Param("channelIds") List<String> channelIds);

    int deleteDefaultRightsByDeviceCode(@Param("deviceCode") String deviceCode);
}
