package com.teldatro.training.event.model;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the resource counts of these material types to be worked out again. Published through EventHelper.
 */
public class MaterialTypeStatCountEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final List<Integer> materialTypeIdList;

    /**
     * The list is stored as given and not copied here, so later changes by the publisher show
     * through to listeners.
     */
    public MaterialTypeStatCountEvent(Object source, List<Integer> materialTypeIdList) {
        super(source);
        this.materialTypeIdList = materialTypeIdList;
    }

    public List<Integer> getMaterialTypeIdList() {
        return materialTypeIdList;
    }

    @Override
    public String toString() {
        return "MaterialTypeStatCountEvent(materialTypeIdList=" + materialTypeIdList + ")";
    }
}
