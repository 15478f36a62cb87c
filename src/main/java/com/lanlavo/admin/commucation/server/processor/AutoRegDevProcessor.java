/*
 * Runs a TCP listener for device auto-registration. startup creates at most one instance, binds
 * the configured port and starts it as a thread whose loop accepts connections and submits each
 * one to a pool. Each task reads one request, checks its 32-byte header and takes the
 * zero-terminated id that follows it. It then resolves that id's ARS address through DeviceMapper
 * and the Redis server cache, and replies with that address. A socket that got a reply is passed
 * on to AutoRegSocketHandler; other sockets are closed.
 */
package com.lanlavo.admin.commucation.server.processor;

import com.lanlavo.admin.biz.device.bean.SocketTaskBean;
import com.lanlavo.admin.biz.device.handler.AutoRegSocketHandler;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AutoRegDevProcessor extends Thread {
    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();
    private ServerSocket server;
    /**
     * Once this is set, startup returns early, so later calls neither rebind the port nor start a
     * second thread.
     */
    private static volatile AutoRegDevProcessor processor;
    private int protocolHeadSize = 32;
    private static String DEFAULT_CMS_AUTO_REGISTER_PORT = "9005";
    private static final int SLEEP_TIME = 5 * 1000;
    
    public static final String AUTO_REG_PORT = "cms.autoRegister.port";

    private AutoRegSocketHandler autoRegSocketHandler;


    /**
     * An IOException from binding propagates out of startup before processor is assigned.
     */
    private AutoRegDevProcessor(int port) throws IOException {
        server = new ServerSocket(port);
        this.autoRegSocketHandler = SpringContextUtils.getBean(AutoRegSocketHandler.class);
        logger.info(String.format("start cms autoRegister successfully: port=%s!",port));
    }

    public static synchronized void startup() throws IOException {
        if (null != processor)
            return;

        // Falls back to 9005 when the key is blank or reading it throws; a non-numeric value makes
        // Integer.valueOf throw out of startup.
        String port = DEFAULT_CMS_AUTO_REGISTER_PORT;
        try{
            String autoRegisterPort  = ConfigReader.getString(AUTO_REG_PORT);
            if(!StringUtil.isBlank(autoRegisterPort)&&!DEFAULT_CMS_AUTO_REGISTER_PORT.equals(autoRegisterPort)){
                port = autoRegisterPort;
            }
        }catch(Exception e){  
            EnhancedLogger.getServiceLogger().error(String.format("Get cms autoRegister port failed!, use the default port=%s",port));
        }

        processor = new AutoRegDevProcessor(Integer.valueOf(port));
        processor.start();
    }

    @Override
    public void run() {
        while (true) {
            Socket socket = null;
            try {
                socket = server.accept();
                final Socket finalSocket = socket;
                ThreadPoolUtils.REDIRECT_ARS_POOL.submit( ()->{
                    doRedirectTask(finalSocket);
                });
            } catch (Exception ex) {
                logger.error("execute redirect ars error", ex);
                // socket is non-null here only when accept worked but submit failed, so the
                // connection is closed in this branch.
                if (null != socket) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        logger.error(e);
                    }
                }
            }
        }
    }
    
    public void doRedirectTask(Socket socket) {
        InputStream in = null;
        OutputStream out = null;
        // True once the handler owns the socket; until then the finally block closes it on every
        // return or exception.
        boolean handedOver = false;
        try {
            logger.info("new socket: " + socket.toString());
            in = socket.getInputStream();
            byte[] inBufferByte = new byte[1024];
            int readByte = in.read(inBufferByte);
            if (-1 == readByte) {
                return;
            }

            // 校验请求协议头
            if (inBufferByte[0] != new BigInteger("ffffffb4",16).intValue() || (inBufferByte[17] & 0x01) == 0) {
                logger.error("auto register request, unknow protocol:" + Arrays.toString(inBufferByte));
                return;
            }

            // Finds the first zero byte after the header: id bytes at 32..39 with a zero at 40
            // give an 8-byte id, and with no zero the id runs to index 1024.
            int zeroIndex = protocolHeadSize;
            for (; zeroIndex < inBufferByte.length; zeroIndex++) {
                if (inBufferByte[zeroIndex]==0) {
                    break;
                }
            }

            byte[] reqExtDataByte = Arrays.copyOfRange(inBufferByte, protocolHeadSize, zeroIndex);
            String arsId = new String(reqExtDataByte, Constants.ENCODING);

            logger.info("get ars service by arsId " + arsId);
            List<?> arsServiceInfo = getArsServiceByArsId(arsId);
            // null covers an empty id and an id with no cached server or ARS service; in those
            // cases the device gets no reply.
            if (null == arsServiceInfo) {
                logger.error("can not find ars service info by " + arsId);
                return;
            }

            String repExtData = String.format("IPAddress:%s\r\nPort:%s\r\nRetry:3\r\n\r\n", arsServiceInfo.get(0),
                    arsServiceInfo.get(1));
            byte[] repExtDataByte = repExtData.getBytes("UTF-8");
            // Adds one byte for a zero terminator, which comes from the zeroed buffer: a 50-byte
            // text gives length byte 51, and 32 + 51 = 83 bytes are written; the cast keeps only
            // the low 8 bits.
            int reqExtDataLen = repExtDataByte.length + 1;

            logger.info("response ars service: " + repExtData.replaceAll("\r\n", " ") + ", extDataLen: " + reqExtDataLen);
            // Header, text and terminator must fit in 256 bytes, so the text can be at most 223
            // bytes; a longer one throws, is logged, and finally closes the socket.
            byte[] outBufferByte = new byte[256];
            outBufferByte[0] = (byte) new BigInteger("a4",16).intValue();
            outBufferByte[4] = (byte) reqExtDataLen;
            outBufferByte[8] = 0x68;

            for (int i = 0; i < repExtDataByte.length; i++) {
                outBufferByte[protocolHeadSize + i] = repExtDataByte[i];
            }

            out = socket.getOutputStream();
            out.write(outBufferByte, 0, protocolHeadSize + reqExtDataLen);
            out.flush();

            // handedOver must be set straight after this call so finally leaves the queued socket
            // open.
            autoRegSocketHandler.put(new SocketTaskBean(socket,SLEEP_TIME));
            handedOver = true;
        } catch (Exception ex) {
            logger.error(ex);
        } finally {
            if (!handedOver) {
                try {
                    socket.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Maps the id to a server code through DeviceMapper, then resolves that code; returns null for
     * an empty id.
     */
    private List<?> getArsServiceByArsId(String arsId) {
        if (null == arsId || "".equals(arsId)) {
            logger.error("error arsId");
            return null;
        }

        DeviceMapper deviceMapper = SpringContextUtils.getBean(DeviceMapper.class);
        return getArsServiceByServerCode(deviceMapper.findServerCodeByArsId(arsId));
    }

    /**
     * Returns [ip, Integer port] of the server's ARS service, or null; a blank code falls back to
     * HotDataConsts.CURRENT_VIDEO_CODE.
     */
    private List<?> getArsServiceByServerCode(String serverCode) {
        if (null == serverCode || serverCode.isEmpty()) {
            logger.info("serverCode is null, will find from center");
            serverCode = HotDataConsts.CURRENT_VIDEO_CODE;
        }

        BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
        ServerRegister server = (ServerRegister) baseCache.hashGet(CacheName.SERVER_INFO.getName(), serverCode, ServerRegister.class);
        if(server != null) {
            String lastBackupServerCode = server.getLastBackupServerCode();
            // A non-empty backup code swaps in the backup's cache entry, which may be null and
            // then yields null.
            if(!StringUtil.isEmpty(lastBackupServerCode)) {
                server = (ServerRegister) baseCache.hashGet(CacheName.SERVER_INFO.getName(), lastBackupServerCode, ServerRegister.class);
                logger.info(String.format("home server [%s] not status_run, get backup server [%s] as already online and active", serverCode, lastBackupServerCode));
            }
        }
        
        HttpService arsService = Objects.nonNull(server)?server.getServiceMap().get(ServiceType.ARS.getType()):null;
        if (null == arsService) {
            return null;
        }

        List<IpAddressPort> ipPorts = arsService.getIpPorts();
        // An empty address list throws here; doRedirectTask catches the exception and closes the
        // socket.
        String ip = ipPorts.get(0).getIp();
        int port = ipPorts.get(0).getPort();
        List<String> ips = ipPorts.stream().map(IpAddressPort::getIp).collect(Collectors.toList());
        // A web mapping IP that is set and found in the list replaces the IP but not the port:
        // entries A:1 and B:2 with mapping IP B give [B, 1].
        if (!StringUtil.isBlank(HotDataConsts.WEB_MAPPING_IP) && ips.contains(HotDataConsts.WEB_MAPPING_IP)) {
            ip = HotDataConsts.WEB_MAPPING_IP;
        }
        return Arrays.asList(new Serializable[]{ip, port});
    }
}
