/*
 * Reacts to CMS client registrations and opens firewall access for their IPs. after() may first
 * notify that the server is enabled, then checks the server's database record and stops if the
 * record is missing or its stat is disabled. Otherwise it broadcasts a connected message and adds
 * DB and Redis firewall strategies for the first reported IP. If the IP changed, it updates the
 * cached register, then starts a thread that persists the record and removes statistics and
 * firewall entries tied to the old IP. Separately, registerToCenterAddFirewall builds Windows
 * netsh rules for mysqld and redis-server, merging in the IPs that matcherIpByStr pulls from any
 * existing rule.
 */
package com.lanlavo.admin.commucation.server.handler.service.register;

import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.storage.service.StatisticsService;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.firewall.FireWallHandler;
import com.lanlavo.admin.commucation.server.handler.server.ServerNotify;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.FilePathUtils;
import com.lanlavo.commons.util.RuntimeUtils;
import com.lanlavo.commons.util.SpringContextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * CMS 客户端服务注册事件处理器
 */
@Component
public class CMSClientRegisterHandler extends ServiceRegisterHandler {
    /**
     * Injected producer used to broadcast SERVER_CONNECTED to the cluster once the server passes
     * the record and stat checks below.
     */
    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    /**
     * 接受的事件类型
     */
    @Override
    protected boolean accept(ServiceType serviceType) {
        // This handler reacts only to the CMS_CLIENT service type.
        return ServiceType.CMS_CLIENT == serviceType;
    }

    @Override
    public void after(HttpService service) {
        // Only a center node whose enabled-server map holds this code sends the notification. It
        // runs before the database checks, so it is sent even when a missing record or a zero stat
        // later stops the method.
        if (HotDataConsts.IS_CENTER && HotDataConsts.ENABLE_SERVER_CODE.containsKey(service.getServerCode())) {
            logger.info(String.format("notify server %s enable", service.getServerCode()));
            ServerNotify.getInstance().notifyServerEnable(service.getServerCode());
        }

        // 先判断此服务器是否启用（即stat是否有效），有效才进行后续步骤
        if(null == service.getServerCode()){
            logger.error("ServerCode is null");
            return;
        }

        // The bean is looked up from the Spring context on each call. The stored record, not the
        // registration, decides whether the rest runs.
        ServerService serverService = SpringContextUtils.getBean(ServerService.class);
        Server server = serverService.getServerByCode(service.getServerCode());
        if(null == server) {
            logger.error("no info of " + service.getServerCode());
            return;
        }
        // A stat equal to TrueFalse.FALSE's int code marks the server disabled, so the method
        // returns before broadcasting or touching any firewall strategy.
        if(server.getStat() == TrueFalse.FALSE.getIntCode()){
            logger.info(String.format("Server %s stat is 0", service.getServerCode()));
            return;
        }
        clusterMessageProducer.sendMsg(MessageMethodEnum.SERVER_CONNECTED, service.getServerCode());
        //防火墙
        FireWallHandler.getInstance().addIfAbsentDbRequestStrategy(service.getIpPorts().get(0).getIp(),service.getServerCode());
        // This uses the same first IP as the DB strategy above. The registration must carry at
        // least one IP/port entry, since only get(0) is read.
        FireWallHandler.getInstance().addIfAbsentRedisRequestStrategy(service.getIpPorts().get(0).getIp(),service.getServerCode());
        // On an IP change the cached ServerRegister object is reused. Its old IP is captured
        // first, then overwritten with the new first IP, so the old value is still available for
        // cleanup.
        if (ServiceContainer.getInstance().isUpdateIp(service)) {
            logger.info("Server ip update" + service.getServerCode());
            ServerRegister oldServerRegister = ServiceContainer.getInstance().getServer(service.getServerCode());
            //服务器传递的Ip旧Ip
            final String  oldIp = oldServerRegister.getIp();
            // The new IP is set before addServer re-stores the object, so the container and the
            // database write both see the new address.
            oldServerRegister.setIp(service.getIpPorts().get(0).getIp());
            //更新本地serverInfo
            ServiceContainer.getInstance().addServer(oldServerRegister);
            //更新数据库serverInfo
            this.registerServerToDb(oldServerRegister, oldIp);

        }
    }

    /**
     * Database writes and old-IP cleanup run on a new named thread, so after() returns without
     * waiting. Nothing joins the thread, so callers cannot tell when it finishes.
     */
    private void registerServerToDb(final ServerRegister serverInfo, final String oldIp){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveServer(serverInfo.getCode());
            }
            private void saveServer(String serverCode){
                Server server = new Server();
                server.setCode(serverCode);
                server.setOwnerCode("001");
                server.setStatus(serverInfo.getStatus());
                server.setType(serverInfo.getType());
                server.setStat(serverInfo.getStat());
                server.setIp(serverInfo.getIp());
                server.setName(serverInfo.getName());

                ServerService serverService = SpringContextUtils.getBean(ServerService.class);
                Server dbServer = serverService.getServerByCode(serverCode);
                // With no stored record, a system log is added and the register's values are
                // inserted. With a stored record, the DB id, status and name are kept, so only
                // code, owner code, type, stat and IP come from the register.
                if(null == dbServer) {
                    serverService.addSystemLog(server);
                    serverService.insert(server);
                } else {
                    server.setId(dbServer.getId());
                    server.setStatus(dbServer.getStatus());
                    server.setName(dbServer.getName());
                    serverService.updateServer(server);
                }

                //因为传递的IP地址可能发生改变，所以在这里进行删除操作
                //oldIp为更新ip前的服务器ip
                StatisticsService statisticsService = SpringContextUtils.getBean(StatisticsService.class);
                // Cleanup uses oldIp, captured before setIp. Reading serverInfo.getIp() here would
                // return the new address and clear the wrong entries.
                statisticsService.cleanDiskOnSystemStartByIp(oldIp);
                //删除防火墙
                FireWallHandler.getInstance().deleteDbRequestStrategy(oldIp);
                FireWallHandler.getInstance().deleteRedisRequestStrategy(oldIp);
            }
        }, "Thread_update_server_ip_db");
        thread.start();
    }

    /*
      Windows 下为注册服务的ip放行 mysql 与 redis 的防火墙规则
     */
    public void registerToCenterAddFirewall(final HttpService service) {
        // On non-Windows systems, or with no IP/port entries, the method only logs.
        logger.info("RegisterToCenter add firewall");
        List<IpAddressPort> list = service.getIpPorts();
        if(null==list || list.isEmpty()) {
            return;
        }
        String ip = list.get(0).getIp();
        if(OSCategory.WINDOWS == OSCategory.currentOS()) {
            String path = FilePathUtils.getServerPath();
            String mysqlName = "firewall_mysql";
            String mysqlPath = path+File.separator+"mysql"+File.separator+"bin"+File.separator+"mysqld.exe";
            String[] showMysql = new String[]{"netsh", "advfirewall", "firewall", "show", "rule", "name="+mysqlName};
            String fireWallmysql = null;
            try {
                // If the show command throws, the exception is printed and the output stays null,
                // which leads to the add-rule branch.
                fireWallmysql = RuntimeUtils.syncExecReturnData(showMysql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] commandMysql=null;
            if(null != fireWallmysql && fireWallmysql.contains(mysqlName)){
                Set<String> fireWallmysqlIpList =  this.matcherIpByStr(fireWallmysql);
                fireWallmysqlIpList.add(ip);
                StringBuffer fireWallmysqlIpStr = new StringBuffer();
                for (String strIp:fireWallmysqlIpList){
                    fireWallmysqlIpStr.append(","+strIp);
                }
                commandMysql = new String[]{"netsh", "advfirewall", "firewall", "set", "rule", "name="+mysqlName, "new", "remoteIP="+fireWallmysqlIpStr.deleteCharAt(0),
                        "dir=in", "program="+mysqlPath, "action=allow"};
            }else{
                // With no existing rule, a new inbound allow rule for mysqld.exe is created for
                // just this one remote IP.
                commandMysql = new String[]{"netsh", "advfirewall", "firewall", "add", "rule", "name="+mysqlName,
                        "dir=in", "program="+mysqlPath, "action=allow","remoteIP="+ip};
            }
            try {
                // A failed exec is only printed; the command is logged either way.
                RuntimeUtils.exec(commandMysql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.info("firewall_ mysql add firewall command:" + String.join(" ", commandMysql));

            String redisName = "firewall_redis";
            // Redis follows the same show, merge or add, then exec sequence as MySQL, with its own
            // rule name and redis-server.exe path.
            String redisPath = path+File.separator+"redis"+File.separator+"redis-server.exe";
            String[] showRedis = new String[]{"netsh", "advfirewall", "firewall", "show", "rule", "name="+redisName};
            String fireWallRedis = null;
            try {
                fireWallRedis = RuntimeUtils.syncExecReturnData(showRedis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] commandRedis=null;
            if(null != fireWallRedis && fireWallRedis.contains(redisName)){
                Set<String> fireWallRedisIpList =this.matcherIpByStr(fireWallRedis);
                fireWallRedisIpList.add(ip);
                StringBuffer fireWallRedisIpStr = new StringBuffer();
                for (String strIp:fireWallRedisIpList){
                    fireWallRedisIpStr.append(","+strIp);
                }
                commandRedis = new String[]{"netsh", "advfirewall", "firewall", "set", "rule", "name="+redisName, "new",
                        "remoteIP="+fireWallRedisIpStr.deleteCharAt(0), "dir=in", "program="+redisPath, "action=allow"};
            }else{
                commandRedis = new String[]{"netsh", "advfirewall", "firewall", "add", "rule", "name="+redisName,
                        "dir=in", "program="+redisPath, "action=allow","remoteIP="+ip};
            }
            try {
                RuntimeUtils.exec(commandRedis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.info("firewall_redis add firewall command:" + String.join(" ", commandRedis));
        }
    }

    /**
     * @Description 正则提取数据库ip
     */
    private Set<String> matcherIpByStr(String str) {
        Set<String> matcherIp = new HashSet<String>();
        String regexString = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        Pattern p = Pattern.compile(regexString);
        Matcher m = p.matcher(str);
        // Each find() advances past the last match, so every occurrence in the output is
        // collected.
        boolean result = m.find();
        while(result) {
            matcherIp.add(m.group());
            result = m.find();
        }
        return matcherIp;
    }
}
