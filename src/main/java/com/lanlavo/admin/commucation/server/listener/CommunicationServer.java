/*
 * Runs the Netty server that the sub-servers' services connect to. Once Spring reports the
 * application ready, it loads the services into ServiceContainer, scans the @ServiceName
 * controllers into one ControllerRegistry and binds the port; destroy closes it. The serverChannel
 * field is the started flag that both synchronized methods check, so a second ready event does
 * nothing and destroy before start is harmless.
 */
package com.lanlavo.admin.commucation.server.listener;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.net.InetSocketAddress;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * The communication server: once the program is up it loads the servers into the ServiceContainer, finds the
 * @ServiceName controllers and listens (HTTP over long-lived connections) on lanlavo.communication.port for the
 * sub-servers' services.
 */
@Component
public class CommunicationServer implements ApplicationListener<ApplicationReadyEvent>, DisposableBean {

    private static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    private final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    @Value("${lanlavo.communication.port}")
    private int port;

    private final ControllerRegistry registry = new ControllerRegistry();

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    private EventExecutorGroup businessGroup;

    private Channel serverChannel;

    @Override
    public synchronized void onApplicationEvent(ApplicationReadyEvent event) {
        // Ready events can arrive more than once; a set channel means the port is already bound,
        // so the server binds only once.
        if (null != serverChannel) {
            return;
        }
        // Services and routes are loaded before binding, so the first connection already finds
        // them.
        ServiceContainer.getInstance().initAllServer();
        registry.scan("com.lanlavo");

        // One thread accepts connections and the worker group does the I/O. The 16 business
        // threads run the request handler, so slow controller methods don't hold up the I/O
        // threads, where replies to waiting senders are handled.
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        businessGroup = new DefaultEventExecutorGroup(16);
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 1024)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        // ServiceReplyHandler sits before ServiceRequestHandler to take responses
                        // out, since the request handler accepts only FullHttpRequest. The request
                        // handler runs on one executor of businessGroup per connection, so one
                        // connection's requests run one at a time.
                        channel.pipeline()
                                .addLast("decoder", new DuplexHttpDecoder())
                                .addLast("aggregator", new HttpObjectAggregator(MAX_CONTENT_LENGTH))
                                .addLast("encoder", new DuplexHttpEncoder())
                                .addLast("replies", new ServiceReplyHandler())
                                .addLast(businessGroup, "requests", new ServiceRequestHandler(registry));
                    }
                });
        // syncUninterruptibly waits for the bind and rethrows its failure, such as the port being
        // in use, rather than logging a server that isn't listening.
        serverChannel = bootstrap.bind(new InetSocketAddress(port)).syncUninterruptibly().channel();
        logger.info("communication server listens on port " + port);
    }

    public int getPort() {
        return port;
    }

    @Override
    public synchronized void destroy() {
        // Closing the server channel first stops new connections before the event loops go down.
        if (null != serverChannel) {
            serverChannel.close().syncUninterruptibly();
            serverChannel = null;
        }
        // The three groups are created together, so a set boss group means the other two exist;
        // their shutdowns are not awaited here.
        if (null != bossGroup) {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            businessGroup.shutdownGracefully();
        }
    }
}
