package com.lanlavo.obms.server.domain;

/**
 * A row of the server table, as ServerMapper.getServerInfoByServerCode returns it; no file in the build reads it yet.
 */
public class ServerInfo {
}
