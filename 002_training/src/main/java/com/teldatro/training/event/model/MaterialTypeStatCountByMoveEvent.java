package com.teldatro.training.event.model;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the counts of these material types to be worked out again after a type was moved (its old and new parent). Published through EventHelper.
 */
public class MaterialTypeStatCountByMoveEvent extends ApplicationEvent {

    /**
     * Bump this if the fields change, since the event extends ApplicationEvent and so is
     * Serializable.
     */
    private static final long serialVersionUID = 1L;

    private final List<Integer> materialTypeIdList;

    /**
     * Callers pass both the old and the new parent id of the moved type. The list is stored as
     * given, not copied.
     */
    public MaterialTypeStatCountByMoveEvent(Object source, List<Integer> materialTypeIdList) {
        super(source);
        this.materialTypeIdList = materialTypeIdList;
    }

    public List<Integer> getMaterialTypeIdList() {
        return materialTypeIdList;
    }

    @Override
    public String toString() {
        return "MaterialTypeStatCountByMoveEvent(materialTypeIdList=" + materialTypeIdList + ")";
    }
}
