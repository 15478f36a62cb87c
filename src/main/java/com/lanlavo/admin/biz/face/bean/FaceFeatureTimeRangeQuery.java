package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.admin.base.bean.RangeQuery;

/**
 * A page of face feature records in a time range.
 */
public class FaceFeatureTimeRangeQuery extends RangeQuery {
}
