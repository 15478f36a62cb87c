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
     * The address of a picture path a PTS stored: "oss/<pts>/..." is read from the DMS of that PTS
     * (pts2DmsServiceCodeMap), "@dms@..." from that DMS, another path from the DMS of the device.
     */
    public static String getHttpImgUrl(String deviceCode, String imgUrl, java.util.Map<String, String> pts2DmsServiceCodeMap,
            String requestUrlWithScheme, String randomKey, boolean isCmsUse) {
        if (imgUrl.startsWith("oss/")) {
            String path = imgUrl.substring("oss/".length());
            String ptsCode = path.substring(0, path.indexOf('/'));
            imgUrl = "@" + pts2DmsServiceCodeMap.get(ptsCode) + "@" + path.substring(ptsCode.length());
        }
        return com.lanlavo.iams.commucation.server.handler.PicturePathHandler.handleMultiPicturePath(deviceCode, imgUrl, null);
    }

    /**
     * The address of a stored picture path; a path of no known service stays as it is.
     */
    public static String dealImgUr(String imgUrl, String requestUrlWithScheme, String randomKey, boolean isCmsUse) {
        return com.lanlavo.iams.commucation.server.handler.PicturePathHandler.handleMultiPicturePath(null, imgUrl, null);
    }
}
