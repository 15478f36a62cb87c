/*
 * Carries one device's authorization: the target device, the task, the user list, the ACDG method
 * to call, a flag and the send time. The user list is generic, so one class serves any user type.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import java.util.List;

/**
 * An authorization sent to ACDG for persons on one device; the platform keeps it until ACDG answers or it times out.
 */
public class AuthorityRequest<T> {

    private String devId;

    private Long taskId;

    /**
     * AuthorityResponse takes this same list back through its raw setter when the platform makes
     * up its own failure answer.
     */
    private List<T> userList;

    private ACDGMethod method;

    private boolean needIssueAcdg;

    /**
     * A primitive long, so it reads 0 until set.
     */
    private long sendTime;

    private String serverCode;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public List<T> getUserList() {
        return userList;
    }

    public void setUserList(List<T> userList) {
        this.userList = userList;
    }

    public ACDGMethod getMethod() {
        return method;
    }

    public void setMethod(ACDGMethod method) {
        this.method = method;
    }

    public boolean isNeedIssueAcdg() {
        return needIssueAcdg;
    }

    public void setNeedIssueAcdg(boolean needIssueAcdg) {
        this.needIssueAcdg = needIssueAcdg;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
