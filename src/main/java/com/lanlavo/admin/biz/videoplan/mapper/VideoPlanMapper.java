/*
 * Writes video-wall plans and their windows in batches, deletes plans by a set of ids and writes a
 * default sustained time; the list and the set reach the SQL under the names list and ids.
 */
package com.lanlavo.admin.biz.videoplan.mapper;

import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;
import com.lanlavo.admin.biz.videowindow.bean.VideoWindow;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Video-wall plans (adm_video_plan) and their windows (adm_video_window).
 */
public interface VideoPlanMapper {

    void batchInsertVideoPlan(@Param("list") List<VideoPlan> plans);

    void batchInsertVideoWindow(@Param("list") List<VideoWindow> windows);

    void delVideoPlansById(@Param("ids") Set<Long> ids);

    /**
     * Returns the number of rows the statement changed.
     */
    int updateDefaultSustainedTime(@org.apache.ibatis.annotations.Param("sustainedTime") int sustainedTime);
}
