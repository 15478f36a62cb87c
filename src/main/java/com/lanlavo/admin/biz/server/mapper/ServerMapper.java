/*
 * MyBatis statements for server rows, their main/backup dispatch pairs and server log entries,
 * called by ServerServiceImpl and ServiceServiceImpl.
 */
package com.lanlavo.admin.biz.server.mapper;

import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.bean.ServerDispatch;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_server and adm_server_dispatch, and the server log.
 */
public interface ServerMapper {

    List<Server> getServersByServerCodes(@Param("serverCodes") List<String> serverCodes);

    /**
     * ServerServiceImpl passes null for both arguments to list every server.
     */
    List<Server> getServer(@Param("code") String code, @Param("ip") String ip);

    Server getServerByCode(@Param("code") String code);

    int insert(Server server);

    int updateServer(Server server);

    List<ServerDispatch> getAllServerDispatches();

    int updateServerDispatch(@Param("homeServerCode") String homeServerCode,
            @Param("backupServerCode") String backupServerCode, @Param("active") int active);

    /**
     * Used both for "add server" and "register service" log lines, keyed by the server code.
     */
    int insertServerLog(@Param("serverCode") String serverCode, @Param("content") String content);

    /** the enabled servers (stat 1) */
    List<Server> getAvailableServers();
}
