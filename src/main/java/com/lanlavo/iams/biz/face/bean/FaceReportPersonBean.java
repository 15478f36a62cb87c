package com.lanlavo.iams.biz.face.bean;

import com.lanlavo.iams.commucation.server.request.dms.CandidateInfo;

/**
 * A library person similar to a captured face.
 */
public class FaceReportPersonBean extends CandidateInfo {
}
