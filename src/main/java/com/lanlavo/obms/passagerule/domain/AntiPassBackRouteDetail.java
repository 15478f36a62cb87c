package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * One step of an anti-passback route: its readers.
 */
public class AntiPassBackRouteDetail {

    /**
     * Readers of this step; null until set, and the setter keeps the given list itself.
     */
    private List<PointReaderInfo> readers;

    public List<PointReaderInfo> getReaders() {
        return readers;
    }

    public void setReaders(List<PointReaderInfo> readers) {
        this.readers = readers;
    }
}
