package com.lanlavo.ipms.v1s0.caraccess.common;

/**
 * Addresses of the parking pictures: "@dms@path" is fetched from that DMS service, a device path
 * ("deviceCode/...") from the DMS of the device (the iams PicturePathHandler resolves both).
 */
public final class PicturePathHandler {

    private PicturePathHandler() {
    }

    public static String handleDevicePicturePath(String path) {
        String deviceCode = path.split("/")[0];
        return com.lanlavo.iams.commucation.server.handler.PicturePathHandler.handleMultiPicturePath(deviceCode, path, null);
    }

    /**
     * The address of a stored picture path; a path of no known service stays as it is.
     */
    public static String dealImgUr(String imgUrl, String requestUrlWithScheme, String randomKey, boolean isCmsUse) {
        return com.lanlavo.iams.commucation.server.handler.PicturePathHandler.handleMultiPicturePath(null, imgUrl, null);
    }
}
