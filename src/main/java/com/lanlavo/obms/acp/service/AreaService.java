/*
 * Declares the area operations: adding areas, batch-adding layers under a parent, reading,
 * updating and deleting areas, building the area tree, checking names, and looking up map
 * resources inside a GisScopeBo window.
 */
package com.lanlavo.obms.acp.service;

import com.lanlavo.obms.acp.bo.AreaBO;
import com.lanlavo.obms.acp.bo.GisScopeBo;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.xo.BatchAddAreaXO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Areas of access points.
 */
public interface AreaService {

    String addArea(AreaBO areaBO);

    void batchAddAreas(List<BatchAddAreaXO.Layer> layerList, String parentAreaCode);

    List<Area> findSelfAndChildByCode(String areaCode);

    List<Area> findNextLevelChildByCode(String areaCode);

    List<com.lanlavo.obms.acp.vo.AreaTreeNode> getAreaTree();

    void updateArea(AreaBO areaBO);

    void updateAreaGis(AreaBO areaBO);

    void batchDeleteAreas(List<String> areaCodes);

    boolean isAreaNameExists(String areaName, String areaCode, String oldName);

    Area getAreaByCode(String areaCode);

    Long countAreas();

    Map<String, String> getAreaCodeAndNameMap();

    Map<String, Object> getAreaMapResources(GisScopeBo gisScopeBo);

    /**
     * The method returns nothing, so the two AtomicBoolean arguments serve as output flags that
     * the implementation can set for the caller to read.
     */
    void updateGlobalStatus(String areaCode, Map<String, Integer> params, AtomicBoolean updateDoor, AtomicBoolean updateLift);

    List<Area> getAreasByCodes(List<String> areaCodes);

    String findAreaCodeByMapId(Long mapId);
}
