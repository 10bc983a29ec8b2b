/*
 * Holds a single type id, and the setter returns this so calls can be chained.
 */
package com.teldatro.training.request;

/**
 * @ClassName LessonDefaultSortRequest
 **/
public class LessonDefaultSortRequest {
    private Integer typeId;

    public Integer getTypeId() {
        return typeId;
    }

    public LessonDefaultSortRequest setTypeId(Integer typeId) {
        this.typeId = typeId;
        return this;
    }
}
