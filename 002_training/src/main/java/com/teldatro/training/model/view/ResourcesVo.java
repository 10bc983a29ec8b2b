/*
 * Bundles a ResourceUpdateBo with a list of integer object ids, with Lombok-generated accessors.
 */
package com.teldatro.training.model.view;

import com.teldatro.training.model.bo.ResourceUpdateBo;
import lombok.Data;

import java.util.List;

@Data
public class ResourcesVo {
    private ResourceUpdateBo resourceUpdateBo;
    private List<Integer> objectIdList;
}
