/*
 * Extends the shared file utility with admin helpers: a download that picks a token for a user, a
 * per-module temporary upload path, and three builders for export URLs. Each URL builder takes a
 * scheme-and-host prefix, from the current request or from the caller. It appends /v1/s/ with the
 * web server IP and HTTPS port when that prefix starts with https, or /v1/h/ with the IP and plain
 * port otherwise.
 */
package com.lanlavo.admin.util;

import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.NginxUtils;
import com.lanlavo.commons.util.StringUtil;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class FileUtil extends com.lanlavo.commons.util.FileUtil {

  private static final String MODEl_NAME_DIR="admin";
  /**
   * 下载图片
   * 
   * @param url
   *            下载地址
   * @param targetPath
   *            下载生成文件
   * @param userId
   *            用户ID
   */
  public void downLoadImg(String url, String targetPath, long userId) {
    List<TokenInfo> infos = AuthManager.getInstance().getUserTokenInfos(userId);
    TokenInfo tokenInfo = null;
    // Uses the first token info whose token is non-empty; if there is none, tokenInfo stays null
    // and is passed on as null.
    for (TokenInfo info : infos) {
      if (!StringUtil.isEmpty(info.getToken())) {
        tokenInfo = info;
        break;
      }
    }
    downLoadImg(url, targetPath, tokenInfo);
  }

  /**
   * 临时文件目录按当前微服务模块名区分
   ***/
  public static String getFileTempPath() {
    // Gives webapps/upload/, then the inherited date directory, then the platform separator and
    // admin.
    String fileTemporaryPath = "webapps/upload/" + getTemporaryDateDir(null) + File.separator+MODEl_NAME_DIR;
    return fileTemporaryPath;
  }

  /**
   * 获取当前文件导出地址
   * @param path
   * @return
   */
  public static String fileExportUrl(String path) {
    HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
    String requestHttpAddr = NginxUtils.getUrlWithScheme(request);
    if (requestHttpAddr.startsWith("https")) {
      requestHttpAddr += "/v1/s/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_HTTPS_PORT;
    } else {
      requestHttpAddr += "/v1/h/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_PORT;
    }
    return requestHttpAddr + path;
  }

  /**
   * 获取当前文件导出地址
   * @param path
   * @param requestIpWithScheme
   * @return
   */
  public static String fileExportUrl(String path, String requestIpWithScheme) {
    if (requestIpWithScheme.startsWith("https")) {
      requestIpWithScheme += "/v1/s/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_HTTPS_PORT;
    } else {
      requestIpWithScheme += "/v1/h/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_PORT;
    }
    return requestIpWithScheme + path;
  }

  /**获取不包含目录的文件导出地址
   * @return
   */
  public static String fileExportUrl() {
    HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
    String requestHttpAddr = NginxUtils.getUrlWithScheme(request);
    String scheme = request.getHeader("ForWard-Host");
    if (StringUtil.isNotEmpty(scheme)) {
      // A non-empty ForWard-Host header replaces the computed prefix, and the https test below
      // then runs on the header value.
      requestHttpAddr = scheme;
    }
    if (requestHttpAddr.startsWith("https")) {
      requestHttpAddr += "/v1/s/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_HTTPS_PORT;
    } else {
      requestHttpAddr += "/v1/h/" + HotDataConsts.WEB_SERVER_IP + "/" + HotDataConsts.WEB_SERVER_PORT;
    }
    return requestHttpAddr;
  }

}
