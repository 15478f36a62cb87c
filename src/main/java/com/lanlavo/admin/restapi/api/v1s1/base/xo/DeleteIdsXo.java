/*
 * Holds the ids of records to delete as strings, required non-empty by validation, and converts
 * them to Long ids for the services.
 */
package com.lanlavo.admin.restapi.api.v1s1.base.xo;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;

/**
 * The ids of the records to delete.
 */
public class DeleteIdsXo {

    @NotEmpty
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    /**
     * Parses each id with Long.valueOf, so a non-numeric id throws NumberFormatException and a
     * null list fails.
     */
    public List<Long> convertXoToObj() {
        return ids.stream().map(Long::valueOf).collect(Collectors.toList());
    }

}
