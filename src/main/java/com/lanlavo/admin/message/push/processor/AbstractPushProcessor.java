/*
 * Provides the shared plumbing for push processors. It holds timeouts read from config, fixed
 * probe endpoints and a certificate directory, and a guard that rejects push info without tokens.
 * It also has a config reader that decrypts a value with the first AES key that yields non-empty
 * text, a reachability probe, and a form-encoded POST helper that returns the response body or
 * null. Subclasses call checkNotNull before building payloads and checkUrl before creating
 * clients. The queue-size and reloadCert defaults do nothing unless overridden.
 */
package com.lanlavo.admin.message.push.processor;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.push.bean.MessagePushInfo;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.commons.enums.UrlStatus;
import com.lanlavo.commons.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * MobileProcessor的共同行为
 */
public abstract class AbstractPushProcessor implements PushProcessor {
  protected EnhancedLogger logger = EnhancedLogger.getPushLogger();

  /**
   * Read once when the class loads, with 5 * 1000 = 5000 ms passed as the fallback; it is used as
   * both the connect and read timeout of checkUrl.
   */
  protected static final int CHECK_CONNECT_TIMEOUT =
      ConfigReader.getInt("app.push.check.timeout", 5 * 1000);

  protected static final int CONNECT_TIMEOUT =
      ConfigReader.getInt("app.push.timeout", 10 * 1000);

  protected static final String APP_NAME_AGILE = "agile";
  protected static final String APP_NAME_VDP = "vdp";
  protected static final String APP_NAME_VOIP = "voip";

  protected static final String FCM_CHECK_URL = "https://oauth2.googleapis.com:443/token";

  protected static final String APNS_CHECK_URL = "https://api.push.apple.com:443";



  /**
   * Resolved from the catalina.home system property at class load; if that property is unset,
   * string concatenation makes the path begin with "null".
   */
  protected static final String BASE_CERT_PATH = System.getProperty("catalina.home") + File.separator
      + "webapps" + File.separator + "brms" + File.separator + "WEB-INF" + File.separator + "classes"
      + File.separator + "push-cert";

  @Override
  public void checkNotNull(MessagePushInfo pushInfo) {
    // A null info and an empty token list both raise the same NullPointerException, so callers
    // that catch Exception treat either case as a failed send.
    if (pushInfo == null || CollectionUtils.isEmpty(pushInfo.getTokens())) {
      throw new NullPointerException();
    }
  }

  /**
   * Reads config key confs and tries each AES key in order, stopping at the first non-empty
   * result, which is returned; otherwise originValue is returned. For example, if key k1 gives
   * empty text and k2 gives "abc", the result is "abc". Any exception, including one while reading
   * the key list, also yields originValue.
   */
  protected String decryptAliConfig(String originValue, String confs) {
    String value = null;
    try {
      value = ConfigReader.getString(confs);
      String decryptValue = null;
      // An empty config value skips decryption entirely, so decryptValue stays null and the
      // default wins.
      if (StringUtils.isNotEmpty(value)) {
        List<String> aesKeyList = EncryptionUtils.getAesKeyList();
        for (String aesKey : aesKeyList) {
          decryptValue = EncryptionUtils.decryptByAesCbcGDPR(value, aesKey);
          if (StringUtils.isNotEmpty(decryptValue)) {
            break;
          }
        }
      }
      if (StringUtils.isNotEmpty(decryptValue)) {
        logger.info("get value success:" + confs);
        value = decryptValue;
      } else {
        value = originValue;
      }
    } catch (Exception e) {
      logger.error("get aes key fail so cant decry: " + confs);
      value = originValue;
    }
    return value;
  }

   /**
   * 网络连通性校验
   */
  public boolean checkUrl(String url, int timeout) {
    HttpURLConnection conn = null;
    UrlStatus status = null;
    try {
      try {
        URL mUrl = new URL(url);
        conn = (HttpURLConnection) mUrl.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // Any response code counts as reachable, even an error status; only an exception such as a
        // connect or read timeout marks the URL unreachable.
        conn.getResponseCode();
        status = UrlStatus.OK;
      } catch (Exception e) {
        status = UrlStatus.UNREACHABLE;
        // The warning is written only when debug is enabled, so unreachable probes are otherwise
        // silent.
        if (logger.isDebugAble()) {
          logger.warn(url + e.getMessage());
        }
      }
    } finally {
      try {
        if (null != conn) {
          conn.disconnect();
        }
      } catch (Exception ex) {
        logger.error(ex);
      }
    }
    return status != null && status == UrlStatus.OK;
  }

  /**
   * @return 请求结果
   * @throws Exception Exception
   */
  protected String httpPost(String httpUrl, String data, String accessToken,
      int connectTimeout, int readTimeout)
      throws Exception {
    OutputStream outPut = null;
    HttpURLConnection urlConnection = null;
    InputStream in = null;
    try {
      URL url = new URL(httpUrl);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("POST");
      // The bearer header is added only for a non-empty token.
      if (!StringUtil.isEmpty(accessToken)) {
        urlConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
      }
      urlConnection.setDoOutput(true);
      urlConnection.setDoInput(true);
      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      urlConnection.setConnectTimeout(connectTimeout);
      urlConnection.setReadTimeout(readTimeout);
      // Chunked streaming sends the body without a Content-Length header.
      urlConnection.setChunkedStreamingMode(2);
      urlConnection.connect();

      outPut = urlConnection.getOutputStream();
      outPut.write(data.getBytes("UTF-8"));
      outPut.flush();

      int responseCode = urlConnection.getResponseCode();

      // For codes 400 and above the error stream is read, so the remote error body is returned
      // instead of an exception.
      if (responseCode < 400) {
        in = urlConnection.getInputStream();
      } else {
        in = urlConnection.getErrorStream();
      }

      // The charset comes from the Content-Encoding header; lines are joined with no separator, so
      // line breaks are dropped.
      List<String> lines = IOUtils.readLines(in, urlConnection.getContentEncoding());
      final StringBuffer strBuf = new StringBuffer();
      for (final String line : lines) {
        strBuf.append(line);
      }

      return strBuf.toString();
    } catch (Exception e) {
      logger.info(httpUrl + " request is failed, reason:" + e);
      return null;
    } finally {
      IOUtils.closeQuietly(outPut);
      IOUtils.closeQuietly(in);
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  /**
   * Returns 0 unless a subclass overrides it.
   */
  @Override
  public int getAgileQueueSize() {
    return 0;
  }

  @Override
  public int getVDPQueueSize() {
    return 0;
  }

  @Override
  public void reloadCert() {

  }
}
