/*
 * Turns picture paths of the form "serviceCode/rest" into full URLs. It looks up the service's IP
 * and port, then builds either a direct https address or one routed through the caller's request
 * URL as "/v1/s/ip/port". Resolved prefixes are cached per random key and service code, and the
 * whole cache is dropped once it holds more than 500 entries. A static initializer decides once,
 * at class load, whether an old-code lookup is used as a fallback. Separately, "oss/"-prefixed
 * image paths are rewritten into an "@code@" form.
 */
package com.lanlavo.common.util;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.v1s0.service.dao.ServiceDao;
import com.lanlavo.ipms.v1s0.service.domain.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class PtsUtil {
	/**
	 * Set once by the static block below; stays false if the bean lookup or the query throws,
	 * since the exception is only logged.
	 */
	private static Boolean IS_UPGRADE_V7TO8 = false;
	private static EnhancedLogger logger = EnhancedLogger.getOtherLogger();

	static {
		try {
			ServiceDao serviceDao = SpringContextUtils.getBean(ServiceDao.class);
			// True only when the DAO returns a non-empty list of upgrade temp tables.
			IS_UPGRADE_V7TO8 = !CollectionUtils.isEmpty(serviceDao.getUpgradeTmpTables());
			logger.info("IS_UPGRADE_V7_TO_V8: " + IS_UPGRADE_V7TO8);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	// Map<Key random_servicecode, path>
	private final static Map<RandomKey, String> PATH_INFO_MAP = new ConcurrentHashMap<>();

	/**
	 * 根据从pts中传回的图片信息及服务请求的URL获新的图片
	 */
	public static String handlePtsPicturePath(String picturePath, String requestUrlWithScheme, String randomKey) {
		logger.debug("[HANDLE-PTS-PIC]PicturePath=" + picturePath + ", requestUrlWithScheme=" + requestUrlWithScheme);
		String totalUrl = "";
		// A path of "0" is treated the same as a blank one and yields "".
		if (StringUtils.isBlank(picturePath) || "0".equals(picturePath)) {
			logger.error("[HANDLE-PTS-PIC]Picture path is empty.");
			return totalUrl;
		}

		// Example: "abc/pic/1.jpg" splits at index 3 into code "abc" and remainder "/pic/1.jpg";
		// the remainder keeps its leading slash so it appends directly to the prefix. A path with
		// no slash is returned unchanged rather than as "".
		int index = picturePath.indexOf("/");
		if (index < 0) {
			logger.error("[HANDLE-PTS-PIC]Picture path has no /, pic path=" + picturePath);
			return picturePath;
		}
		String ptsServiceCode = picturePath.substring(0, index);
		String picPathTemp = picturePath.substring(index);

		// Triggers when the path starts with "/", giving an index of 0.
		if (StringUtils.isBlank(ptsServiceCode)) {
			logger.error("[HANDLE-PTS-PIC]Picture path has no service code, pic path=" + picturePath);
			return totalUrl;
		}

		String url_pre = "";
		// Bounds memory by clearing everything at once instead of evicting single entries; later
		// calls simply query the DAO again.
		if (PATH_INFO_MAP.size() > 500) {
			PATH_INFO_MAP.clear();
		}
		// The same service code under a different random key is resolved and cached separately.
		RandomKey key = new RandomKey(randomKey, ptsServiceCode);
		if (PATH_INFO_MAP.containsKey(key)) {
			url_pre = PATH_INFO_MAP.get(key);
		} else {
			Service ptsServiceBean = getServiceByCode(ptsServiceCode);
			// The old-code lookup runs only when the new-code lookup misses and the upgrade flag
			// was set at class load.
			if (null == ptsServiceBean && IS_UPGRADE_V7TO8) {
				ptsServiceBean = getServiceByOldCode(ptsServiceCode);
			}

			if (null == ptsServiceBean) {
				logger.error("[HANDLE-PTS-PIC]Picture path not find pts service, pic path=" + picturePath);
				return totalUrl;
			}
			String serviceIp = ptsServiceBean.getServiceIp();
			Integer httpsPtsPort = ptsServiceBean.getServicePort();
			if (StringUtils.isBlank(requestUrlWithScheme)) {
				url_pre = "https://" + serviceIp + ":" + httpsPtsPort;
			} else {
				int slashIndex = requestUrlWithScheme.lastIndexOf("/");
				if (slashIndex == requestUrlWithScheme.length() - 1) {
					requestUrlWithScheme = requestUrlWithScheme.substring(0, slashIndex);
				}
				url_pre = requestUrlWithScheme + "/v1/s/" + serviceIp + "/" + httpsPtsPort;
			}
			// Failed lookups return before this point, so misses are never cached and are queried
			// again on the next call.
			PATH_INFO_MAP.put(key, url_pre);
		}

		totalUrl = url_pre + picPathTemp;
		logger.debug("[HANDLE-PTS-PIC]Total url=" + totalUrl);
		return totalUrl;

	}

	/**
	 * 根据服务code，获取相应的服务信息
	 */
	private static Service getServiceByCode(String serviceCode) {
		ServiceDao mapper = SpringContextUtils.getBean(ServiceDao.class);
		return mapper.getServiceByCode(serviceCode);
	}

	private static Service getServiceByOldCode(String serviceCode) {
		ServiceDao mapper = SpringContextUtils.getBean(ServiceDao.class);
		return mapper.getServiceByOldCode(serviceCode);
	}

	public static String convertNewPtsImg2OssUrl(String imgUrl, Map<String,String> pts2DmsServiceCodeMap){
		if(imgUrl.startsWith("oss")) {
			imgUrl = imgUrl.replace("oss/","");
			String ptsCode = imgUrl.substring(0, imgUrl.indexOf("/"));
			String ossCode = pts2DmsServiceCodeMap.get(ptsCode);
			imgUrl = "@"+ossCode+"@" + imgUrl.replace(ptsCode + "/", "");
		}
		return imgUrl;
	}
}
