/*
 * Sends this program's requests to a registered service and, when asked, waits for the answer.
 * send prefers the service's live Netty connection: sendOverChannel queues a future on the
 * channel's PENDING queue and writes the request in the channel's event loop. ServiceReplyHandler
 * then completes the oldest future with each reply that comes back, which relies on the service
 * answering in order. Without a live connection, send falls back to a blocking HttpURLConnection
 * POST to the first ip:port. One timeout bounds both the wait for a reply and the HTTP connect and
 * read.
 */
package com.lanlavo.admin.commucation.server.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.http.HttpConst;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.Listener;
import com.lanlavo.commons.util.SpringContextUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.AttributeKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends the requests of this program to a service: POST /<method> with the params as body, over the service's
 * own connection (its replies come back on it in the order of the requests), or over HTTP to its first ip:port
 * when it has no live connection.
 */
public class ServiceRequestSender {

    /** replies awaited on a connection, oldest first */
    static final AttributeKey<Queue<CompletableFuture<HttpResult>>> PENDING = AttributeKey.valueOf("pendingReplies");

    private static final ServiceRequestSender INSTANCE = new ServiceRequestSender();

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    /**
     * Asynchronous work runs on daemon threads from an unbounded cached pool, so pending sends
     * never keep the JVM running at shutdown.
     */
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "service-request-sender");
        thread.setDaemon(true);
        return thread;
    });

    private ServiceRequestSender() {
    }

    public static ServiceRequestSender getInstance() {
        return INSTANCE;
    }

    public HttpResult send(HttpService service, String method, String params, boolean sync) {
        // The method becomes the URI: "status" and "/status" both give "/status"; null params are
        // sent as an empty body.
        String uri = method.startsWith("/") ? method : "/" + method;
        String body = null == params ? "" : params;
        ChannelHandlerContext ctx = service.getChannelHandlerContext();
        // A stored context whose channel is closed is passed over, so a service that lost its
        // connection is reached over HTTP instead.
        if (null != ctx && ctx.channel().isActive()) {
            return sendOverChannel(service, ctx.channel(), uri, body, sync);
        }
        List<IpAddressPort> ipPorts = service.getIpPorts();
        // Only the first address is tried, and a missing port counts as no address. The null
        // returned here looks the same to callers as a failed or timed-out request.
        if (null == ipPorts || ipPorts.isEmpty() || null == ipPorts.get(0).getPort()) {
            logger.error(String.format("service %s has no connection and no address, request %s not sent",
                    service.getServiceName(), uri));
            return null;
        }
        String url = "http://" + ipPorts.get(0).getIp() + ":" + ipPorts.get(0).getPort() + uri;
        if (sync) {
            return post(url, body);
        }
        // An asynchronous HTTP send runs on the pool and its result is dropped; the caller gets
        // null at once.
        asyncExecutor.submit(() -> post(url, body));
        return null;
    }

    /**
     * Sends the request without waiting; its reply (null when none came) goes to the listeners.
     */
    public void sendAsync(HttpService service, String method, String params, List<Listener> listeners) {
        // On a pool thread the send runs in sync mode, so the caller doesn't wait. A listener that
        // throws is logged and the remaining listeners still run.
        asyncExecutor.submit(() -> {
            HttpResult result = send(service, method, params, true);
            for (Listener listener : listeners) {
                try {
                    listener.onResult(result);
                } catch (Exception e) {
                    logger.error("listener of " + method + " to " + service.getServiceName() + " failed", e);
                }
            }
        });
    }

    private HttpResult sendOverChannel(HttpService service, Channel channel, String uri, String body,
            boolean sync) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, uri,
                Unpooled.wrappedBuffer(bytes));
        // Content-Length lets the peer find the end of the body on the shared connection, and
        // keep-alive asks the peer to keep the connection open after replying.
        request.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpConst.CONTENT_TYPE_TEXT);
        request.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
        request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        if (null != service.getSession()) {
            request.headers().set(HttpConst.HEADER_SESSION, service.getSession());
        }
        // The future is completed in the event loop, by ServiceReplyHandler with the reply or by
        // its channelInactive with null.
        CompletableFuture<HttpResult> reply = new CompletableFuture<HttpResult>();
        // queue and write in the connection's own thread, so the queue keeps the order of the requests
        channel.eventLoop().execute(() -> {
            pending(channel).add(reply);
            channel.writeAndFlush(request).addListener(future -> {
                if (!future.isSuccess()) {
                    logger.error("send " + uri + " to " + service.getServiceName() + " failed", future.cause());
                }
            });
        });
        // An asynchronous send still queued its future, so the queue stays lined up with the
        // replies even though nobody reads this one.
        if (!sync) {
            return null;
        }
        try {
            // Blocks the caller for up to the timeout; a null result means the connection closed
            // before any reply.
            return reply.get(timeoutSeconds(), TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            logger.error(String.format("no reply from %s to %s in %s s", service.getServiceName(), uri,
                    timeoutSeconds()));
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the method then returns null.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.error("wait reply from " + service.getServiceName() + " failed", e);
        }
        return null;
    }

    /**
     * Gets the connection's queue or creates it on first use. If another thread stored a queue
     * first, setIfAbsent returns it and that queue is used, so both sides always share one queue
     * per channel.
     */
    static Queue<CompletableFuture<HttpResult>> pending(Channel channel) {
        Queue<CompletableFuture<HttpResult>> queue = channel.attr(PENDING).get();
        if (null == queue) {
            queue = new ConcurrentLinkedQueue<CompletableFuture<HttpResult>>();
            Queue<CompletableFuture<HttpResult>> old = channel.attr(PENDING).setIfAbsent(queue);
            if (null != old) {
                queue = old;
            }
        }
        return queue;
    }

    /**
     * Status codes of 400 and above are read from the error stream, and a null stream gives an
     * empty body. Any IOException, a timeout included, is logged and gives null.
     */
    private HttpResult post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Converts the seconds setting to milliseconds: a setting of 30 gives 30000 ms for the
            // connect and again for the read.
            int timeout = (int) TimeUnit.SECONDS.toMillis(timeoutSeconds());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", HttpConst.CONTENT_TYPE_TEXT);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResult(code, null == in ? "" : read(in));
        } catch (IOException e) {
            logger.error("send request to " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private String read(InputStream in) throws IOException {
        // Closes the given stream after reading it in 4096-byte chunks. The bytes are decoded only
        // at the end, so a UTF-8 character split across chunks stays whole.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private long timeoutSeconds() {
        // Without a Spring context the constant default is used; otherwise the property is read on
        // each call, with the same constant as its default.
        if (null == SpringContextUtils.getContext()) {
            return HttpConst.REQUEST_TIMEOUT;
        }
        return SpringContextUtils.getContext().getEnvironment()
                .getProperty("lanlavo.communication.request-timeout", Long.class, (long) HttpConst.REQUEST_TIMEOUT);
    }
}
