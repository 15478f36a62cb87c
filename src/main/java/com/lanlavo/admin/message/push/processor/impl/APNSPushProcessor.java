/*
 * Sends push notifications through the Apple Push Notification service. It builds a JSON payload
 * from the push info, then looks up or lazily creates one ApnsClient per app name in a static
 * shared map, and submits one notification per non-blank token asynchronously. The outcome for
 * each token is logged. A client is built only after a reachability probe to the APNs host
 * succeeds: agile and vdp sign with .p8 keys, and any other app name uses a .p12 certificate. A
 * static semaphore of 10000 permits bounds how many sends can be awaiting completion. reloadCert
 * drops the voip client so that the next lookup rebuilds it.
 */
package com.lanlavo.admin.message.push.processor.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.message.push.bean.AppConstants;
import com.lanlavo.admin.message.push.bean.MessagePushInfo;
import com.lanlavo.admin.message.push.processor.AbstractPushProcessor;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.commons.util.StringUtil;
import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.PushType;
import com.eatthepath.pushy.apns.auth.ApnsSigningKey;
import com.eatthepath.pushy.apns.util.ApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * APNS推送managed
 */
@Component("apnsPushProcessor")
public class APNSPushProcessor extends AbstractPushProcessor {

  /* apns */
  private static String AGILE_TEAM_ID = "<AGILE_TEAM_ID>";
  /**
   * With the team id above, these are the fallbacks passed to decryptAliConfig when the configured
   * ids cannot be read or decrypted.
   */
  private static String AGILE_KEY_ID = "<AGILE_KEY_ID>";

  private static String VDP_TEAM_ID = "<VDP_TEAM_ID>";
  private static String VDP_KEY_ID = "<VDP_KEY_ID>";

  /**
   * Replaces the default sound on call notifications unless the call status is "1".
   */
  private static String CALL_SOUND = "call.caf";

  private static String P12_PASSWORD = "<P12_PASSWORD>";

  /**
   * The topic fields are not final, because initApnsClient overwrites each one from config when it
   * builds that app's client.
   */
  private static String APNS_TOPIC_AGILE = "com.example.mobileagile";

  private static String APNS_TOPIC_VDP = "com.example.mobilevdp";

  private static  String APNS_TOPIC_VDP_VOIP = "com.example.mobilevdp.voip";

  /**
   * 证书路径
   */
  private volatile String AGILE_CERT_PATH = BASE_CERT_PATH + File.separator + "agile-apns.p8";

  /**
   * Certificate paths are fixed when the component is created and are read only when a client is
   * built.
   */
  private volatile String VDP_CERT_PATH = BASE_CERT_PATH + File.separator + "agile-vdp-apns.p8";

  private volatile String VOIP_CERT_PATH = BASE_CERT_PATH + File.separator + "vdp_voip.p12";


  /**
   * Acquired before each send and released in its completion callback, so at most 10000 sends can
   * be awaiting APNs at once.
   */
  private static final Semaphore semaphore = new Semaphore(10000);

  /**
   * Keyed by app name and filled lazily by getAPNSConnect; reloadCert removes the voip entry.
   */
  private static volatile Map<String, ApnsClient> apnsClientMap = new ConcurrentHashMap<>();

  private String payloadBuild(MessagePushInfo pushInfo) {
    ApnsPayloadBuilder payloadBuilder = new SimpleApnsPayloadBuilder();
    // A push type equal to the second entry of the PUSH_TYPE list gets a visible alert with title,
    // body and default sound; any other type gets a silent sound with the badge cleared to 0.
    if (AppConstants.PUSH_TYPE.getTypeList().get(1).equals(pushInfo.getPushType())) {
      payloadBuilder.setAlertTitle(pushInfo.getTitle());
      payloadBuilder.setAlertBody(pushInfo.getBody());
      payloadBuilder.setSound("default");
      // A channel type equal to the second entry of its list, with a call status other than "1",
      // switches the sound to the call sound.
      if (AppConstants.NOTIFICATION_CHANNEL_TYPE.getTypeList().get(1)
          .equals(pushInfo.getNotifyChannelType()) && !"1".equals(pushInfo.getCallStatus())) {
        payloadBuilder.setSound(CALL_SOUND);
      }
    } else {
      payloadBuilder.setSound("silent.wav");
      payloadBuilder.setBadgeNumber(0);
    }
    // The data map is added under the key "data" in both branches.
    payloadBuilder.addCustomProperty("data", JSONObject.toJSON(pushInfo.getData()));
    return payloadBuilder.build();
  }

  @Override
  @Async("mobilePushThreadPool")
  public void mobileProcessor(MessagePushInfo pushInfo) {
    try {
      checkNotNull(pushInfo);
      String payload = payloadBuild(pushInfo);
      logger.debug("agile: apns push message ="
          + payload + ", token=" + pushInfo.getTokens());

      // Called before the next line so that the first push builds the client, which reloads
      // APNS_TOPIC_AGILE from config before the topic is read as an argument; without it, the
      // first push would use the default topic.
      getAPNSConnect(APP_NAME_AGILE);
      apnsPushProcess(APP_NAME_AGILE, APNS_TOPIC_AGILE, payload, pushInfo.getTokens());
    } catch (Exception e) {
      logger.error("agile: apns message send fail:" + e.getMessage());
    }
  }

  @Override
  @Async("vdpPushThreadPool")
  public void vdpProcessor(MessagePushInfo pushInfo) {
    try {
      super.checkNotNull(pushInfo);
      String payload = payloadBuild(pushInfo);
      logger.debug("vdp: apns push message=" +
          payload + ", token=" + pushInfo.getTokens());

      // Same ordering as the agile path, so that APNS_TOPIC_VDP is refreshed before it is read.
      getAPNSConnect(APP_NAME_VDP);
      apnsPushProcess(APP_NAME_VDP, APNS_TOPIC_VDP, payload, pushInfo.getTokens());
    } catch (Exception e) {
      logger.error("vdp: apns message send fail" + e.getMessage());
    }
  }

  private void apnsPushProcess(String appName, String topic, String payload, List<String> tokens) {
    ApnsClient apnsConnect = getAPNSConnect(appName);
    // When the client is null, because the probe failed or the build threw, the whole batch is
    // dropped.
    if (apnsConnect != null) {
      for (String token : tokens) {
        if (StringUtil.isBlank(token)) {
          continue;
        }
        final CountDownLatch latch = new CountDownLatch(tokens.size());
        // TokenUtil normalizes the raw token string before it is used as the device token.
        final String deviceToken = TokenUtil.sanitizeTokenString(token);

        try {

          SimpleApnsPushNotification pushNotification;
          // VoIP pushes carry the VOIP push type, immediate priority and an expiry one day from
          // now; other apps use the library defaults.
          if (APP_NAME_VOIP.equals(appName)) {
            pushNotification = new SimpleApnsPushNotification(
                deviceToken, topic,
                payload, Instant.now().plus(Duration.ofDays(1)),
                DeliveryPriority.IMMEDIATE, PushType.VOIP);
          } else {
            pushNotification = new SimpleApnsPushNotification(deviceToken, topic, payload);
          }
          try {

            // Blocks while 10000 sends are pending; an interrupt is logged and the send still goes
            // ahead.
            semaphore.acquire();
          } catch (Exception e1) {
            logger.error(appName + ": apns push get semaphore failed, deviceToken=" + deviceToken + "and failed reason:" + e1.getMessage());
          }
          final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>>
              sendNotificationFuture = apnsConnect.sendNotification(pushNotification);
          // Runs when APNs answers or the send fails; a null response means the send did not
          // complete, and cause holds the error.
          sendNotificationFuture.whenComplete((response, cause) -> {
            if (null == response) {
              logger.error(appName + ".apns: ", cause);
            } else if (response.isAccepted()) {
              logger.debug(appName + ".apns: token =" + deviceToken + ", Push notification accepted by APNs gateway.");

            } else {
              logger.info(appName + ".apns: token =" + deviceToken + ", Notification rejected by the APNs gateway: " +
                  response.getRejectionReason());
              // APNs may report when a rejected token became invalid; that time is only logged.
              response.getTokenInvalidationTimestamp().ifPresent(
                  timestamp -> logger.info(appName + ".apns: the token is invalid as of " + timestamp));
            }
            latch.countDown();
            // Reached on every branch of the callback, so each acquired permit is returned.
            semaphore.release();
          });
        } catch (Exception e) {
          logger.error(appName + ": apns push failed. the reason is  ", e);
        }
      }
    }
  }

  /**
   * Double-checked lookup: the outer test skips the lock on a cache hit, and the inner test under
   * the class lock ensures only one client is built per app. When the probe fails nothing is
   * stored, so get returns null and the next call tries again.
   */
  private ApnsClient getAPNSConnect(String appId) {
    try {
      if (!apnsClientMap.containsKey(appId) || apnsClientMap.get(appId) == null) {
        synchronized (APNSPushProcessor.class) {
          if (!apnsClientMap.containsKey(appId) || apnsClientMap.get(appId) == null) {
            //判断APNS的可连通性
            if (checkUrl(APNS_CHECK_URL, CHECK_CONNECT_TIMEOUT)) {
              //重新new一个连接
              ApnsClient client = initApnsClient(appId);
              apnsClientMap.put(appId, client);
            }
          }
        }
      }
      // Returns null when the probe failed and no client was ever stored.
      return apnsClientMap.get(appId);
    } catch (Exception e) {
      logger.info(appId + " getAPNSConnect failed :" + e.getMessage());
      return null;
    }
  }

  /**
   * Agile and vdp load a PKCS#8 signing key with team and key ids from decryptAliConfig. Any other
   * id uses .p12 credentials. Every client takes its host and port from config, falling back to
   * the library's production host and default port, and uses 2 concurrent connections.
   */
  private ApnsClient initApnsClient(String appId) throws Exception {
    logger.info("build apnsClient:" + appId);
    if (APP_NAME_AGILE.equals(appId)) {
      APNS_TOPIC_AGILE = ConfigReader.getString("app.apns.agile.topic", APNS_TOPIC_AGILE);
      return new ApnsClientBuilder()
          .setApnsServer(ConfigReader.getString("app.apns.host", ApnsClientBuilder.PRODUCTION_APNS_HOST), ConfigReader.getInt("app.apns.port", ApnsClientBuilder.DEFAULT_APNS_PORT))
          .setSigningKey(ApnsSigningKey.loadFromPkcs8File(new File(AGILE_CERT_PATH),
              decryptAliConfig(AGILE_TEAM_ID, "app.apns.agile.teamId"), decryptAliConfig(AGILE_KEY_ID, "app.apns.agile.keyId")))
          .setConcurrentConnections(2)
          .build();
    } else if (APP_NAME_VDP.equals(appId)) {
      APNS_TOPIC_VDP = ConfigReader.getString("app.apns.vdp.topic", APNS_TOPIC_VDP);
      return new ApnsClientBuilder()
          .setApnsServer(ConfigReader.getString("app.apns.host", ApnsClientBuilder.PRODUCTION_APNS_HOST), ConfigReader.getInt("app.apns.port", ApnsClientBuilder.DEFAULT_APNS_PORT))
          .setSigningKey(ApnsSigningKey.loadFromPkcs8File(new File(VDP_CERT_PATH),
              decryptAliConfig(VDP_TEAM_ID, "app.apns.vdp.teamId"), decryptAliConfig(VDP_KEY_ID, "app.apns.vdp.keyId")))
          .setConcurrentConnections(2).build();
    } else {
      logger.info("build vdp voip apnsClient. ");
      APNS_TOPIC_VDP_VOIP = ConfigReader.getString("app.apns.vdp.topic.voip", APNS_TOPIC_VDP_VOIP);
      return new ApnsClientBuilder()
          .setApnsServer(ConfigReader.getString("app.apns.host", ApnsClientBuilder.PRODUCTION_APNS_HOST), ConfigReader.getInt("app.apns.port", ApnsClientBuilder.DEFAULT_APNS_PORT))
          .setClientCredentials(new File(VOIP_CERT_PATH), P12_PASSWORD)
          .setConcurrentConnections(2).build();
    }
  }

  @Override
  public void reloadCert() {
    // Only the voip entry is removed; the next getAPNSConnect for voip rebuilds it from the
    // certificate file.
    if (apnsClientMap.containsKey(APP_NAME_VOIP)) {
      apnsClientMap.remove(APP_NAME_VOIP);
      logger.info("reload VoIP cert success");
    }
  }

}
