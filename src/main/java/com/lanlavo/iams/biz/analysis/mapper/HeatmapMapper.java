package com.lanlavo.iams.biz.analysis.mapper;

import com.lanlavo.iams.biz.analysis.bean.Heatmap;

/**
 * Heat map pictures of channels (iams_heatmap).
 */
public interface HeatmapMapper {

    int insert(Heatmap heatmap);
}
