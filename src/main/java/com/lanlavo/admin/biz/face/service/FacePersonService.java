package com.lanlavo.admin.biz.face.service;

/**
 * Persons of face libraries and their state on devices and channels.
 */
public interface FacePersonService {
}
