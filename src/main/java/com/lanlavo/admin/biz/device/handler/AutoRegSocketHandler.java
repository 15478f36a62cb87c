/*
 * Closes sockets after a delay. put adds each task bean to a shared static DelayQueue, and one
 * background task, submitted to a pool after construction, takes each entry once its delay has
 * expired and closes its streams and socket. When 2000 entries are already waiting, put closes the
 * new socket at once instead of queuing it.
 */
package com.lanlavo.admin.biz.device.handler;

import com.lanlavo.admin.biz.device.bean.SocketTaskBean;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.DelayQueue;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class AutoRegSocketHandler 
{

    private EnhancedLogger logger = EnhancedLogger.getServiceLogger();
    
    private static final int QUEUE_MAX_SIZE = 2000;
    
    /**
     * 等待延迟关闭的socket队列
     */
    private static DelayQueue<SocketTaskBean> SOCKET_QUEUE = new DelayQueue<SocketTaskBean>();
    
    @PostConstruct
    public void init()
    {
        ThreadPoolUtils.REDIRECT_ARS_SOCKET_POOL.submit(()-> {
            process();
        });
    }
    
    public void put(SocketTaskBean taskBean)
    {
        if(taskBean != null)
        {
            // A full queue closes the socket right away on the caller's thread, and a null bean is
            // ignored.
            if(SOCKET_QUEUE.size() >= QUEUE_MAX_SIZE)
            {
                closeSocket(taskBean);
                logger.info("socket queue is full, close socket");
                return;
            }
            
            SOCKET_QUEUE.offer(taskBean);
        }
    }
    
    private void process()
    {
        SocketTaskBean socketTaskBean = null;
        while(true)
        {
            try
            {
                // take blocks until the head entry's delay expires and never returns null. After
                // any exception the outer loop logs it and resumes taking.
                while((socketTaskBean = SOCKET_QUEUE.take()) != null){
                    closeSocket(socketTaskBean);
                    Thread.sleep(1);
                }
            }
            catch (Exception e)
            {
                logger.error("close socket error.", e);
            }
        }
    }
    
    private void closeSocket(SocketTaskBean taskBean)
    {
        if(null == taskBean)
        {
            return ;
        }
        
        Socket socket = taskBean.getSocket();
        if(socket != null)
        {
            try
            {
                // Closing a socket's input stream also closes the socket, so the isClosed checks
                // skip the later stream steps, which would throw on a closed socket. Any
                // IOException is logged and ends this attempt.
                if(!socket.isClosed() && socket.getInputStream() != null)
                {
                    socket.getInputStream().close();
                }
                
                if(!socket.isClosed() && socket.getOutputStream() != null)
                {
                    socket.getOutputStream().close();
                }
                socket.close();
                
            }
            catch (IOException e)
            {
                logger.error(e);
            }
        }
    }
}
