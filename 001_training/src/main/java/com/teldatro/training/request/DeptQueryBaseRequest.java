/*
 * Plain request base holding organization ids, a parent id and an organization level, with each
 * setter returning this so calls chain, as in setParentId(p).setOrganizeLevel(2).
 */
package com.teldatro.training.request;

import java.util.List;

public class DeptQueryBaseRequest {

    private List<String> organizeIdList;
    private String parentId;
    private Integer organizeLevel;

    public List<String> getOrganizeIdList() {
        return organizeIdList;
    }

    /**
     * The setters return the base type, so in a subclass chain the subclass setters must come
     * first.
     */
    public DeptQueryBaseRequest setOrganizeIdList(final List<String> organizeIdList) {
        this.organizeIdList = organizeIdList;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public DeptQueryBaseRequest setParentId(final String parentId) {
        this.parentId = parentId;
        return this;
    }

    public Integer getOrganizeLevel() {
        return organizeLevel;
    }

    public DeptQueryBaseRequest setOrganizeLevel(final Integer organizeLevel) {
        this.organizeLevel = organizeLevel;
        return this;
    }
}
