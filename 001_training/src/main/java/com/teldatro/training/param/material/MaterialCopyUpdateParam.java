/*
 * Carries one material id, which Bean Validation rejects when null, and a list of type ids.
 */
package com.teldatro.training.param.material;

import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;

@Data
public class MaterialCopyUpdateParam {

    @NotNull(message = "素材ID不能为空")
    private Integer materialId;

    private List<Integer> typeIdList;
}
