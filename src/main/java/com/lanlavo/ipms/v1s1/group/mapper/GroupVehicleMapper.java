/*
 * GroupVehicleMapper is a MyBatis mapper whose only query is given in an annotation.
 */
package com.lanlavo.ipms.v1s1.group.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The plates of the vehicle groups (ipms_vehicle).
 */
public interface GroupVehicleMapper {

    /**
     * Returns the given plates that are found in ipms_vehicle, each once because of DISTINCT. For
     * example, [A, B, A] with only A stored gives [A]. The list comes back in no set order, as
     * there is no ORDER BY.
     */
    @Select({"<script>SELECT DISTINCT car_num FROM ipms_vehicle WHERE car_num IN ",
            "<foreach collection='carNums' item='carNum' open='(' separator=',' close=')'>#{carNum}</foreach></script>"})
    List<String> getCarNums(@Param("carNums") List<String> carNums);
}
