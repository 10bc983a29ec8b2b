/*
 * Spring application event that carries the ids of deleted resources. The publisher passes itself
 * as source with the id list, and listeners read the same list back through getResourceIdList.
 */
package com.teldatro.training.event.model;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that these resources were deleted. Published through EventHelper.
 */
public class ResourceDeleteEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final List<Integer> resourceIdList;

    public ResourceDeleteEvent(Object source, List<Integer> resourceIdList) {
        super(source);
        // The reference is stored as given, so later changes to the caller's list show through the
        // event.
        this.resourceIdList = resourceIdList;
    }

    public List<Integer> getResourceIdList() {
        return resourceIdList;
    }

    @Override
    public String toString() {
        return "ResourceDeleteEvent(resourceIdList=" + resourceIdList + ")";
    }
}
