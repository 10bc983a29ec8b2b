/*
 * Holds material ids, one type id and a list of relation ids; typeId reads 0 when never set.
 */
package com.teldatro.training.param.material;

import lombok.Data;

import java.util.List;

@Data
public class MaterialBatchUpdateTypeParam {

    private List<Integer> materialIdList;

    private int typeId;

    private List<Integer> relationIdList;

}
