/*
 * Carries, as a Spring application event, the ids of material types whose permissions changed;
 * listeners read them through the getter.
 */
package com.teldatro.training.event.model;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that the permissions of these material types changed. Published through EventHelper.
 */
public class MaterialTypePermissionChange extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final List<Integer> materialTypeIdList;

    public MaterialTypePermissionChange(Object source, List<Integer> materialTypeIdList) {
        super(source);
        // The list is stored as passed, not copied, so later changes to it by the publisher show
        // through to listeners.
        this.materialTypeIdList = materialTypeIdList;
    }

    public List<Integer> getMaterialTypeIdList() {
        return materialTypeIdList;
    }

    @Override
    public String toString() {
        return "MaterialTypePermissionChange(materialTypeIdList=" + materialTypeIdList + ")";
    }
}
