/*
 * Declares a Spring repository interface that returns a ServerInfo for a code string, plus two
 * integer counts, one filtered by IP.
 */
package com.lanlavo.obms.server.mapper;

import com.lanlavo.obms.server.domain.ServerInfo;

import org.springframework.stereotype.Repository;

@Repository
public interface ServerMapper {

    public ServerInfo getServerInfoByServerCode(String server_code);


    public int getAllServerCount();

    public int checkServerOnLineCountByIp(String ip);
}
