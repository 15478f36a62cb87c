/*
 * Sends Android push notifications through Firebase Cloud Messaging for two client apps, keyed
 * "agile" and "vdp", each run asynchronously on its own Spring thread pool. mobileProcessor and
 * vdpProcessor each fetch a lazily built FirebaseMessaging client from the shared static
 * fcmClientMap via getFCMConnect. They then let buildPushData copy title and body into notice
 * data, turn the data object into a string map, split tokens into batches of at most 500 and send
 * each batch as one multicast message. Call pushes get a ringing or ending notification depending
 * on call status, and the rest go to the Alarm channel. The queue-size methods report the backlog
 * of the two async pools.
 */
package com.lanlavo.admin.message.push.processor.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.message.push.bean.AppConstants;
import com.lanlavo.admin.message.push.bean.MessagePushInfo;
import com.lanlavo.admin.message.push.bean.NoticePushData;
import com.lanlavo.admin.message.push.processor.AbstractPushProcessor;
import com.google.api.core.ApiFuture;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.ThreadManager;
import com.google.firebase.messaging.AndroidConfig;
import com.google.firebase.messaging.AndroidNotification;
import com.google.firebase.messaging.BatchResponse;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.MulticastMessage;
import com.google.firebase.messaging.SendResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * fcm推送
 */

@Component("fcmPushProcessor")
public class FCMPushProcessor extends AbstractPushProcessor {

    /**
     * agile推送Project ID
     */
    private static String AGILE_PROJECT_ID = "dss-agile";

    /**
     * VDP推送Project ID
     */
    private static String VDP_PROJECT_ID = "dss-agile-vdp";

    /**
     * agile认证文件路径
     */
    private static String AGILE_SECRETS_FILE_PATH = BASE_CERT_PATH + File.separator + "agile-firebase.json";

    /**
     * VDP认证文件路径
     */
    private static String VDP_SECRETS_FILE_PATH = BASE_CERT_PATH + File.separator + "agile-vdp-firebase.json";

    private static final String FIREBASE_URL = "https://{0}.firebaseio.com";

    /**
     * Passed to setSound only for ringing call notifications in both processors.
     */
    private static final String FCM_CALL_SOUND = "/raw/call";

    /**
     * Click action set on every agile notification, whatever its channel.
     */
    private static final String CLICK_ACTION_AGILE = "fcm_push_activity_agile";

    /**
     * Click action set on every VDP notification, in all three branches of vdpProcessor.
     */
    private static final String CLICK_ACTION_VDP = "fcm_push_activity_vdp";

    /**
     * 单次推送最大设备数
     */
    protected static final int FCM_PUSH_LIMIT = 500;

    @Resource(name = "mobilePushThreadPool")
    private ThreadPoolTaskExecutor mobilePushThreadPool;

    @Resource(name = "vdpPushThreadPool")
    private ThreadPoolTaskExecutor vdpPushThreadPool;

    /**
     * FCM通道
     */
    private volatile static Map<String, FirebaseMessaging> fcmClientMap = new ConcurrentHashMap<>();

    /**
     * 处理推送的模型和内容
     * @param pushInfo
     * @return
     */
    private MessagePushInfo buildPushData(MessagePushInfo pushInfo){
        // 判断不为空
        super.checkNotNull(pushInfo);
        // 处理推送消息的类型，主要是提醒消息展示内容统一
        if (AppConstants.PUSH_TYPE.getTypeList().get(1).equals(pushInfo.getPushType())){
            // For this push type the data object must be a NoticePushData, otherwise the cast
            // throws ClassCastException. The caller's own object is mutated, so the title and body
            // end up in the data payload sent to devices.
            NoticePushData pushData = (NoticePushData)pushInfo.getData();
            pushData.setTitle(pushInfo.getTitle());
            pushData.setBody(pushInfo.getBody());
        }
        // Returns the same instance it was given; both callers ignore the result and rely on the
        // mutation.
        return pushInfo;
    }

    /**
     * 将对象转化为Map
     * @return
     */
    private Map<String,String> objectToMap(Object obj){
        // Serializes the object to JSON text and parses it back, so its properties become map
        // entries that AndroidConfig.putAllData can send as the data payload.
        String jsonStr = JSONObject.toJSONString(obj);
        return JSONObject.parseObject(jsonStr, Map.class);
    }

    /**
     * 推送数据
     * @param pushInfo
     */
    @Async("mobilePushThreadPool")
    public void mobileProcessor(MessagePushInfo pushInfo) {
        // 连接客户端
        FirebaseMessaging fcmConnect = getFCMConnect("agile");
        // 连接成功
        if (null != fcmConnect) {
            // 重组推送的模型和内容
            buildPushData(pushInfo);
            //  设备token分片
            List<List<String>> tokenlists = Lists.partition(pushInfo.getTokens(), FCM_PUSH_LIMIT);
            // Built once per push and shared by every batch, so all devices receive the same data
            // payload.
            Map<String, String> data = objectToMap(pushInfo.getData());
            if (logger.isDebugAble()) {
                logger.info("agile: fcm push message=" + data + " ,tokens=" + pushInfo.getTokens());
            }

            // One builder holds the fields common to every agile notification; the branches below
            // only add channel-specific settings before it is built once for the config.
            AndroidNotification.Builder builder = AndroidNotification.builder()
                    .setTitle(pushInfo.getTitle())
                    .setBody(pushInfo.getBody())
                    .setVisibility(AndroidNotification.Visibility.PUBLIC)
                    .setClickAction(CLICK_ACTION_AGILE);
            // The second entry of the channel-type list selects call handling. Call status "0"
            // picks the ringing setup, and any other value, including null, picks Call_End. Both
            // use the call id as tag, so the end notification can replace the ringing one on the
            // device.
            if (AppConstants.NOTIFICATION_CHANNEL_TYPE.getTypeList().get(1).equals(pushInfo.getNotifyChannelType())){
                // 通话消息
                if ("0".equals(pushInfo.getCallStatus())) {
                    builder
                            .setChannelId("Call")
                            .setSound(FCM_CALL_SOUND)
                            .setPriority(AndroidNotification.Priority.MAX)
                            .setDefaultVibrateTimings(false)
                            .setTag(pushInfo.getCallId())
                            .setVibrateTimingsInMillis(new long[]{1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000,
                                    1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000})
                            .build();
                } else {
                    // 结束通话
                    builder
                            .setChannelId("Call_End")
                            .setDefaultVibrateTimings(false)
                            .setPriority(AndroidNotification.Priority.MAX)
                            .setTag(pushInfo.getCallId())
                            .build();
                }     
            }else{
                // 提醒消息
                builder
                        .setChannelId("Alarm");
               
            }
            // Built once outside the loop and reused for every batch, because only the token list
            // differs between sends.
            AndroidConfig androidConfig = AndroidConfig.builder()
                    .putAllData(data)
                    .setNotification(builder.build())
                    .setPriority(AndroidConfig.Priority.HIGH)
                    .build();
            
            // Each batch holds at most 500 tokens; 1,234 tokens give batches of 500, 500 and 234,
            // so three multicast sends. An empty token list gives no batches and sends nothing.
            for (List<String> tokenlist : tokenlists) {
                try {
                    MulticastMessage message = MulticastMessage.builder()
                            .addAllTokens(tokenlist)
                            .setAndroidConfig(androidConfig)
                            .build();
                    // Returns at once; outside debug mode the future is never awaited, so
                    // per-token results go unread.
                    ApiFuture<BatchResponse> batchResponseApiFuture = fcmConnect.sendMulticastAsync(message);
                    if (logger.isDebugAble()) {
                        // Blocks this pool thread for up to 10 seconds. A timeout throws, the
                        // batch is logged as failed below, and the loop moves on.
                        BatchResponse batchResponse = batchResponseApiFuture.get(10, TimeUnit.SECONDS);
                        if (null != batchResponse) {
                            logger.info("agile: fcm push finished, total=" + tokenlist.size() + " ,failed=" + batchResponse.getFailureCount());
                            if (batchResponse.getFailureCount() > 0) {
                                List<SendResponse> responses = batchResponse.getResponses();
                                // Responses come back in the order the tokens were added, so index
                                // i maps to tokenlist.get(i).
                                for (int i = 0; i < responses.size(); i++) {
                                    if (!responses.get(i).isSuccessful()) {
                                        logger.info("agile: fcm push failed. tokens= " + tokenlist.get(i) + ", reason:" + responses.get(i).getException());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The catch sits inside the loop, so one failing batch does not stop the later
                    // batches.
                    logger.info("agile: fcm push failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 异步推送
     * @param pushInfo
     */
    @Async("vdpPushThreadPool")
    public void vdpProcessor(MessagePushInfo pushInfo) {
        // A null client means the reachability check failed or init threw; the push is then
        // silently skipped.
        FirebaseMessaging fcmConnect = getFCMConnect("vdp");
        if (null != fcmConnect) {
            // 重组推送的模型和内容
            buildPushData(pushInfo);

            // Same 500-token partitioning and shared data map as the agile path.
            List<List<String>> tokenlists = Lists.partition(pushInfo.getTokens(), FCM_PUSH_LIMIT);
            Map<String, String> data = objectToMap(pushInfo.getData());
            if (logger.isDebugAble()) {
                logger.info("vdp: fcm push message=" + data + " ,tokens=" + pushInfo.getTokens());
            }

            for (List<String> tokenlist : tokenlists) {
                try {
                    // A fresh message builder per batch. Unlike the agile path, the notification
                    // and AndroidConfig are rebuilt inside the loop for every batch.
                    MulticastMessage.Builder messageBuilder = MulticastMessage.builder().addAllTokens(tokenlist);
                    // Same selection rule as the agile path: the second channel type means a call,
                    // and status "0" means ringing.
                    if (AppConstants.NOTIFICATION_CHANNEL_TYPE.getTypeList().get(1).equals(pushInfo.getNotifyChannelType())) {
                        AndroidNotification notification = null;
                        if ("0".equals(pushInfo.getCallStatus())) {
                            notification = AndroidNotification.builder()
                                    .setTitle(pushInfo.getTitle())
                                    .setBody(pushInfo.getBody())
                                    .setVisibility(AndroidNotification.Visibility.PUBLIC)
                                    .setClickAction(CLICK_ACTION_VDP)
                                    .setChannelId("Call")
                                    .setSound(FCM_CALL_SOUND)
                                    .setPriority(AndroidNotification.Priority.MAX)
                                    .setDefaultVibrateTimings(false)
                                    .setTag(pushInfo.getCallId())
                                    .setVibrateTimingsInMillis(new long[]{1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000,
                                            1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000})
                                    .build();
                        } else {
                            // Any call status other than "0" ends up here, producing a Call_End
                            // notification tagged with the call id.
                            notification = AndroidNotification.builder()
                                    .setTitle(pushInfo.getTitle())
                                    .setBody(pushInfo.getBody())
                                    .setVisibility(AndroidNotification.Visibility.PUBLIC)
                                    .setClickAction(CLICK_ACTION_VDP)
                                    .setChannelId("Call_End")
                                    .setDefaultVibrateTimings(false)
                                    .setPriority(AndroidNotification.Priority.MAX)
                                    .setTag(pushInfo.getCallId())
                                    .build();
                        }
                        AndroidConfig androidConfig = AndroidConfig.builder()
                                .putAllData(data)
                                .setNotification(notification)
                                .setPriority(AndroidConfig.Priority.HIGH)
                                .build();
                        messageBuilder.setAndroidConfig(androidConfig);
                    } else {
                        // Non-call pushes go to the Alarm channel with no custom sound, priority
                        // or vibration.
                        AndroidNotification notification = AndroidNotification.builder()
                                .setTitle(pushInfo.getTitle())
                                .setBody(pushInfo.getBody())
                                .setVisibility(AndroidNotification.Visibility.PUBLIC)
                                .setClickAction(CLICK_ACTION_VDP)
                                .setChannelId("Alarm")
                                .build();
                        AndroidConfig androidConfig = AndroidConfig.builder()
                                .putAllData(data)
                                .setNotification(notification)
                                .setPriority(AndroidConfig.Priority.HIGH)
                                .build();
                        messageBuilder.setAndroidConfig(androidConfig);
                    }

                    // Each batch is sent as one multicast request.
                    ApiFuture<BatchResponse> batchResponseApiFuture = fcmConnect.sendMulticastAsync(messageBuilder.build());
                    if (logger.isDebugAble()) {
                        // Waits only when debug logging is on, so as to report failure counts and
                        // the failing tokens.
                        BatchResponse batchResponse = batchResponseApiFuture.get(10, TimeUnit.SECONDS);
                        if (null != batchResponse) {
                            logger.info("vdp: fcm push finished, total=" + tokenlist.size() + " ,failed=" + batchResponse.getFailureCount());
                            if (batchResponse.getFailureCount() > 0) {
                                List<SendResponse> responses = batchResponse.getResponses();
                                for (int i = 0; i < responses.size(); i++) {
                                    if (!responses.get(i).isSuccessful()) {
                                        logger.info("vdp: fcm push failed. tokens= " + tokenlist.get(i) + ", reason:" + responses.get(i).getException());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Logs and continues with the next batch.
                    logger.info("vdp: fcm push failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Lazily creates one client per app id with double-checked locking. If the OAuth token
     * endpoint is unreachable, nothing is stored and null is returned, so a later call retries.
     * Any exception, such as a missing credentials file, is logged and also yields null.
     */
    private FirebaseMessaging getFCMConnect(String appId) {
        try {
            // Lock-free fast path once a client exists; the map is concurrent, so reads need no
            // lock.
            if (!fcmClientMap.containsKey(appId) || fcmClientMap.get(appId) == null) {
                // The class-wide lock keeps two threads from building the same app at once.
                // FirebaseApp.initializeApp throws IllegalStateException when the app name already
                // exists.
                synchronized (FCMPushProcessor.class) {
                    if (!fcmClientMap.containsKey(appId)
                            || fcmClientMap.get(appId) == null) {
                        // 检查认证地址是否可连通
                        if (checkUrl("https://oauth2.googleapis.com:443/token", CHECK_CONNECT_TIMEOUT)) {
                            // Stored only after a successful build, so a failed init leaves the
                            // key absent.
                            FirebaseMessaging client = initFCMClient(appId);
                            fcmClientMap.put(appId, client);
                        }
                    }
                }
            }
            // Null when the reachability check failed, since no entry was stored.
            return fcmClientMap.get(appId);
        } catch (Exception e) {
            logger.info(appId + " getFcmConnect failed :" + e.getMessage());
            return null;
        }
    }

    /**
     * Only "agile" selects the agile settings; any other id builds the VDP client.
     */
    private FirebaseMessaging initFCMClient(String appId) throws Exception {
        logger.info("build fcmClient:" + appId);
        if ("agile".equals(appId)){
            // Overwrites the static default with the value returned by decryptAliConfig for this
            // config key, and that value is then formatted into the database URL.
            AGILE_PROJECT_ID = decryptAliConfig(AGILE_PROJECT_ID,"app.fcm.agile.projectId");
            FirebaseOptions options = FirebaseOptions.builder()
                    .setCredentials(GoogleCredentials.fromStream(new FileInputStream(AGILE_SECRETS_FILE_PATH)))
                    .setDatabaseUrl(MessageFormat.format(FIREBASE_URL,AGILE_PROJECT_ID))
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setReadTimeout(CONNECT_TIMEOUT)
                    .setThreadManager(new MyThreadManager())
                    .build();
            // Registers the Firebase app under the app id as its name, which is what makes a
            // second init with the same id throw.
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(options, appId);
            return FirebaseMessaging.getInstance(firebaseApp);
        }
        // Same steps as the agile branch, using the VDP project id, credentials file and app name.
        VDP_PROJECT_ID = decryptAliConfig(VDP_PROJECT_ID,"app.fcm.vdp.projectId");
        FirebaseOptions options = FirebaseOptions.builder()
                .setCredentials(GoogleCredentials.fromStream(new FileInputStream(VDP_SECRETS_FILE_PATH)))
                .setDatabaseUrl(MessageFormat.format(FIREBASE_URL,VDP_PROJECT_ID))
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setReadTimeout(CONNECT_TIMEOUT)
                .setThreadManager(new MyThreadManager())
                .build();
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(options, appId);
        return FirebaseMessaging.getInstance(firebaseApp);
    }

    /**
     * Gives the Firebase SDK a bounded pool instead of its default executor. Every initFCMClient
     * call creates a new manager, so each FirebaseApp has its own instance, lock and pool.
     */
    private class MyThreadManager extends ThreadManager {

        private final Object lock = new Object();
        /**
         * Names of apps that have been handed the pool; releaseExecutor uses it to decide when to
         * shut the pool down.
         */
        private final Set<String> apps = new HashSet();
        private ExecutorService executorService;

        @Override
        protected ExecutorService getExecutor(FirebaseApp app) {
            synchronized(lock) {
                if(executorService == null){
                    // Three core threads and at most five, with idle extras dropped after 60
                    // seconds and up to 100 queued tasks. When all five threads are busy and the
                    // queue is full, CallerRunsPolicy runs the task on the submitting thread
                    // instead of rejecting it.
                    executorService = new ThreadPoolExecutor(3,
                            5,
                            60L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue(100),
                            decorateThreadFactory(getThreadFactory(),"firebase-default-%d"),
                            new ThreadPoolExecutor.CallerRunsPolicy());
                    return executorService;
                } else {
                    // Later requests reuse the existing pool and record the requesting app's name.
                    apps.add(app.getName());
                    return executorService;
                }
            }
        }


        /**
         * Threads are daemons so they never keep the JVM alive, and they are named
         * firebase-default-0, firebase-default-1 and so on by the builder's counter.
         */
        private ThreadFactory decorateThreadFactory(
                ThreadFactory threadFactory, String name) {
            ThreadFactoryBuilder builder =
                    new ThreadFactoryBuilder()
                            .setThreadFactory(threadFactory)
                            .setNameFormat(name)
                            .setDaemon(true);
            return builder.build();
        }

        @Override
        protected void releaseExecutor(FirebaseApp app, ExecutorService executor) {
            synchronized(lock) {
                // Shuts down only when removing this app's name succeeds and leaves the set empty.
                // Clearing the field lets the next getExecutor build a fresh pool.
                if(apps.remove(app.getName()) && apps.isEmpty()) {
                    executorService.shutdownNow();
                    executorService = null;
                }

            }
        }

        @Override
        protected ThreadFactory getThreadFactory() {
            // The plain JDK factory, which decorateThreadFactory wraps to add names and daemon
            // status.
            return Executors.defaultThreadFactory();
        }
    }

    /**
     * agile推送队列的大小
     * @return
     */
    @Override
    public int getAgileQueueSize(){
        // Counts only tasks waiting in the queue, not the ones already running.
        return mobilePushThreadPool.getThreadPoolExecutor().getQueue().size();
    }

    /**
     * VDP推送队列的大小
     * @return
     */
    @Override
    public int getVDPQueueSize(){
        // Counts only waiting tasks of the VDP pool, not the ones already running.
        return vdpPushThreadPool.getThreadPoolExecutor().getQueue().size();
    }
}
