/*
 * Carries the detail types found and their picture links, for the attribute part of an alarm
 * message.
 */
package com.lanlavo.iams.common.notify.bean.alarm;

import java.util.List;
import java.util.Set;

/**
 * The attribute part of an alarm message (non-compliant attributes and their pictures).
 */
public class AlarmMessageParam {

    /**
     * A set, so each detail type counts once however often it is reported.
     */
    private Set<Integer> compliantDetailTypes;

    /**
     * A list, so it keeps order and duplicates; nothing here ties each picture to one type.
     */
    private List<String> compliantPictures;

    public Set<Integer> getCompliantDetailTypes() {
        return compliantDetailTypes;
    }

    public void setCompliantDetailTypes(Set<Integer> compliantDetailTypes) {
        this.compliantDetailTypes = compliantDetailTypes;
    }

    public List<String> getCompliantPictures() {
        return compliantPictures;
    }

    public void setCompliantPictures(List<String> compliantPictures) {
        this.compliantPictures = compliantPictures;
    }
}
