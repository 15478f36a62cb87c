package com.lanlavo.obms.restapi.api.v1s1.authority.param;

import com.lanlavo.common.constants.IssueErrorCode;
import java.util.List;

/**
 * ACDG's answer to an authorization (or one the platform makes up when the device is offline or ACDG does not answer).
 */
public class AuthorityResponse<T> {

    private String devId;

    private Long taskId;

    private List<T> userList;

    private IssueErrorCode autoCreateErrorCode;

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

    /** Raw: the platform's own failure answer takes the request's list, whatever its user type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setUserList(List userList) {
        this.userList = userList;
    }

    public IssueErrorCode getAutoCreateErrorCode() {
        return autoCreateErrorCode;
    }

    public void setAutoCreateErrorCode(IssueErrorCode autoCreateErrorCode) {
        this.autoCreateErrorCode = autoCreateErrorCode;
    }
}
