package com.lanlavo.admin.restapi.api.v1s1.face.xo;

/**
 * Face library bean: face info export info (the fields the face cache, handler and services use).
 */
public class FaceInfoExportInfo {
}
