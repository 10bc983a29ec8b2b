/*
 * Lombok-generated data bean whose fields are all nullable except permissionType.
 */
package com.teldatro.training.param.resource;

import java.util.List;

import lombok.Data;

@Data
public class ResourceQueryParam {

    private String title;

    private Integer materialTypeId;

    private String materialTypeIds;

    private Integer fileType;

    private List<Integer> fileTypeList;

    private String idList;

    private Integer orderByColumn;

    private Integer orderType;

    private Integer pageSize;

    private Integer pageNumber;

    /**
     * This is a primitive int, so it defaults to 0 when unset rather than null.
     */
    private int permissionType;

    private Integer isShow;
}
