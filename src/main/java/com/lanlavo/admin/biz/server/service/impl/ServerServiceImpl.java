/*
 * Serves server data by delegating to ServerMapper and ServiceMapper and adding small derivations.
 * It keys services by code and builds a server's web address from its ip and the configured Tomcat
 * HTTP port. It also derives the online servers and the online non-backup servers by filtering the
 * full server list. The only state it holds is the two mappers, so every call reads the database
 * again.
 */
package com.lanlavo.admin.biz.server.service.impl;

import java.util.stream.Collectors;
import java.util.Set;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.bean.ServerDispatch;
import com.lanlavo.admin.biz.server.mapper.ServerMapper;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.service.bean.Service;
import com.lanlavo.admin.biz.service.mapper.ServiceMapper;
import com.lanlavo.admin.common.constants.server.ServerStatus;
import com.lanlavo.admin.constants.ConfigurationPropertiesEnum;
import com.lanlavo.admin.util.ConfigReader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * Servers and their dispatch rows in MariaDB.
 */
@org.springframework.stereotype.Service
public class ServerServiceImpl implements ServerService {

    @Resource
    private ServerMapper serverMapper;

    @Resource
    private ServiceMapper serviceMapper;

    @Override
    public List<Server> getServer(String code, String ip) {
        return serverMapper.getServer(code, ip);
    }

    @Override
    public Server getServerByCode(String code) {
        return serverMapper.getServerByCode(code);
    }

    @Override
    public void insert(Server server) {
        serverMapper.insert(server);
    }

    @Override
    public void updateServer(Server server) {
        serverMapper.updateServer(server);
    }

    @Override
    public void addSystemLog(Server server) {
        serverMapper.insertServerLog(server.getCode(),
                String.format("add server: code=%s, name=%s, ip=%s", server.getCode(), server.getName(), server.getIp()));
    }

    @Override
    public List<ServerDispatch> getAllServerDispatches() {
        return serverMapper.getAllServerDispatches();
    }

    @Override
    public void updateServerDispatch(String homeServerCode, String backupServerCode, int active) {
        serverMapper.updateServerDispatch(homeServerCode, backupServerCode, active);
    }

    @Override
    public Map<String, Service> findServicesByCondition(String serverCode, String category, List<String> serviceIds) {
        // The LinkedHashMap keeps the mapper's row order; when two rows share a code, the later
        // one replaces the value but the key keeps its first position.
        Map<String, Service> services = new LinkedHashMap<String, Service>();
        for (Service service : serviceMapper.findServicesByCondition(serverCode, category, serviceIds)) {
            services.put(service.getCode(), service);
        }
        return services;
    }

    @Override
    public List<Server> getServerByParam(Server param) {
        return serverMapper.getServer(param.getCode(), param.getIp());
    }

    @Override
    public String getServerAddressByServerCode(String serverCode) {
        Server server = serverMapper.getServerByCode(serverCode);
        return "http://" + server.getIp() + ":"
                + ConfigReader.getInt(ConfigurationPropertiesEnum.WEB_SERVER_TOMCAT_HTTP_PORT.getKey());
    }

    @Override
    public String getRunningServerCodeByServerCode(String serverCode) {
        Server server = serverMapper.getServerByCode(serverCode);
        // An unknown code and an OFFLINE server both give null; any other status counts as
        // running.
        if (server == null || ServerStatus.OFFLINE.getCode().equals(server.getStatus())) {
            return null;
        }
        return server.getCode();
    }

    @Override
    public String getServerIpAndTomcatPortByServerCode(String serverCode) {
        return getServerAddressByServerCode(serverCode);
    }

    @Override
    public List<Server> getAllServers() {
        return serverMapper.getServer(null, null);
    }

    @Override
    public List<Server> getOnlineServers() {
        return getAllServers().stream().filter(server -> !ServerStatus.OFFLINE.eq(server.getStatus()))
            .collect(Collectors.toList());
    }

    @Override
    public List<String> getAvailableServerRemoveBackup() {
        // Every dispatch row counts, active or not, so a server set up as any server's backup is
        // left out.
        Set<String> backups = getAllServerDispatches().stream().map(ServerDispatch::getBackupServerCode)
            .collect(Collectors.toSet());
        // Example: online servers A, B and C with one dispatch row from A to C give [A, B], in
        // server-list order.
        return getOnlineServers().stream().map(Server::getCode).filter(code -> !backups.contains(code))
            .collect(Collectors.toList());
    }
}
