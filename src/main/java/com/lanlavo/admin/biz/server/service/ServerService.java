package com.lanlavo.admin.biz.server.service;

import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.bean.ServerDispatch;
import com.lanlavo.admin.biz.service.bean.Service;

import java.util.List;
import java.util.Map;

/**
 * The servers of the platform, their main/backup dispatch and the services registered for them.
 */
public interface ServerService {

    /** servers with the given code and ip; a null argument does not filter */
    List<Server> getServer(String code, String ip);

    Server getServerByCode(String code);

    void insert(Server server);

    /** writes every column of the row with the server's id */
    void updateServer(Server server);

    /** records in the server log that the server was added */
    void addSystemLog(Server server);

    List<ServerDispatch> getAllServerDispatches();

    /** sets active on the home server's dispatch rows: all of them, or the one of backupServerCode */
    void updateServerDispatch(String homeServerCode, String backupServerCode, int active);

    /** services by service code, of the server (null: any) and category (null: any), among serviceIds (null: all) */
    Map<String, Service> findServicesByCondition(String serverCode, String category, List<String> serviceIds);

    /** servers with the code and ip of the param; a null member does not filter */
    List<Server> getServerByParam(Server param);

    /** the address (http://ip:port) the web interfaces of the server are reached at */
    String getServerAddressByServerCode(String serverCode);

    /** the code of the server when it is online (not OFFLINE), else null */
    String getRunningServerCodeByServerCode(String serverCode);

    /** the address (http://ip:port) of the server's web interfaces, as getServerAddressByServerCode */
    String getServerIpAndTomcatPortByServerCode(String serverCode);

    /** all the servers of the cluster */
    List<Server> getAllServers();

    /** the servers that are online (not OFFLINE) */
    List<Server> getOnlineServers();

    /** the codes of the online servers that are no server's backup */
    List<String> getAvailableServerRemoveBackup();
}
