/*
 * Carries the ids of the resources to take off a map; the list is null until it is set.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.xo.area;

import java.util.List;

/**
 * Resources taken off a map.
 */
public class RemoveResourcesXo {

    private List<String> resourceIds;

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }
}
