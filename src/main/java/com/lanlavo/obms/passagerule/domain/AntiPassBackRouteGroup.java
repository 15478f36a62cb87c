package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * One step of an anti-passback route as issued: its reader ids.
 */
public class AntiPassBackRouteGroup {

    /**
     * Reader ids of this step; the setter stores the given list uncopied.
     */
    private List<String> readerIds;

    public List<String> getReaderIds() {
        return readerIds;
    }

    public void setReaderIds(List<String> readerIds) {
        this.readerIds = readerIds;
    }
}
