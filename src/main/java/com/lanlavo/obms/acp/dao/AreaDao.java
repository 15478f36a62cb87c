package com.lanlavo.obms.acp.dao;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.obms.acp.bo.AreaBO;
import com.lanlavo.obms.acp.domain.Area;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Areas (obms_area): a code of three digits per level under the root 001.
 */
public interface AreaDao extends MyBatisDao<Area, Long> {

    Area findByCode(@Param("areaCode") String areaCode);

    List<Area> findAll();

    /** The area and every area under it. */
    List<Area> findSelfAndChildByCode(@Param("areaCode") String areaCode);

    /** The areas one level under it. */
    List<Area> findNextLevelChildByCode(@Param("areaCode") String areaCode);

    /** The codes of every area under it (not itself). */
    List<String> findAllChildCodesByCode(@Param("areaCode") String areaCode);

    /** The codes one level under it, highest first. */
    List<String> getChildCodeByCode(@Param("areaCode") String areaCode);

    /** The name when an area under the parent has it, else null. */
    String checkNameExists(@Param("areaName") String areaName, @Param("parentAreaCode") String parentAreaCode);

    int update(Area area);

    void updateAreaGis(AreaBO areaBO);

    void updateGlobalStatus(Area area);

    void batchDeleteByCodes(@Param("areaCodes") List<String> areaCodes);

    Long countAreas();

    List<Area> getAreasByCodes(@Param("areaCodes") List<String> areaCodes);

    String findAreaCodeByMapId(@Param("mapId") Long mapId);
}
