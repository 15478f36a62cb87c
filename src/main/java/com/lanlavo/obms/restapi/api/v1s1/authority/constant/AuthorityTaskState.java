package com.lanlavo.obms.restapi.api.v1s1.authority.constant;

/**
 * State of an authority task row (obms_authority_task.state): 0 waits for issue; the SQL sets 1 issuing, 2 failed.
 */
public enum AuthorityTaskState {
    WAIT_FOR_ISSUE(0);

    private int state;

    AuthorityTaskState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
