package com.lanlavo.admin.biz.face.service;

/**
 * Issue of face libraries to devices and channels, arming and disarming.
 */
public interface FaceApplicationService {
}
