/*
 * Holds the DMS reply's four values as strings, with no parsing into numbers or time types.
 */
package com.lanlavo.admin.commucation.server.response.dms;

/**
 * Reply to a user channel right request of DMS.
 */
public class GetUserChnFunctionsResponse {

    /**
     * The time and level are kept as text, so callers convert them themselves.
     */
    private String time;

    private String level;

    /**
     * Functions is a single string, and any inner structure is not split here.
     */
    private String functions;

    private String useless;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getUseless() {
        return useless;
    }

    public void setUseless(String useless) {
        this.useless = useless;
    }
}
