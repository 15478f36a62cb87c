package com.lanlavo.admin.restapi.auth;

import java.util.Arrays;
import java.util.List;

/**
 * Kinds of client that log in, with the client type names they send.
 */
public enum ClientType {

    WEB("WINPC", "WEB"),

    PC_CLIENT("WINPC_V2", "MAC"),

    MOBILE_APP("android", "ios"),

    /** the video intercom app: its tokens live two days without a keep-alive */
    VTALK_APP("vtalk_android", "vtalk_ios");

    private final List<String> nameList;

    ClientType(String... names) {
        this.nameList = Arrays.asList(names);
    }

    public List<String> getNameList() {
        return nameList;
    }
}
