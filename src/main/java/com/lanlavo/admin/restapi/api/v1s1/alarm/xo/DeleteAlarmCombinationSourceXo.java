/*
 * Carries the ids, as text, of the combination event sources the client deletes and turns them
 * into Long ids.
 */
package com.lanlavo.admin.restapi.api.v1s1.alarm.xo;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;

/**
 * The combination event sources the client deletes.
 */
public class DeleteAlarmCombinationSourceXo {

    @NotEmpty
    private List<String> ids;

    /**
     * Keeps the order, so ["12", "7"] gives [12, 7]; a non-numeric id throws
     * NumberFormatException.
     */
    public List<Long> convertXoToObj() {
        return ids.stream().map(Long::valueOf).collect(Collectors.toList());
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
